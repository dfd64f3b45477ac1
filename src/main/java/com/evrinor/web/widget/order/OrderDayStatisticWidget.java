/*
 * Shows one day's order statistics: a top totals widget plus two lists, one fed from receipt cards
 * and one from staff entries, each with its own ViewFlipper for the empty case. refresh(date)
 * passes the date to the totals widget and starts a LoadDayStatisticTask for the same date. The
 * task fetches a DayStatisticInfo entry through OrderApi2, and showDayStatistics fills both
 * adapters, reveals both sections and scrolls back to the top.
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import cn.com.meldeto.order.StatisticItemAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.DayStatisticInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.NoScrollListview;

import java.util.concurrent.Executors;

public class OrderDayStatisticWidget extends LinearLayout {
	
	private Context context;
	
	private View storesLayout;
	private View staffsLayout;
	private OrderTopTotalStatisticWidget topTotalView;
	private NoScrollListview storesListView;
	private NoScrollListview staffsListView;
	private ViewFlipper storesViewFlipper;
	private ViewFlipper staffsViewFlipper;
	private ScrollView scrollView;
	
	private StatisticItemAdapter storesAdapter;
	private StatisticItemAdapter staffsAdapter;

	public OrderDayStatisticWidget(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public OrderDayStatisticWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OrderDayStatisticWidget(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Every constructor calls this, and it must run before refresh because it creates the adapters
	 * and caches the views the task writes into.
	 */
	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_order_day_statistics, this);
		storesLayout = findViewById(R.id.storesLayout);
		staffsLayout = findViewById(R.id.staffsLayout);
		topTotalView = (OrderTopTotalStatisticWidget) findViewById(R.id.topTotalStatisticView);
		storesListView = (NoScrollListview) findViewById(R.id.storesListView);
		staffsListView = (NoScrollListview) findViewById(R.id.staffsListView);
		storesViewFlipper=(ViewFlipper) findViewById(R.id.storesViewFlipper);
		staffsViewFlipper=(ViewFlipper) findViewById(R.id.staffsViewFlipper);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		
		storesAdapter = new StatisticItemAdapter(context);
		staffsAdapter = new StatisticItemAdapter(context);
		storesListView.setDividerHeight(1);
		staffsListView.setDividerHeight(1);
		storesListView.setAdapter(storesAdapter);
		staffsListView.setAdapter(staffsAdapter);
		this.context = context;
	}
	
	public void refresh(String date){
		// The totals widget receives the same date through its own loadStatistic call, separate
		// from the task started below.
		topTotalView.loadStatistic(date);
		loadData(date);
	}
	
	private void loadData(String date){
		LoadDayStatisticTask task = new LoadDayStatisticTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
		// The date is wrapped in a one-element array because fetchDayStatistics reads only
		// date[0]. An empty array would throw ArrayIndexOutOfBoundsException there.
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{date});
	}
	
	private class LoadDayStatisticTask extends LoadingTask {

		public LoadDayStatisticTask(Context c, int loadMsgId, int loadFailMsgId) {
			super(c, loadMsgId, loadFailMsgId, true);
		}

		public BaseEntry<DayStatisticInfo> fetchDayStatistics(String... date){
			BaseEntry<DayStatisticInfo> baseEntry = null;
			OrderApi2 api = new OrderApiImpl2();
			try {
				baseEntry = api.fetchDayStatistic(date[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntry;
		}
		
		public void showDayStatistics(BaseEntry<DayStatisticInfo> entry){
			// Any status other than "1" only shows the server message. Adapters, sections and
			// flippers keep their previous state.
			if(entry.getStatus().equals("1")){
				// getData() must be non-null here. Both adapters receive their lists as returned,
				// even when a list is null or empty, and the checks below decide which flipper
				// child shows.
				storesAdapter.setItems(entry.getData().getReceiptCards());
				staffsAdapter.setItems(entry.getData().getStaffs());
				// Both sections become visible on the first successful load and stay visible,
				// since nothing here hides them again.
				storesLayout.setVisibility(VISIBLE);
				staffsLayout.setVisibility(VISIBLE);
				// Each flipper is decided on its own list. For example, 2 receipt cards and 0
				// staff entries show stores child 0 and staffs child 1.
				if (entry.getData().getReceiptCards() != null && entry.getData().getReceiptCards().size() > 0) {
					storesViewFlipper.setDisplayedChild(0);
				} else {
					storesViewFlipper.setDisplayedChild(1);
				}
				if (entry.getData().getStaffs() != null && entry.getData().getStaffs().size() > 0) {
					staffsViewFlipper.setDisplayedChild(0);
				} else {
					staffsViewFlipper.setDisplayedChild(1);
				}
				// Scrolling to 0,0 puts a newly loaded day at the top instead of where the
				// previous day was left.
				scrollView.scrollTo(0, 0);
			} else {
				MessageUtil.showMessageDialog(context, entry.getMsg());
			}
		}

		@Override
		public Object doInBackground(Object[] params) {
			return fetchDayStatistics((String[])params);
		}

		@Override
		public void onSuccess(Object entry) {
			showDayStatistics((BaseEntry<DayStatisticInfo>)entry);
		}
		
	}
}
