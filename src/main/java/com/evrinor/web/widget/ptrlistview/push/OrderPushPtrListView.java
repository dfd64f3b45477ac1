/*
 * Shows a paged list of PushedWxInfo records fetched from OrderApi2 by page index and page size,
 * with a header and a footer view. Pull-down and pull-up are both enabled. load() resets to page
 * 1, and each load runs an OrderPushLoadTask in the background. A page-1 result, or any result
 * while the adapter is empty, attaches the header, footer and adapter and replaces the data. Other
 * pages are appended. The header and footer are inflated once in initView and attached only on the
 * first replacing load.
 */
package com.evrinor.web.widget.ptrlistview.push;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.PushedWxInfoAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;
import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OrderPushPtrListView extends CustomeBasePtrListView<PushedWxInfo> {

	/**
	 * Created in initView and attached in onSuccess, so initView must run before any successful
	 * load.
	 */
	View headerView,footerView;
	public OrderPushPtrListView(Context context) {
		super(context);
	}

	public OrderPushPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderPushPtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OrderPushPtrListView(Context context, AttributeSet attrs,
			int defStyle1, int defStyle2) {
		super(context, attrs, defStyle1, defStyle2);
	}

	@Override
	protected ListBaseAdapter<PushedWxInfo> getAdapter() {
		return new PushedWxInfoAdapter(getContext());
	}

	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
		// Inflating with the ListView as parent but not attaching gives the views list layout
		// params without adding them yet.
		this.headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.listheader_orderpush, this.listView, false);
		this.footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.listbottom_orderpush, this.listView, false);
	}

	public void load() {
		// Page 1 forces the replacing branch in onSuccess, which also attaches the header and
		// footer if they are missing.
		pageParams.setPageIndex(1);
		startLoad(false);
	}

	@Override
	public void bindAdapter() {

	}

	@Override
	public Boolean getShowNoneRefresh() {
		return false;
	}

	@Override
	protected Boolean canPullDown() {
		return true;
	}

	@Override
	protected Boolean canPullUp() {
		return true;
	}

	@Override
	protected void loadData(ListPageParams pageParams, boolean showProgress) {
		startLoad(showProgress);
	}

	/**
	 * Each call builds a new task on a new cached thread pool, so overlapping loads can finish in
	 * any order.
	 */
	private void startLoad(boolean showProgress) {
		OrderPushLoadTask task = new OrderPushLoadTask(getContext(),
				R.string.load_default_msg,
				R.string.load_default_failed_msg, showProgress);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
	}

	private class OrderPushLoadTask
			extends
			LoadingTask<Void, BaseEntry<ArrayList<PushedWxInfo>>> {

		public OrderPushLoadTask(Context context, int msgId, int errorMsgId,
				boolean showProgress) {
			super(context, msgId, errorMsgId, showProgress);
		}

		@Override
		public BaseEntry<ArrayList<PushedWxInfo>> doInBackground(Void... params) {
			OrderApi2 memberApi = new com.evrinor.web.api.impl.OrderApiImpl2();
			try {
				// Page index and size are read when the task runs on the worker thread.
				return memberApi.fetchPushedWxInfos(pageParams.getPageIndex(),
						pageParams.getPageSize());
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<PushedWxInfo>> result) {
			// Any status other than "1" only shows the server message as a toast, and the list
			// keeps its rows.
			if (result.getStatus().equals("1")) {
				if (adapter.getItems() == null || adapter.getItems().size() == 0
						|| pageParams.getPageIndex() == 1) {
					// The count checks stop repeated page-1 loads from adding the header or footer
					// twice. The divider height is cleared only when the header is first added.
					if(listView.getHeaderViewsCount() == 0) {
						listView.addHeaderView(headerView);
						listView.setDividerHeight(0);
					}
					if(listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}
					// The adapter is set after the header and footer are added, an order that
					// older Android ListView versions require.
					listView.setAdapter(adapter);
					setDefaultDatas(result.getData());
				} else {
					// Later pages are added after the existing rows, followed by a data-change
					// notification.
					adapter.getItems().addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}

		@Override
		public void onPostExecute(BaseEntry<ArrayList<PushedWxInfo>> result) {
			// Finishes any active pull animation so both layouts return to idle before the base
			// class completes the task.
			if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
				ptrLayout.refreshComplete();
				noneRefreshPtrLayout.refreshComplete();
			}
			super.onPostExecute(result);
		}
	}
}
