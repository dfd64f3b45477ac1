/*
 * Shows the categories of one subscribed shop for selection, with pull-down and pull-up both
 * turned off. setShop must be called first: it hands the shop to the adapter and starts a load,
 * and every load's background step reads shopInfo. Each load runs as a CategoryLoadTask, which
 * fetches the shop's categories and either appends them or replaces the list.
 */
package com.evrinor.web.widget.ptrlistview.priceshare;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.core.adapter.category.SelCategoryAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelCategoryPtrListView extends CustomeBasePtrListView<CategoryInfo> {

	public SelCategoryPtrListView(Context context) {
		super(context);
	}

	public SelCategoryPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelCategoryPtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelCategoryPtrListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	SubscribeShopInfo shopInfo;
	
	@Override
	protected ListBaseAdapter <CategoryInfo> getAdapter() {
		return new SelCategoryAdapter(getContext());
	}
	
	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
	}
	
	@Override
	public Boolean getShowNoneRefresh() {
		return false;
	}
	
	@Override
	protected Boolean canPullUp() {
		return false;
	}
	
	@Override
	protected Boolean canPullDown() {
		return false;
	}
	
	@Override
	protected void loadData(ListPageParams params, boolean return_) {
		loadCategories(return_);
	}
	
	private void loadCategories(boolean isTop) {	
		// Each call creates a new cached thread pool just for this task.
		new CategoryLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, isTop).executeOnExecutor(Executors.newCachedThreadPool());
	}	
	
	public void setShop(SubscribeShopInfo shopInfo) {
		// The adapter cast on the next line relies on getAdapter returning a SelCategoryAdapter.
		// The load that follows is started with isTop false.
		this.shopInfo = shopInfo;
		((SelCategoryAdapter) adapter).setShopInfo(shopInfo);
		listView.setDividerHeight(0);			
		loadCategories(false);
	}			
	
	private class CategoryLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<CategoryInfo>>> {
		
		public CategoryLoadTask(Context context, int showMeg, int errorMsg, boolean isTop) {
			super(context, showMeg, errorMsg, isTop);
		}

		@Override
		public BaseEntry<ArrayList<CategoryInfo>> doInBackground(Void... voids) {
			
			PriceShareApi csa = new CategoryApiImpl();
			try {
				// shopInfo must be set. A missing shop or any failed call is printed and yields
				// null.
				return csa.getCategories(shopInfo.getShopId());
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<CategoryInfo>> result) {
			// Rows are appended only when the adapter already has items and the page index is not
			// 1; otherwise setDefaultDatas replaces the list. A status other than "1" shows the
			// server message as a toast.
			if (result.getStatus().equals("1")) {
				if ((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1) {
					adapter.getItems().addAll(result.getData());
					adapter.notifyDataSetChanged();
				} else {
					setDefaultDatas(result.getData());
				}
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}

		@Override
		public void onPostExecute(BaseEntry<ArrayList<CategoryInfo>> result) {
			// If either layout is refreshing, both are completed before the base class finishes
			// the task.
			if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
				ptrLayout.refreshComplete();
				noneRefreshPtrLayout.refreshComplete();
			}
			super.onPostExecute(result);
		}
		
	}
}
