/*
 * Shows a list of group messages fetched from PushApi on a background LoadingTask. Pull-down and
 * pull-up are both disabled, so loads start only from load(), initPageParams() or the base class
 * calling loadData(). Each load runs a new task. The task's onSuccess either replaces the list
 * contents or appends to them, depending on the adapter state and the page index. onPostExecute
 * stops any running pull-to-refresh animation before the base class finishes the task.
 */
package com.evrinor.web.widget.ptrlistview.push;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.meldeto.msg.GroupMsgAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PushApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.msg.GroupMsgInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;
import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GroupMsgPtrListView extends CustomeBasePtrListView<GroupMsgInfo> {
	public GroupMsgPtrListView(Context context) {
		super(context);
	}

	public GroupMsgPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupMsgPtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupMsgPtrListView(Context context, AttributeSet attrs,
			int defStyle1, int defStyle2) {
		super(context, attrs, defStyle1, defStyle2);
	}

	@Override
	protected ListBaseAdapter<GroupMsgInfo> getAdapter() {
		return new GroupMsgAdapter(getContext());
	}

	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
	}

	public void load() {
		startLoad(false);
	}

	/**
	 * Setting page index 1 before loading makes onSuccess take the replace branch instead of
	 * appending to the current rows.
	 */
	public void initPageParams() {
		this.pageParams.setPageIndex(1);
		startLoad(false);
	}

	@Override
	public void bindAdapter() {

	}

	@Override
	public Boolean getShowNoneRefresh() {
		return false;
	}

	/**
	 * With both pull directions returning false, gestures never trigger a reload, so the list
	 * changes only through explicit load calls.
	 */
	@Override
	protected Boolean canPullDown() {
		return false;
	}

	@Override
	protected Boolean canPullUp() {
		return false;
	}

	@Override
	protected void loadData(ListPageParams pageParams, boolean showProgress) {
		startLoad(showProgress);
	}

	/**
	 * Every call creates a new task on a new cached thread pool, so overlapping calls run
	 * concurrently and apply their results in whatever order they finish.
	 */
	private void startLoad(boolean showProgress) {
		GroupMsgLoadTask task = new GroupMsgLoadTask(getContext(),
				R.string.load_default_msg,
				R.string.load_default_failed_msg, showProgress);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
	}

	private class GroupMsgLoadTask
			extends
			LoadingTask<Void, BaseEntry<ArrayList<GroupMsgInfo>>> {

		public GroupMsgLoadTask(Context context, int msgId, int errorMsgId,
				boolean showProgress) {
			super(context, msgId, errorMsgId, showProgress);
		}

		@Override
		public BaseEntry<ArrayList<GroupMsgInfo>> doInBackground(Void... params) {
			PushApi memberApi = new com.evrinor.web.api.impl.PushApi();
			try {
				// fetchGroupMsgs takes no paging arguments, so pageParams only decides whether
				// onSuccess replaces or appends.
				return memberApi.fetchGroupMsgs();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception is printed and turned into a null result, which is then passed on to
			// onPostExecute.
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<GroupMsgInfo>> result) {
			// Status "1" means success. Any other status shows the server's message as a toast and
			// leaves the list as it is.
			if (result.getStatus().equals("1")) {
				// An empty or missing item list, or page 1, re-attaches the adapter and loads the
				// batch as the whole data set. Otherwise the batch is added to the end of the
				// existing items.
				if (adapter.getItems() == null || adapter.getItems().size() == 0
						|| pageParams.getPageIndex() == 1) {
					listView.setAdapter(adapter);

					setDefaultDatas(result.getData());
				} else {
					adapter.getItems().addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}

		@Override
		public void onPostExecute(BaseEntry<ArrayList<GroupMsgInfo>> result) {
			// Both layouts are completed if either one is refreshing, so neither is left showing
			// its refresh indicator.
			if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
				ptrLayout.refreshComplete();
				noneRefreshPtrLayout.refreshComplete();
			}
			super.onPostExecute(result);
		}
	}
}
