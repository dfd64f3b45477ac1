/*
 * Adds a new price product or edits an existing one; whether productDetail is null decides the
 * mode throughout. startAdd opens the screen with no product. loadProduct first fetches the
 * product on a background task and opens the screen only when that fetch succeeds. onCreate fills
 * the form and starts LoadPriceTypesTask, which either fills the price rows or hides the price
 * section. The confirm button validates the form and, in add mode, runs CheckCategoryTask, which
 * may ask for a sort value (priceType) before SubmitProductTask; edit mode submits directly. Image
 * picks and category picks come back through onActivityResult, and a successful save posts a
 * PriceProductCategorySelDateEvent and closes the screen.
 */
package com.evrinor.web.activity.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ui.adapter.UpImageAdapter;
import cn.com.a.a.a.pricelist.CategoryAdapter;
import cn.com.a.a.a.pricelist.PriceParamsAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.gson.Gson;
import com.evrinor.dh.dialog.EditPriceDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.model.RequestParameter.priceproduct.ContentParams;
import com.evrinor.web.model.RequestParameter.priceproduct.PriceJsonParams;
import com.evrinor.web.model.RequestParameter.priceproduct.ProductParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.UpImageRecyclerView;
import com.evrinor.web.widget.priceproduct.PriceProductSortPickerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class EditPriceProductActivity extends BaseActivity {
	private RecyclerView categoryRecycler;
	private UpImageRecyclerView mainImageRecycler;
	private UpImageRecyclerView contentImageRecycler;
	private EditText productNameEdit;
	private EditText descriptionEdit;

	private EditText describeEdit;

	private NoScrollListview skuListView;
	private TextView categoryNameText;

	private PriceParamsAdapter skuAdapter;

	private CustomButtonTop topBar;

	private View switchButton;

	private View priceLayout;

	private View categoryLayout;

	/**
	 * Sent as the only preview URL when an edited product has no main images.
	 */
	private String placeholderImageUrl = "https://img.shop.example/unimg300.png";

	public static void startAdd(Context context) {
		launch(context, null);
	}

	public static void loadProduct(Context context, String guid) {
		// The screen is not started here; LoadProductTask calls launch with the fetched detail
		// once the server returns status "1", using the task's context.
		new LoadProductTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{guid});
	}

	private static void launch(Context context, ProductDetailInfo productDetailInfo) {
		Intent intent = new Intent(context, EditPriceProductActivity.class);
		// With CLEAR_TOP, an existing instance of this screen in the task has the activities above
		// it cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A null extra is what puts onCreate into add mode.
		intent.putExtra("tag_data", productDetailInfo);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editpriceproduct);
		setSlidable(false);
		categoryLayout = findViewById(R.id.selCategoryLayout);
		priceLayout = findViewById(R.id.priceLayout);
		switchButton = findViewById(R.id.switchbtn);
		topBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
		productNameEdit = (EditText) this.findViewById(R.id.productNameView);
		descriptionEdit = (EditText) this.findViewById(R.id.descriptionView);
		describeEdit = (EditText) this.findViewById(R.id.describeView);
		skuListView = (NoScrollListview) this.findViewById(R.id.skuListView);
		mainImageRecycler = (UpImageRecyclerView) this
				.findViewById(R.id.upMainImageView);
		contentImageRecycler = (UpImageRecyclerView) this
				.findViewById(R.id.upContentImageView);
		categoryRecycler = (RecyclerView) this.findViewById(R.id.recycelerview);
		categoryNameText = (TextView) findViewById(R.id.categoryNameView);

		productDetail = (ProductDetailInfo) this.getIntent()
				.getSerializableExtra("tag_data");

		topBar.setTopButtonText("取消");
		topBar.setMenuButtonText("确定");
		topBar.setMenuBtnVisible(true);

		// Add mode starts with the switch selected, which submits state 2.
		if (productDetail == null) {
			topBar.setTitle("添加商品");
			switchButton.setSelected(true);
		}else {
			topBar.setTitle("编辑商品");
			selectedCategories = productDetail.getCategorysWithOtherType();
			// Server state 2 maps to a selected switch, and submitting maps selected back to 2 and
			// unselected to 1, so the value survives an edit unchanged.
			switchButton.setSelected(productDetail.getState() == 2 ? true : false);
			// Prices are not edited here: saveProductDetail takes no price list, and hiding this
			// layout also skips the price check on confirm.
			priceLayout.setVisibility(View.GONE);
			productNameEdit.setText(productDetail.getName());
			describeEdit.setText(productDetail.getDescribe());
			descriptionEdit.setText(productDetail.getProductTextContent());
			previewImages = productDetail.getPreviewUpImageList();
		}


		topBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(productNameEdit.getText().toString()
						.trim())) {
					MessageUtil.showMessageDialog(
							EditPriceProductActivity.this, "请输入商品名称");
					return;
				}

				// At least one valid price entry is required, but only when adding with the price section shown.
				if (productDetail == null && priceLayout.getVisibility() == View.VISIBLE) {
					ArrayList<PriceJsonParams> list = skuAdapter.getValidParams();
					if(list == null || list.size() == 0) {
						MessageUtil.showMessageDialog(
								EditPriceProductActivity.this, "请输入商品价格");
						return;
					}
				}

				// Returns unless every image in both lists has finished uploading.
				if(!mainImageRecycler.isUploadFinished() || !contentImageRecycler.isUploadFinished()) {
					return;
				}

				// Only add mode asks the server about the category and possibly for a sort value;
				// edit mode saves at once, and priceType is not sent on that path.
				if (productDetail == null) {
					new CheckCategoryTask(EditPriceProductActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				} else {
					submitProduct();
				}
			}
		});
		RecyclerLayoutHelper.setupFlexLayout(EditPriceProductActivity.this, categoryRecycler);

		// Created with no categories; it is attached to the recycler only once a non-empty
		// selection exists, here or in onActivityResult.
		categoryAdapter = new CategoryAdapter(this, null);
		categoryAdapter
		.setRemoveListener(new CategoryAdapter.OnCategoryRemovedListener() {

			@Override
			public void onCategoryRemoved(CategoryInfo categoryInfo) {
				categoryInfo.setChecked(false);
			}
		});

		if(selectedCategories != null && selectedCategories.size() > 0) {
			categoryAdapter.setCategories(selectedCategories);
			categoryRecycler.setAdapter(categoryAdapter);

			// The first selected category is treated as the main one, both for this label and for
			// the share check and success event.
			categoryNameText.setText(selectedCategories.get(0).getName());
		}

		skuAdapter = new PriceParamsAdapter(this);
		skuListView.setAdapter(skuAdapter);
		skuListView.setDividerHeight(0);
		// Main images use request code 112, three columns and at most 5 images; content images use
		// 113 and at most 9. onActivityResult matches results to each list by these codes.
		mainImageRecycler.setDragSortEnabled(true)
		.setActivityResultRequestCode(112).setColumnCount(3).setMaxImageCount(5)
				.setShowAddButtonAtStart(true)
				.setEditable(false)
				.setItemListener(new UpImageAdapter.OnDeleteListener() {
					@Override
					public void onDelete(UpImage item, int size) {
						System.out.println("size:" + size);
					}
				}).setImages(previewImages != null ? previewImages : null);
		contentImageRecycler.setDragSortEnabled(true)
		.setActivityResultRequestCode(113).setColumnCount(3).setMaxImageCount(9)
				.setShowAddButtonAtStart(true).setEditable(false)
				.setItemListener(new UpImageAdapter.OnDeleteListener() {
					@Override
					public void onDelete(UpImage item, int size) {
						System.out.println("size:" + size);
					}
				})
				.setImages(productDetail != null ? productDetail.getProductImageContent()	: null);

		skuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				PriceJsonParams params = (PriceJsonParams) skuAdapter
						.getItem(arg2);
				if (params != null) {
					EditPriceDialogFragment dialog = EditPriceDialogFragment
							.newInstanceWithParams(params);
					// Redraws the rows when the dialog closes so any change to the tapped
					// PriceJsonParams is shown.
					dialog.setDismissCallback(new EditPriceDialogFragment.DismissCallback() {
						@Override
						public void onDismiss() {
							System.out.println("onDissDialog!!");
							skuAdapter.notifyDataSetChanged();
						}
					});
					dialog.displayOn(getSupportFragmentManager());

				}
			}
		});

		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchButton.setSelected(!switchButton.isSelected());
			}
		});
		categoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current selection, which may be null before any category is chosen.
				SelectCategoryActivity.start(EditPriceProductActivity.this, selectedCategories);
			}
		});


		// Runs in both modes, although the price rows it fills are hidden in edit mode.
		new LoadPriceTypesTask(EditPriceProductActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

	}


	private void submitProduct() {
		new SubmitProductTask(EditPriceProductActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}

	private class LoadPriceTypesTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return fetchPriceTypes((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			handleResult((BaseEntry) result);
		}

		public LoadPriceTypesTask(Context context, int msgId, int failId) {
			super(context, msgId, failId, false);
		}

		public BaseEntry<ArrayList<PriceTypeInfo>> fetchPriceTypes(Void... params) {
			PriceTypeApi priceProductApi = new com.evrinor.web.api.impl.PriceTypeApi();
			try {
				return priceProductApi.fetchPriceTypeList();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}


		/**
		 * On status "1", an empty type list hides the price section, which also turns off the
		 * add-mode price check. Otherwise one row is made per type, carrying its guid and name:
		 * two types give two rows. Any other status leaves the section and adapter as they were.
		 */
		public void handleResult(BaseEntry<ArrayList<PriceTypeInfo>> entry) {
			if (entry.getStatus().equals("1")) {
				if(entry.getData().size() == 0) {
					priceLayout.setVisibility(View.GONE);
				}else {
					ArrayList<PriceJsonParams> list = new ArrayList<>();
					for(PriceTypeInfo info : entry.getData()) {
						PriceJsonParams params = new PriceJsonParams();
						params.setId(info.getGuid());
						params.setName(info.getName());
						list.add(params);
					}
					skuAdapter.setItems(list);
				}
			}
		}

	}

	private class SubmitProductTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return sendProduct((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			handleResult((BaseEntry) result);
		}

		public SubmitProductTask(Context context, int msgId, int failId) {
			super(context, msgId, failId);
		}

		/**
		 * Reads the form on the background thread and builds the request. Every selected
		 * category's guid is sent, not just the first.
		 */
		public BaseEntry sendProduct(Void... params) {
			ArrayList<String> mainpreviewImages = new ArrayList<String>();
			mainpreviewImages.add(placeholderImageUrl);

			ArrayList<String> categoryIds = new ArrayList<>();
			if (selectedCategories != null && selectedCategories.size() > 0) {
				for (CategoryInfo categoryInfo : selectedCategories) {
					categoryIds.add(categoryInfo.getGuid());

				}
			}


			// Content entries are ordered with the trimmed description text first (type 1) and
			// then each content image URL (type 2). For example, text "abc" and two images give
			// [1:"abc", 2:url1, 2:url2].
			ArrayList<ContentParams> contentParams = new ArrayList<>();
			if(!TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
				ContentParams contentParam = new ContentParams();
				contentParam.setType(1);
				contentParam.setContent(descriptionEdit.getText().toString().trim());
				contentParams.add(contentParam);
			}

			if(contentImageRecycler.getImages() != null && contentImageRecycler.getImages().size() > 0) {
				for (String url : contentImageRecycler.getImageUrlList()) {
					ContentParams contentParam = new ContentParams();
					contentParam.setType(2);
					contentParam.setContent(url);
					contentParams.add(contentParam);
				}
			}

			PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
			try {

				// Add mode packs everything into ProductParams, with prices, preview and content
				// as JSON strings. Preview and content are set only when non-empty, and priceType
				// is passed separately. Edit mode passes the id as a string and the lists as
				// objects. Any exception is printed and null is returned.
				if (productDetail == null) {
					ProductParams productParams = new ProductParams();
					productParams.setState(switchButton.isSelected() ? 2 : 1);
					productParams.setName(productNameEdit.getText().toString().trim());
					productParams.setPriceJson(new Gson().toJson(skuAdapter.getValidParams()));
					productParams.setDescribe(describeEdit.getText().toString());
					if(mainImageRecycler.getImages() != null && mainImageRecycler.getImages().size() > 0) {
						productParams.setPreview(new Gson().toJson(mainImageRecycler.getImageUrlList()));
					}
					if(contentParams.size() > 0) {
						productParams.setContent(new Gson().toJson(contentParams));
					}
					return priceProductApi.saveProduct(productParams, categoryIds,priceType);
				} else {
					return priceProductApi.saveProductDetail(productDetail.getId()+"", productNameEdit.getText().toString().trim(),
							mainImageRecycler.getImages() != null && mainImageRecycler.getImages().size() > 0 ? mainImageRecycler.getImageUrlList() : mainpreviewImages,
							contentParams, categoryIds, switchButton.isSelected() ? 2 : 1, describeEdit.getText().toString());
				}
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onNoExist() {
			// Only edit mode reacts: the dialog's button closes the screen. In add mode nothing is
			// shown.
			if (productDetail != null) {
				MessageUtil.showMessageDialog(context, "商品不存在", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditPriceProductActivity.this.finish();
					}
				});
			}
		}

		public void handleResult(BaseEntry entry) {
			if (entry.getStatus().equals("1")) {
				PriceProductCategorySelDateEvent event = new PriceProductCategorySelDateEvent();
				if (selectedCategories != null && selectedCategories.size() > 0) {
					event.setCategoryGuid(selectedCategories.get(0).getGuid());
					// The event label is "parent/name" when a parent name exists, so parent
					// "Fruit" and name "Apple" give "Fruit/Apple"; otherwise it is the name alone.
					// With no category, guid "-1" and the uncategorised label are used.
					event.setCategoryName((selectedCategories.get(0).getParentName() != null ? selectedCategories.get(0).getParentName()+"/" :"")+selectedCategories.get(0).getName());

				}else {
					event.setCategoryGuid("-1");
					event.setCategoryName("未分类");
				}

				// Posted before finish so subscribers can switch to the category the product was
				// saved under.
				EventBus.getDefault().post(event);

				if (productDetail == null)
					MessageUtil.showShortToast(context, "添加成功");
				else
					MessageUtil.showShortToast(context, "修改成功");

				EditPriceProductActivity.this.finish();
			} else {
				MessageUtil.showMessageDialog(context, entry.getMsg());
			}
		}
	}

	/**
	 * Shared by onCreate, onActivityResult, CheckCategoryTask and SubmitProductTask; replaced as a
	 * whole whenever a category result arrives.
	 */
	private ArrayList<CategoryInfo> selectedCategories;
	private CategoryAdapter categoryAdapter;
	private ArrayList<UpImage> previewImages;
	/**
	 * Null in add mode; set once in onCreate from the intent extra.
	 */
	private ProductDetailInfo productDetail;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three checks are independent, so each result is routed only by its request code and
		// only when the result is RESULT_OK.
		if (requestCode == mainImageRecycler.getActivityResultRequstCode()
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> newImgs = data
					.getStringArrayListExtra("select_result");
			mainImageRecycler.setImageUrls(newImgs);
		}
		if (requestCode == contentImageRecycler.getActivityResultRequstCode()
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> newImgs = data
					.getStringArrayListExtra("select_result");
			contentImageRecycler.setImageUrls(newImgs);
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 333) {
			// Results with request code 333 carry the new selection in EXTRA_TEMPLATE. The code
			// reads element 0, so this list is expected to be non-empty.
			selectedCategories = (ArrayList<CategoryInfo>) data
					.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			categoryAdapter.setCategories(selectedCategories);
			categoryRecycler.setAdapter(categoryAdapter);
			System.out.println("selectedCategoryList:"
					+ selectedCategories.get(0).getName() + "|"
					+ selectedCategories.size());

			categoryNameText.setText(selectedCategories.get(0).getName());
		}
	}

	private class CheckCategoryTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return checkCategory((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			handleResult((BaseEntry) result);
		}

		public CheckCategoryTask(Context context, int msgId, int failId) {
			super(context, msgId, failId);
		}

		public BaseEntry<Boolean> checkCategory(Void... params) {
			PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
			try {
				// Asks about the first selected category, or "-1" when there is none, matching the
				// guid used in the success event.
				return priceProductApi.isProductShareable(selectedCategories != null && selectedCategories.size() > 0 ? selectedCategories.get(0).getGuid() : "-1");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void handleResult(BaseEntry<Boolean> entry) {
			if (entry.getStatus().equals("1")) {
				// A true answer shows the sort picker, and the chosen sort becomes priceType
				// before saving. A false answer saves with the current priceType, which is 1
				// unless an earlier pick changed it.
				if(entry.getData()) {
					PriceProductSortPickerView priceProductSortPickerView = new PriceProductSortPickerView(EditPriceProductActivity.this);

					priceProductSortPickerView.setListener(new PriceProductSortPickerView.OnSortSelectedListener() {
						@Override
						public void onSortSelected(int sort) {
							priceType = sort;
							submitProduct();
						}
					});
					priceProductSortPickerView.show();
				}else {
					submitProduct();
				}
			}else {
				MessageUtil.showMessageDialog(context, entry.getMsg());
			}
		}

	}

	/**
	 * Defaults to 1 and is changed only by the sort picker. It is sent only when adding a product.
	 */
	private int priceType = 1;


	/**
	 * Static because it runs before any instance of this screen exists; it opens the screen itself
	 * after a successful fetch.
	 */
	private static class LoadProductTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return fetchProduct((String[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			handleResult((BaseEntry) result);
		}

		public LoadProductTask(Context context, int msgId, int failId) {
			super(context, msgId, failId);
		}


		public BaseEntry<ProductDetailInfo> fetchProduct(String... params) {
			PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
			try {
				// params[0] is the product guid passed by loadProduct.
				return priceProductApi.fetchProductDetail(params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void handleResult(BaseEntry<ProductDetailInfo> entry) {
			if (entry.getStatus().equals("1")) {
				// Only a status "1" response opens the editor, in edit mode with the fetched
				// detail; otherwise the server message is shown and no screen opens.
				launch(context, entry.getData());
			} else {
				MessageUtil.showMessageDialog(context, entry.getMsg());
			}
		}


	}
}
