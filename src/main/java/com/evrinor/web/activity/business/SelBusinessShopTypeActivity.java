/*
 * Lets the user pick a business category and a city, then returns both to the calling activity as
 * a result. openSelector either opens the screen straight from the static category cache or first
 * runs LoadBusinessCategoriesTask, whose success handler fills that cache and then calls
 * openWithCachedData. The chosen category, province and city also live in static fields, so every
 * instance shares them and they carry over when the screen is opened again; onCreate,
 * restoreLocation and startLocation read them to restore the last choice and to skip a fresh
 * location lookup.
 */
package com.evrinor.web.activity.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.talrolor.main.adapter.BusinessCategoryAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.LocationActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelBusinessShopTypeActivity extends LocationActivity {

	private CustomButtonTop actionBar;
	private TextView locationTextView, changeLocationTextView;
	private GridView gridView;

	private BusinessCategoryAdapter categoryAdapter;

	/**
	 * Filled only after a fetch whose status is "1"; while it is non-null, openSelector reuses it
	 * and makes no request.
	 */
	public static ArrayList<BusinessCategoryInfo> businessCategories = null;
	/**
	 * Static, so the last pick outlives this activity; onCreate defaults it to the first category
	 * while it is still null.
	 */
	public static BusinessCategoryInfo selectedCategory = null;
	/**
	 * Written only by onCityResolved, and only with non-null values; a null city makes the menu
	 * button open the province picker instead of returning.
	 */
	public static String selectedProvince, selectedCity;

	private static final class LoadBusinessCategoriesTask extends
			LoadingTask {
		public LoadBusinessCategoriesTask(Context context, int loadMsgResId,
				int failureMsgResId) {
			super(context, loadMsgResId, failureMsgResId);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return this.fetchBusinessCategories((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			this.handleCategoriesResult((BaseEntry<ArrayList<BusinessCategoryInfo>>) result);
		}

		/**
		 * Returns the API response, or null when the call throws; both exception kinds are printed
		 * and swallowed.
		 */
		public BaseEntry<ArrayList<BusinessCategoryInfo>> fetchBusinessCategories(
				Void... params) {

			BusinessCategoryApi service = new BusinessCategoryApiImpl();
			try {

				return service.getBusinessCategories();
			} catch (ExError e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			return null;
		}

		public void handleCategoriesResult(
				BaseEntry<ArrayList<BusinessCategoryInfo>> result) {
			// Only status "1" counts as success; any other status leaves the cache untouched and
			// opens nothing.
			if (result.getStatus().equals("1")) {
				SelBusinessShopTypeActivity.businessCategories = result
						.getData();
				SelBusinessShopTypeActivity.openWithCachedData(this.context);
			}
		}
	}

	/**
	 * Static synchronized, so this and openWithCachedData lock the class and run one at a time.
	 * With a cached list the screen opens at once; otherwise a loading task starts on a new cached
	 * thread pool and the screen opens from its success handler.
	 */
	public static final synchronized void openSelector(
			Context context) {
		if (selectedCategory != null) {
			System.out.println("defaultSelItem:"
					+ selectedCategory.getCategoryName());
		}
		if (SelBusinessShopTypeActivity.businessCategories != null) {
			SelBusinessShopTypeActivity.openWithCachedData(context);
		} else {
			new SelBusinessShopTypeActivity.LoadBusinessCategoriesTask(
					context,
					com.evrinor.web.R.string.load_default_msg,
					com.evrinor.web.R.string.load_default_failed_msg)
					.executeTask(Executors.newCachedThreadPool(), new Void[0]);
		}
	}

	/**
	 * Does nothing when the cache is null or the context is not an Activity, since
	 * startActivityForResult needs one; the list travels as the "tag_data" extra that onCreate
	 * reads back.
	 */
	public static final synchronized void openWithCachedData(Context context) {
		if (SelBusinessShopTypeActivity.businessCategories != null) {
			Intent i = new Intent(context,
					SelBusinessShopTypeActivity.class);
			i.putExtra("tag_data",
					SelBusinessShopTypeActivity.businessCategories);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(i,
						515);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(com.evrinor.web.R.layout.activity_selbusinessshop);

		this.actionBar = (CustomButtonTop)findViewById(com.evrinor.web.R.id.actionbar);
		this.locationTextView = (TextView)findViewById(com.evrinor.web.R.id.locationView);
		this.changeLocationTextView = (TextView)findViewById(com.evrinor.web.R.id.changeLocationView);
		this.gridView = (GridView)findViewById(com.evrinor.web.R.id.gridView);

		this.actionBar.setMenuBtnVisible(true);
		this.actionBar.setMenuButtonText("确定");

		this.actionBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: a missing city opens the province picker through the
				// change-location listener, then a missing category shows a toast, and only with
				// both set are category and city returned with RESULT_OK.
				if (SelBusinessShopTypeActivity.selectedCity == null) {
					changeLocationTextView.callOnClick();
				} else if (SelBusinessShopTypeActivity.selectedCategory == null) {
					MessageUtil.showShortToast(
							SelBusinessShopTypeActivity.this,
							"请选择行业");
				} else {
					Intent data = new Intent();
					data.putExtra(Intent.EXTRA_TEMPLATE,
							SelBusinessShopTypeActivity.selectedCategory);
					data.putExtra(Intent.EXTRA_CC,
							SelBusinessShopTypeActivity.selectedCity);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		this.categoryAdapter = new BusinessCategoryAdapter(this);
		this.categoryAdapter
				.setData((ArrayList<BusinessCategoryInfo>) this
						.getIntent()
						.getSerializableExtra("tag_data"));

		if (SelBusinessShopTypeActivity.selectedCategory == null) {
			SelBusinessShopTypeActivity.selectedCategory = this.categoryAdapter
					.getData().get(0);
		}

		this.categoryAdapter
				.setSelectedItem(SelBusinessShopTypeActivity.selectedCategory);
		this.gridView.setAdapter(this.categoryAdapter);

		// Matches by category name rather than by object, so a pick from an earlier opening still
		// finds its row; a match at index 3 scrolls the grid there, and no match leaves findIndex
		// at 0.
		if (this.categoryAdapter.getData() != null
				&& SelBusinessShopTypeActivity.selectedCategory != null) {
			int findIndex = 0;
			for (int i = 0; i < this.categoryAdapter.getData().size(); i++) {
				if (this.categoryAdapter.getData().get(i).getCategoryName()
						.equals(SelBusinessShopTypeActivity.selectedCategory
								.getCategoryName())) {
					findIndex = i;
					break;
				}
			}

			this.gridView.setSelection(findIndex);
		}

		this.changeLocationTextView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SelectProvinceAreasActivity
								.startProvinceAreas(SelBusinessShopTypeActivity.this, false,
										AddBackCardActivity.REQUEST_CODE_USER_PROVINCE);
					}
				});

		this.gridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Stores the tapped category statically and redraws the grid so the
						// adapter highlights the new item.
						SelBusinessShopTypeActivity.selectedCategory = SelBusinessShopTypeActivity.this.categoryAdapter
								.getData().get(position);
						SelBusinessShopTypeActivity.this.categoryAdapter
								.setSelectedItem(SelBusinessShopTypeActivity.selectedCategory);
						SelBusinessShopTypeActivity.this.categoryAdapter
								.notifyDataSetChanged();
					}
				});

		// Runs after the views are bound, since restoring writes the stored province and city into
		// locationTextView.
		this.restoreLocation();
	}

	private void restoreLocation() {
		if (SelBusinessShopTypeActivity.selectedProvince != null
				&& SelBusinessShopTypeActivity.selectedCity != null) {
			this.onCityResolved(SelBusinessShopTypeActivity.selectedProvince,
					SelBusinessShopTypeActivity.selectedCity);
		}
	}

	@Override
	protected void startLocation() {
		// Falls through to the superclass lookup only when both province and city are null; if
		// either is stored, no lookup starts.
		if (SelBusinessShopTypeActivity.selectedProvince == null
				&& SelBusinessShopTypeActivity.selectedCity == null) {
			super.startLocation();
		}
	}

	@Override
	protected void onCityResolved(String province, String city) {
		// Null results are ignored, keeping any earlier choice; otherwise "A" and "B" show as
		// "A/B" and both are stored for the next opening.
		if (province != null && city != null) {
			this.locationTextView.setText(province + "/" + city);

			SelBusinessShopTypeActivity.selectedProvince = province;
			SelBusinessShopTypeActivity.selectedCity = city;
		}
	}

}
