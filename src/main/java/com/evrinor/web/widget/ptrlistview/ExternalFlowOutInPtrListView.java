/*
 * Flow statistics list for one month, loaded from TradeFlowApi.getExternalFlowsStat in a
 * background task and shown by FlowOutInAdapter. setQuery stores the filter, resets to page 1 and
 * calls loadMonth. loadMonth stores the start date, hands the adapter the range's start and end,
 * and asks the main frame to auto-refresh; that frame's onRefresh handler is what resets the page
 * and calls loadData. The task recomputes the same end date from queryDate. On a first-page result
 * it puts a totals row in front before passing the list to setDefaultDatas.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.FlowOutInAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowStat;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

public class ExternalFlowOutInPtrListView extends CustomeBasePtrListView<FlowStat> {
	public ExternalFlowOutInPtrListView(Context context, AttributeSet attrs, int defStyleAttr,
										int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ExternalFlowOutInPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ExternalFlowOutInPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExternalFlowOutInPtrListView(Context context) {
		super(context);
	}
	/**
	 * Assigned after the base constructor returns; canPullUp is read only later by the pull
	 * handlers, when it is already true.
	 */
	protected boolean loadMoreEnabled = true;
	private String queryDate;
	private String categoryId;
	private String subjectId;
	/**
	 * "1" selects the income label for the totals row; any other value gets the expense label.
	 */
	private String inOutFlag;
	@Override
	protected int getLayoutId() {
		return R.layout.customer_ptrexternalflowinout;
	}

	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
	}

	@Override
	protected ListBaseAdapter<FlowStat> getAdapter() {
		return new FlowOutInAdapter(getContext());
	}
	// The queried range runs from queryDate to one month later.
	public void loadMonth(String queryDate){
		this.queryDate = queryDate;
		// The end date is one calendar month on, as yyyy-MM-dd. For example, the 15th gives the
		// 15th of the next month; Calendar.add clamps the day, so the 31st before a 30-day month
		// gives the 30th.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtil.parseDate(queryDate));
		calendar.add(Calendar.MONTH,1);
		((FlowOutInAdapter)adapter).setQueryParams(queryDate, DateUtil.formatDate(calendar.getTime(),"yyyy-MM-dd"),inOutFlag);
		autoRefresh();
	}
	public void setQuery(String queryDate ,String categoryId, String subjectId,String inOutFlag){
		// Divider height is 0 here, where the dividend lists use 1.
		listView.setDividerHeight(0);
		pageParams.setPageIndex(1);
		this.categoryId = categoryId;
		this.subjectId = subjectId;
		this.inOutFlag = inOutFlag;
		loadMonth(queryDate);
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
		ExternalFlowLoadTask task = new ExternalFlowLoadTask(getContext(), R.string.load_default_msg,R.string.load_default_failed_msg, isShowLoading);
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}
	private class ExternalFlowLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowStat>>>{

		public ExternalFlowLoadTask(Context context,int loadingStringId,int canceledLoadingStringId,boolean cancelable) {
			super(context, loadingStringId, canceledLoadingStringId, cancelable);
		}
		@Override
		public BaseEntry<ArrayList<FlowStat>> doInBackground(Void... params) {
			TradeFlowApi api = new TradeFlowApiImpl();
			BaseEntry<ArrayList<FlowStat>> entity = null;
			try {
				// Recomputed instead of kept from loadMonth; it equals the adapter's end date as
				// long as queryDate has not changed since.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(DateUtil.parseDate(queryDate));
				calendar.add(Calendar.MONTH,1);
				entity = api.getExternalFlowsStat(queryDate,DateUtil.formatDate(calendar.getTime(),"yyyy-MM-dd"),inOutFlag);
			} catch (ExError exError) {
				exError.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}
		@Override
		public void onSuccess(BaseEntry<ArrayList<FlowStat>> result){
			if (result.getStatus().equals("1")) {
				// Later pages are appended as they come, with no new totals row; one is built only
				// when the list is replaced.
				if (adapter.getItems()!=null && adapter.getItems().size()!=0 && pageParams.getPageIndex()!=1){
					adapter.getItems().addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
				else{
					// a summary row with the totals goes first
					float totalMoney = 0;
					// For example, groups with 3 and 2 bills and amounts 10.5 and 4 give a totals
					// row of 5 bills and 14.5.
					int itemsCount = 0;
					for(FlowStat flowStat:result.getData()){
						itemsCount+=flowStat.getBillCount();
						totalMoney+=flowStat.getTotalAmount();
					}
					FlowStat header = new FlowStat();
					header.setBillCount(itemsCount);
					header.setTotalAmount(totalMoney);
					if(inOutFlag.equals("1"))
						header.setGroupName("总收入");
					else
						header.setGroupName("总支出");
					// Inserted into the result list itself, so the adapter receives it as row 0.
					result.getData().add(0,header);
					setDefaultDatas(result.getData());
				}
			}else{
				MessageUtil.showShortToast(context,result.getMsg());
			}
		}
		@Override
		public void onPostExecute(BaseEntry<ArrayList<FlowStat>> result) {
			// Only the main frame needs closing, because the base keeps the second frame disabled
			// for this class.
			if(ptrLayout.isRefreshing())
				ptrLayout.refreshComplete();
			super.onPostExecute(result);

		}
	}
}
