/*
 * Statistics list that loads one answer from DividendApi.getStat for the year, month and day given
 * to setQuery, fetched in a background task and shown through DividendStatAdapter. setQuery stores
 * the date, resets the page to 1 and starts the task with a loading dialog. The base
 * getShowNoneRefresh is kept, so the second frame stays disabled. A result with status "1" on page
 * 1 replaces the adapter's items through setDefaultDatas; any other status shows its message in a
 * toast.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.DividendStatAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.StatInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Statistics list for one year, month and day; the whole list comes in one answer, so neither
 * pull-down nor pull-up is on.
 */
public class DividendStatPtrListView extends CustomeBasePtrListView<StatInfo> {
	public DividendStatPtrListView(Context context, AttributeSet attrs, int defStyleAttr,
								   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public DividendStatPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DividendStatPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DividendStatPtrListView(Context context) {
		super(context);
	}
	/**
	 * Its initializer runs after the base constructor, but the field's default is also false, so
	 * load-more is vetoed either way.
	 */
	protected boolean loadMoreEnabled = false;
	/**
	 * year starts at 1 while month and day start at 0 until setQuery sets them.
	 */
	private int year = 1,month,day;
	@Override
	protected ListBaseAdapter<StatInfo> getAdapter(){
		return new DividendStatAdapter(getContext());
	}
	/**
	 * Every call resets to page 1, so onSuccess replaces the list instead of appending.
	 */
	public void setQuery(int year,int month,int day){
		listView.setDividerHeight(1);
		this.year = year;
		this.month = month;
		this.day = day;
		pageParams.setPageIndex(1);
		refreshData(true);

	}
	@Override
	protected Boolean canPullDown() {
		return false;
	}

	@Override
	protected Boolean canPullUp() {
		return loadMoreEnabled;
	}
	@Override
	protected void loadData(ListPageParams pageParams, boolean isShowLoading) {
		refreshData(isShowLoading);
	}
	private void refreshData(boolean isShowLoading){
		DividendStatLoadTask task = new DividendStatLoadTask(getContext(), R.string.load_default_msg,R.string.load_default_failed_msg, isShowLoading);
		// Each load gets a new cached thread pool for this one task.
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}
	private class DividendStatLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<StatInfo>>> {
		public DividendStatLoadTask(Context context, int loadingStringId,int canceledLoadingStringId,boolean cancelable) {
			super(context, loadingStringId, canceledLoadingStringId, cancelable);
		}

		@Override
		public BaseEntry<ArrayList<StatInfo>> doInBackground(Void... params) {
			DividendApi api = new DividendApiImpl();
			BaseEntry<ArrayList<StatInfo>> entity = null;
			try {
				// The request sends only the date, not the page parameters: the answer is the whole
				// list, which is why loading more is off.
				entity = api.getStat(year,month,day);
			} catch (ExError exError) {
				exError.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}
		@Override
		public void onSuccess(BaseEntry<ArrayList<StatInfo>> result){
			if (result.getStatus().equals("1")) {
				// Appends only when the adapter already holds items and the page is past 1;
				// otherwise the result becomes the whole list.
				if (adapter.getItems()!=null && adapter.getItems().size()!=0 && pageParams.getPageIndex()!=1){
					adapter.getItems().addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
				else{
					// Emptying the adapter first means a null or empty answer still leaves no old
					// rows behind the empty view.
					if (adapter.getCount() >0 && pageParams.getPageIndex()==1){
						adapter.getItems().clear();
					}
					setDefaultDatas(result.getData());
				}
			}else{
				MessageUtil.showShortToast(context,result.getMsg());
			}
		}
		@Override
		public void onPostExecute(BaseEntry<ArrayList<StatInfo>> result) {
			// Only the main frame is closed, since the second frame stays disabled.
			if(ptrLayout.isRefreshing())
				ptrLayout.refreshComplete();
			super.onPostExecute(result);

		}
	}


}
