/*
 * Dividend list that pages in entries from DividendApi in a background task and interleaves extra
 * rows among them. Before the first entry of each earlier day it adds a menu row (show type 1) and
 * a header row (show type 3). setQuery stores the filter, resets to page 1 and calls refreshData,
 * which adds the balance header when needed, binds the adapter on first use and starts the task;
 * pull gestures reach the same path through loadData. On success, page 1 replaces the adapter's
 * items and later pages are appended. In both cases fillDateHeaders first inserts the extra rows,
 * continuing from the last shown entry's date across pages. The category selector and the list's
 * first position both post ShowSelFlowDateEvent on the EventBus.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.ui.adapter.DividendAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;
import com.evrinor.web.widget.PersonBalanceWidget;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class DividendPtrListView extends CustomeBasePtrListView<DividendInfo> {
	public DividendPtrListView(Context context, AttributeSet attrs, int defStyleAttr,
							   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public DividendPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DividendPtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DividendPtrListView(Context context) {
		super(context);
	}
	/**
	 * Assigned only after the base constructor returns, so it matters only to canPullUp calls made
	 * later from the pull handlers.
	 */
	protected boolean loadMoreEnabled = true;
	private String startDate;
	private String endDate;
	/**
	 * Query filter set by setQuery and read by DividendLoadTask when it runs in the background.
	 */
	private int queryMode = 0;
	private TextView dateSearchView;
	private PersonBalanceWidget balanceWidget;
	/**
	 * A second balance widget, added as a ListView header in refreshData, separate from
	 * balanceWidget found in the layout.
	 */
	private PersonBalanceWidget headerBalanceWidget;
	private String orderKey;
	private SelOrderGridInfo selectedItem;

	protected int getLayoutId(){
		return R.layout.custom_dividendlistview;
	}
	@Override
	protected ListBaseAdapter<DividendInfo> getAdapter(){
		return new DividendAdapter(getContext());
	}
	@Override
	protected void initView(AttributeSet attrs){
		super.initView(attrs);
		headerBalanceWidget = new PersonBalanceWidget(getContext());
		((PinnedSectionListView)listView).setShadowVisible(false);
		dateSearchView = (TextView) findViewById(R.id.dateSearchView);
		balanceWidget = (PersonBalanceWidget) findViewById(R.id.personBalaceView);
		dateSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelFlowDate();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position counts list headers: once headerBalanceWidget is added, position 0 is
				// that header; without it, position 0 is the first row, which fillDateHeaders
				// makes a menu row.
				if(position==0){
					showSelFlowDate();
				}
			}
		});
		balanceWidget.refresh();
	}
	/**
	 * Empty so the adapter is not bound during construction; refreshData binds it before the
	 * first load.
	 */
	@Override
	public void bindAdapter(){

	}
	private void showSelFlowDate(){
		ShowSelFlowDateEvent event = new ShowSelFlowDateEvent();
		EventBus.getDefault().post(event);
	}
	/**
	 * Every call restarts at page 1 with a visible loading dialog; the selected item's name, or
	 * the fixed fallback label, goes to both the adapter's category and the selector text.
	 */
	public void setQuery(String startDate,int queryMode,String endDate,String orderKey,SelOrderGridInfo selectedItem) {
		listView.setDividerHeight(1);
		this.selectedItem = selectedItem;
		this.startDate = startDate;
		this.queryMode = queryMode  ;
		this.endDate = endDate;
		this.orderKey = orderKey;
		pageParams.setPageIndex(1);
		if(selectedItem !=null) {
			((DividendAdapter) adapter).setCategory(selectedItem.getItemName());
			dateSearchView.setText(selectedItem.getItemName());
		}else{
			((DividendAdapter) adapter).setCategory("分类");
			dateSearchView.setText("分类");
		}
		// The load starts before the merchant-type check below, which only hides the selector for
		// type 2 and shows it otherwise.
		refreshData(true);
		if(WebApplication.getInstance().getUserInfo()!=null&&WebApplication.getInstance().getUserInfo().getMerchantType()==2){
			dateSearchView.setVisibility(GONE);
		}else{
			dateSearchView.setVisibility(VISIBLE);
		}
	}
	/**
	 * Changes the incoming page in place before the adapter sees it. On an empty adapter it puts
	 * rows at the front built from the first entry and starts the day scan from that entry's date.
	 * Otherwise it starts from the adapter's last item, so a page that continues the same day gets
	 * no new header.
	 */
	private void fillDateHeaders(ArrayList<DividendInfo> datas){
		if(datas.size()!=0){
			Date firstDate ;
			if (adapter.getCount()==0){
				firstDate = DateUtil.parseDate(datas.get(0).getTime());
				Date currentDate = new Date();
				// After this, datas.get(0) is the new header, so the menu row copies the header's
				// totals; the front reads menu row, header, first entry.
				insertHeaderAt(0,datas);
				datas.add(0,createMenuItem(datas.get(0)));
				// Date.compareTo compares milliseconds, so this is true unless the parsed time
				// equals now exactly; for a merchant of type 1 the menu row is then flagged to
				// show its menu.
				if(currentDate.compareTo(firstDate)!=0) {
					// Like setQuery, this checks getUserInfo() for null.
					if(WebApplication.getInstance().getUserInfo()!=null&&WebApplication.getInstance().getUserInfo().getMerchantType()==1){
						datas.get(0).setShowMenu(true);
					}
				}
			}else{
				firstDate = DateUtil.parseDate(adapter.getItems().get(adapter.getCount()-1).getTime());
			}
			// The deprecated Date getters return years since 1900 and months from 0; the scan only
			// compares them, so the offsets cancel out.
			insertDateHeaders(firstDate.getYear(),firstDate.getMonth(),firstDate.getDate(),datas);
		}
	}
	// Finds the first plain entry dated before the given day, inserts the day's items there and repeats from that day.
	private void insertDateHeaders(int lastYear,int lastMonth,int lastDate,ArrayList<DividendInfo> datas){
		System.out.println("datas forCopyDate" + " lastMonth:" + lastMonth + "|lastDate:" + lastDate);
		int index = 0;
		for(int i =0;i<datas.size();i++){
			Date forCopyDate = DateUtil.parseDate(datas.get(i).getTime());
			System.out.println("datas.get(i).getPayTime():" + datas.get(i).getTime() + "|" + forCopyDate.getDate());
			// Taken together the branches mean an earlier year, or the same year and an earlier
			// month, or the same month and an earlier day. Only show type 0 rows qualify, so the
			// inserted menu and header rows never match.
			if(lastYear!=forCopyDate.getYear()&&lastYear>forCopyDate.getYear()&&datas.get(i).getShowType()==0){
				lastDate = forCopyDate.getDate();
				lastMonth = forCopyDate.getMonth();
				lastYear = forCopyDate.getYear();
				index = i;
				break;
			}else if(lastYear==forCopyDate.getYear()&&lastMonth!=forCopyDate.getMonth()&&lastMonth>forCopyDate.getMonth()&&datas.get(i).getShowType()==0){
				lastDate = forCopyDate.getDate();
				lastMonth = forCopyDate.getMonth();
				lastYear = forCopyDate.getYear();
				index = i;
				break;
			}else if(lastYear==forCopyDate.getYear()&&lastMonth==forCopyDate.getMonth()&&lastDate!=forCopyDate.getDate()&&lastDate>forCopyDate.getDate()&&datas.get(i).getShowType()==0){
				lastDate = forCopyDate.getDate();
				lastMonth = forCopyDate.getMonth();
				lastYear = forCopyDate.getYear();
				index = i;
				break;
			}
			// Reaching the last row without a match ends the recursion. For example, starting from
			// day 3 with entries on days 3, 3, 2, i=2 matches, rows go in at index 2, and the next
			// scan starts from day 2 and skips the day-3 rows.
			if(i==datas.size()-1){
				return;
			}
		}
		insertHeaderAt(index,datas);
		// insertHeaderAt has just put the header at index, so the menu row goes in front of it,
		// giving menu row, header, entry.
		datas.add(index,createMenuItem(datas.get(index)));
		insertDateHeaders(lastYear,lastMonth,lastDate,datas);
	}
	/**
	 * Copies the time and totals of the entry now at index and inserts the copy there with show
	 * type 3, pushing the entry one place down.
	 */
	private void insertHeaderAt(int index,ArrayList<DividendInfo> datas){
		DividendInfo dateInfo = new DividendInfo();
		dateInfo.setTime(datas.get(index).getTime());
		dateInfo.setTotalAfterTaxDividend(datas.get(index).getTotalAfterTaxDividend());
		dateInfo.setTotalDividend(datas.get(index).getTotalDividend());
		dateInfo.setTotalCount(datas.get(index).getTotalCount());
		dateInfo.setShowType(3);
		datas.add(index,dateInfo);
	}
	/**
	 * Copies the same fields with show type 1, but returns the row for the caller to insert.
	 */
	private DividendInfo createMenuItem(DividendInfo currentDividend){
		DividendInfo dateInfo = new DividendInfo();
		dateInfo.setTime(currentDividend.getTime());
		dateInfo.setTotalAfterTaxDividend(currentDividend.getTotalAfterTaxDividend());
		dateInfo.setTotalDividend(currentDividend.getTotalDividend());
		dateInfo.setTotalCount(currentDividend.getTotalCount());
		dateInfo.setShowType(1);
		return dateInfo;
	}
	@Override
	protected Boolean canPullDown() {
		return true;
	}

	@Override
	protected Boolean canPullUp() {
		return loadMoreEnabled;
	}
	@Override
	public Boolean getShowNoneRefresh(){
		return true;
	}
	@Override
	protected void loadData(ListPageParams pageParams, boolean isShowLoading) {
		refreshData(isShowLoading);
	}
	/**
	 * Runs on every load, but the header is added only while the list has none, and the adapter is
	 * bound only once here because bindAdapter is empty.
	 */
	private void refreshData(boolean isShowLoading){
		if(WebApplication.getInstance().getUserInfo()!=null&&WebApplication.getInstance().getUserInfo().getMerchantType()==2){
			balanceWidget.setVisibility(GONE);
		}else{
			balanceWidget.setVisibility(VISIBLE);
			if (listView.getHeaderViewsCount()==0){
				listView.addHeaderView(headerBalanceWidget);
				headerBalanceWidget.refresh();
			}
			balanceWidget.refresh();
		}
		if (listView.getAdapter()==null){
			listView.setAdapter(adapter);
		}
		DividendLoadTask task = new DividendLoadTask(getContext(), R.string.load_default_msg,R.string.load_default_failed_msg, isShowLoading);
		// Each load creates a new cached thread pool for this one task.
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}
	private class DividendLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<DividendInfo>>> {
		public DividendLoadTask(Context context, int loadingStringId,int canceledLoadingStringId,boolean cancelable) {
			super(context, loadingStringId, canceledLoadingStringId, cancelable);
		}

		@Override
		public BaseEntry<ArrayList<DividendInfo>> doInBackground(Void... params) {
			DividendApi api = new DividendApiImpl();
			BaseEntry<ArrayList<DividendInfo>> entity = null;
			try {
				// The query fields and current page are read when the task runs; any exception is
				// printed and leaves the result null.
				entity = api.getDividendList(startDate,queryMode,endDate, orderKey, pageParams.getPageIndex(), pageParams.getPageSize(),null);
			} catch (ExError exError) {
				exError.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}
		@Override
		public void onSuccess(BaseEntry<ArrayList<DividendInfo>> result){
			if (result.getStatus().equals("1")) {
				// Appending needs a non-empty adapter and a page past 1. fillDateHeaders runs
				// before addAll because it starts from the adapter's current last item.
				if (adapter.getItems()!=null && adapter.getItems().size()!=0 && pageParams.getPageIndex()!=1){
					fillDateHeaders(result.getData());
					adapter.getItems().addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
				else{
					if (adapter.getCount() >0 && pageParams.getPageIndex()==1){
						// Clearing comes before fillDateHeaders so that it sees an empty adapter
						// and adds the leading rows to the refreshed first page.
						adapter.getItems().clear();
					}
					fillDateHeaders(result.getData());
					setDefaultDatas(result.getData());
				}
			}else{
				MessageUtil.showShortToast(context,result.getMsg());
			}
		}
		@Override
		public void onPostExecute(BaseEntry<ArrayList<DividendInfo>> result) {
			// Either frame may have started this load, so each is closed if it is still
			// refreshing, before the base onPostExecute runs.
			if(ptrLayout.isRefreshing())
				ptrLayout.refreshComplete();
			if(noneRefreshPtrLayout.isRefreshing())
				noneRefreshPtrLayout.refreshComplete();
			super.onPostExecute(result);

		}
	}


}
