/*
 * Shows the messages of one category in pages of 10, using a lastId cursor instead of a page
 * index. Only pull-up is enabled. setCategory stores the category and starts a refresh, which runs
 * a MsgByCategoryLoadTask. The first batch fills the list and scrolls to its last row. Each later
 * batch is inserted above the existing rows while the view keeps its place. Every non-empty batch
 * moves the cursor to the messageId of its first item, and the next request passes that value.
 */
package com.evrinor.web.widget.ptrlistview.push;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.meldeto.msg.MsgListAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PushApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;
import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class MsgByCategoryPtrListView extends CustomeBasePtrListView<MsgListInfo> {

	/**
	 * Read on the worker thread in doInBackground and passed to fetchMsgList. It stays 0 until
	 * setCategory is called.
	 */
	private int category;

	public MsgByCategoryPtrListView(Context context) {
		super(context);
	}

	public MsgByCategoryPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgByCategoryPtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MsgByCategoryPtrListView(Context context, AttributeSet attrs,
			int defStyle1, int defStyle2) {
		super(context, attrs, defStyle1, defStyle2);
	}

	@Override
	protected ListBaseAdapter<MsgListInfo> getAdapter() {
		return new MsgListAdapter(getContext());
	}

	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
		// lastId 0 is the cursor sent with the first request. Each request asks for at most 10
		// messages.
		this.pageParams.setPageSize(10);
		this.pageParams.setLastId(0);
		this.listView.setDividerHeight(0);
	}

	public void setCategory(int c) {
		// The category must be stored before autoRefresh, because the load reads this field when
		// the task runs.
		this.category = c;
		this.autoRefresh();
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
		return false;
	}

	/**
	 * Only pull-up is allowed; it fetches the next batch using the current lastId.
	 */
	@Override
	protected Boolean canPullUp() {
		return true;
	}

	@Override
	protected void loadData(ListPageParams pageParams, boolean showProgress) {
		startLoad(showProgress);
	}

	private void startLoad(boolean showProgress) {
		MsgByCategoryLoadTask task = new MsgByCategoryLoadTask(
				getContext(), R.string.load_default_msg,
				R.string.load_default_failed_msg, showProgress);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
	}

	private class MsgByCategoryLoadTask
			extends
			LoadingTask<Void, BaseEntry<ArrayList<MsgListInfo>>> {


		public MsgByCategoryLoadTask(Context context, int msgId,
				int errorMsgId, boolean showProgress) {
			super(context, msgId, errorMsgId, showProgress);
		}

		@Override
		public BaseEntry<ArrayList<MsgListInfo>> doInBackground(Void... params) {
			PushApi memberApi = new com.evrinor.web.api.impl.PushApi();
			try {
				// category, page size and lastId are read when the task runs, not when it is
				// created.
				return memberApi.fetchMsgList(category, pageParams.getPageSize(), pageParams.getLastId());
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<MsgListInfo>> result) {
			if (result.getStatus().equals("1")) {
				// For example, a batch whose first item has messageId 40 sets lastId to 40 for the
				// next request. An empty batch keeps the previous cursor.
				if(result.getData().size() > 0) {
					pageParams.setLastId(result.getData().get(0).getMessageId());
				}
				// On the first fill the batch becomes the adapter's item list. The selection moves
				// to the last row, so 10 items select position 9.
				if (adapter.getItems() == null || adapter.getItems().size() == 0) {
					System.out.println("adapter.getList()==null");
					listView.setAdapter(adapter);
					datas = result.getData();
					adapter.setItems(datas);
					listView.setSelection(result.getData().size() - 1);
				} else {
					System.out.println("adapter.getList() more!");
					// An empty later batch returns before touching the adapter, so the view does
					// not jump.
					if(result.getData().size() == 0) {
						return;
					}
					// older messages go on top; keep the previous first item in view
					adapter.getItems().addAll(0, result.getData());
					adapter.notifyDataSetChanged();
					// After n rows are inserted at index 0, the row that was first sits at
					// position n. For example, 10 new rows put it at position 10, shown 50dp below
					// the top of the list.
					listView.setSelectionFromTop(result.getData().size(), DensityUtil.dip2px(50.0F));
				}
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}

		@Override
		public void onPostExecute(BaseEntry<ArrayList<MsgListInfo>> result) {
			// Finishes whichever pull layout is refreshing before the base class completes the
			// task.
			if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
				ptrLayout.refreshComplete();
				noneRefreshPtrLayout.refreshComplete();
			}
			super.onPostExecute(result);
		}
	}
}
