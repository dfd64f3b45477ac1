/*
 * Shows a two-column category picker: a background task loads the category tree, the first list
 * shows parent categories and the second shows the children of the open parent. Child picks are
 * kept in selectedItems, and each accepted pick is posted to the default EventBus. Call
 * setDefaultData with a list before loadCategories, so the loaded tree can re-check earlier picks.
 * setDefaultData with an event changes the lists only once categories are loaded.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.a.a.a.pricelist.ChildMenuAdapter;
import cn.com.a.a.a.pricelist.ChildMenuAdapter.OnMenuCategorySelectListener;
import cn.com.a.a.a.pricelist.CategoryListAdapter.OnCategorySelectListener;
import cn.com.a.a.a.pricelist.ParentMenuAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelectPriceCustomerProductMenuView extends LinearLayout  {
	private View selectLayout;
	private Context context;
	private ChildMenuAdapter childAdapter;
	private ParentMenuAdapter categoryAdapter;
	private NoScrollListview listView;
	private NoScrollListview listView2;
	/**
	 * Parent whose children the second list shows; null after its row is unchecked.
	 */
	CategoryInfo selectedCategory;
	/**
	 * Child chosen through setDefaultData with an event; cleared whenever another parent is
	 * opened.
	 */
	CategoryInfo selectedChildCategory;
	private ArrayList<CategoryInfo> categories;
	private ArrayList<CategoryInfo> selectedItems;
	/**
	 * Limit checked before a pick is accepted. With the default 2 a new pick replaces the held
	 * one, while with 1 other picks are unchecked again once an item is held.
	 */
	private int maxSelectSize=2;
	
	
	public SelectPriceCustomerProductMenuView(Context context) {
		super(context);
		initView(context);
	}
	public int getSelectMaxSize() {
		return maxSelectSize;
	}
	public void setSelectMaxSize(int selectMaxSize) {
		this.maxSelectSize = selectMaxSize;
	}
	
	public SelectPriceCustomerProductMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	/**
	 * Null becomes an empty list, so the later size and contains checks never meet null.
	 */
	public void setDefaultData(ArrayList<CategoryInfo> selectedItems){
		this.selectedItems=selectedItems;
		if(this.selectedItems==null){
			this.selectedItems=new ArrayList<CategoryInfo>();
		}
		
	}
	public void refreshAdapter(){
		
		childAdapter.notifyDataSetChanged();
	}
	/**
	 * Unchecks the previous parent and child, then opens the first parent when the guid is null or
	 * empty. Otherwise it opens the parent whose guid matches, or the parent of a matching child,
	 * which it also checks.
	 */
	public void setDefaultData(PriceProductCategorySelDateEvent event){
		if(event!=null){
			if(event!=null&&categories!=null&&categories.size()>0){
				if(selectedCategory!=null)
				selectedCategory.setChecked(false);
				if(selectedChildCategory!=null)
				selectedChildCategory.setChecked(false);
				if(event.getCategoryGuid()==null||event.getCategoryGuid().equals("")){
					selectedCategory=categories.get(0);
					selectedCategory.setChecked(true);
					categoryAdapter.setSelectedCategory(selectedCategory);
					childAdapter.setItems(selectedCategory.getChildrens());
					return;
				}else{
				
				for(CategoryInfo category:categories){
					if(event.getCategoryGuid()!=null&&event.getCategoryGuid().equals(category.getGuid())){
						category.setChecked(true);
						selectedCategory=category;
						categoryAdapter.setSelectedCategory(selectedCategory);
						childAdapter.setItems(category.getChildrens());
						break;
					}else{
						if(category.getChildrens()!=null&&category.getChildrens().size()>0){
							// A child match checks both the child and its parent; the break leaves
							// only this inner loop, so later parents are still compared.
							for(CategoryInfo childCategory:category.getChildrens()){
								if(event.getCategoryGuid()!=null&&event.getCategoryGuid().equals(childCategory.getGuid())){
									childCategory.setChecked(true);
							category.setChecked(true);
							selectedCategory=category;
							categoryAdapter.setSelectedCategory(selectedCategory);
							selectedChildCategory=childCategory;
							childAdapter.setSelectedCategory(selectedChildCategory);
							childAdapter.setItems(category.getChildrens());
							childAdapter.notifyDataSetChanged();

									break;
								}
							}
						}
						
					}

				}
				}
			}
			// Runs for any non-null event, even before categories are loaded.
			categoryAdapter.notifyDataSetChanged();
		}
		
	}
	/** The menu's layout; a subclass may give its own with the same views. */
	protected int getLayoutId() {
		return R.layout.widget_pricecustomerproductmenu;
	}

	protected ParentMenuAdapter getParentAdapter() {
		return new ParentMenuAdapter(getContext());
	}

	protected ChildMenuAdapter getChildAdapter() {
		return new ChildMenuAdapter(getContext());
	}

	/** The category tree, read off the UI thread; the own shop's categories unless a subclass reads another shop's. */
	protected BaseEntry<ArrayList<CategoryInfo>> loadCategoryData() {
			// Any exception is printed and becomes a null result.
			PriceProductApi api=new com.evrinor.web.api.impl.PriceProductApi();
			try {
				return api.fetchCategories();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	}

	/**
	 * Called from both constructors, so overrides of getLayoutId, getParentAdapter and
	 * getChildAdapter run before a subclass's own fields are initialised. The layout must contain
	 * list_view and list_view2.
	 */
	public void initView(Context context){
		this.context=context;
		LayoutInflater.from(context).inflate(getLayoutId(), this);


		listView=(NoScrollListview)findViewById(R.id.list_view);
		listView2=(NoScrollListview)findViewById(R.id.list_view2);
		categoryAdapter=getParentAdapter();
		childAdapter=getChildAdapter();

		categoryAdapter.setListener(new OnCategorySelectListener() {
			@Override
			public void onCategorySelected(CategoryInfo category) {
				// Opening a parent shows its children and drops the event-chosen child;
				// selectedItems is left unchanged.
				if(category.isChecked()){
					childAdapter.setItems(category.getChildrensWithDefaultDatas());
					if(selectedChildCategory!=null){
						selectedChildCategory.setChecked(false);
						selectedChildCategory=null;
					}
					selectedCategory=category;
				}else{
					selectedCategory=null;
				}
			}
		});
		selectedItems=new ArrayList<CategoryInfo>();
		childAdapter.setListener(new OnMenuCategorySelectListener() {
			@Override
			public void onCategorySelected(CategoryInfo category) {
				// An accepted pick unchecks every held item, empties the list and adds the new
				// one. For example, with A held and B checked, size 1 is under 2, so A is
				// unchecked, the list becomes [B] and B is posted.
				if (category.isChecked()
						&& selectedItems != null
						&& selectedItems.size() < maxSelectSize) {
					if (!selectedItems.contains(category)) {
						for (CategoryInfo c :selectedItems) {
							c.setChecked(false);
							childAdapter.notifyDataSetChanged();
						}
						selectedItems.clear();
						if (!selectedItems.contains(category))
							selectedItems.add(category);
						postCategorySelected(category);
					}
				}else {
					if (!selectedItems.contains(category)){
						category.setChecked(false);
						childAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		listView.setAdapter(categoryAdapter);
		listView2.setAdapter(childAdapter);
		listView.setDividerHeight(0);
		listView2.setDividerHeight(0);
		
		
		selectLayout = findViewById(R.id.selLayout);
		

	}
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<CategoryInfo> getSelectedItems(){
		return selectedItems;
	}
	
	public void loadCategories(){
		this.getCategoryTask();
	}


	private void postCategorySelected(CategoryInfo category){
		EventBus.getDefault().post(category);

	}
	
	
	
	private class CategoryLoadTask extends LoadingTask{

		@Override
		public Object doInBackground(Object[] params) {
			return fetchCategories((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			handleCategoryResult((BaseEntry) result);
		}

		public CategoryLoadTask(Context context, int requestMsgId, int errorMsgId) {
			super(context, requestMsgId, errorMsgId, false);
		}

		public BaseEntry<ArrayList<CategoryInfo>> fetchCategories(Void... params) {
			return loadCategoryData();
		}

		/**
		 * Acts only when status is "1" and data is non-empty.
		 */
		public void handleCategoryResult(BaseEntry<ArrayList<CategoryInfo>> result) {
			int selectedPosition = 0;
			if(result.getStatus().equals("1") && result.getData().size() > 0){
				categories = result.getData();
				int tempPosition = selectedPosition;
				// Held picks are matched by guid against every child of the fresh tree. The
				// matched children replace selectedItems, so later unchecking in the child
				// listener reaches the objects the adapters show. The parent of the last match is
				// opened: a guid found under parent 3 opens parent 3, and no match opens parent 0.
				if (selectedItems!=null&&selectedItems.size()>0) {
					ArrayList<CategoryInfo> actualSelects=new ArrayList<>();
					for (CategoryInfo info : selectedItems) {
						for (int i = 0; i < result.getData().size(); i++) {
							CategoryInfo category = result.getData().get(i);
							ArrayList<CategoryInfo> childrens = category.getChildrensWithDefaultDatas();
							for (CategoryInfo child : childrens) {
								if (info.getGuid().equals(child.getGuid())) {
									child.setChecked(true);
									actualSelects.add(child);
									tempPosition = i;
								}
							}
						}
					}
					selectedItems.clear();
					selectedItems.addAll(actualSelects);
				}
				selectedPosition = tempPosition;
				selectCategoryAt(selectedPosition);
			}
		}
	}
	
	private void getCategoryTask(){
		new CategoryLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
	}

	/**
	 * position must index the already loaded categories.
	 */
	private void selectCategoryAt(int position){
		categories.get(position).setChecked(true);
		categoryAdapter.setItems(categories);
		categoryAdapter.setSelectedCategory(categories.get(position));
		childAdapter.setItems(categories.get(position).getChildrensWithDefaultDatas());
	}
	
	
}
