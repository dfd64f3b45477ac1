/*
 * Shows per-friend order statistics in a list, with a ViewFlipper for the no-data case and an
 * optional "more" entry. Nothing loads at construction. setPageIndex or loadAll stores the value
 * and starts a LoadStatisticTask. Its fetchStatistics sends that value to OrderApi2, and its
 * showStatistics fills the adapter, picks the flipper child and toggles the more views. pageIndex
 * is the state both steps share.
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.com.meldeto.order.FriendStatisticAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.FriendOrderStatisticInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FriendOrderStatisticWidget extends LinearLayout {
	
	/**
	 * Kept from initView so the task and the error dialog can use it after construction.
	 */
	private Context context;
	
	private NoScrollListview listView;
	private ViewFlipper viewFlipper;
	
	private FriendStatisticAdapter adapter;
	
	private View moreView, moreLineView;
	
	// 10000 means load everything and hide the "more" entry
	int pageIndex = 3;

	public FriendOrderStatisticWidget(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public FriendOrderStatisticWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FriendOrderStatisticWidget(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_friend_order_statistics, this);
		listView = (NoScrollListview) findViewById(R.id.listView);
		viewFlipper=(ViewFlipper) findViewById(R.id.viewFlipper);
		moreLineView = findViewById(R.id.moreLineView);
		moreView = findViewById(R.id.moreView);
		
		adapter = new FriendStatisticAdapter(context);
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		
		this.context = context;
	}
	
	public void loadAll(){
		// 10000 is the value showStatistics compares against when it decides to hide the more
		// entry.
		setPageIndex(10000);
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		loadData();
	}

	public void setMoreClickListener(OnClickListener onClickListener){
		moreView.setOnClickListener(onClickListener);
	}
	
	private void loadData(){
		LoadStatisticTask task = new LoadStatisticTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
		// Each call creates a new task and a new cached thread pool. The empty String array is the
		// task's parameter list, which fetchStatistics does not read.
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}
	
	private class LoadStatisticTask extends LoadingTask {

		public LoadStatisticTask(Context c, int loadMsgId, int loadFailMsgId) {
			super(c, loadMsgId, loadFailMsgId, true);
		}

		public BaseEntry<ArrayList<FriendOrderStatisticInfo>> fetchStatistics(String... date){
			BaseEntry<ArrayList<FriendOrderStatisticInfo>> baseEntry = null;
			OrderApi2 api = new OrderApiImpl2();
			try {
				// Failures are only logged; LoadingTask hands onSuccess only a non-null result.
				baseEntry = api.fetchFriendOrderStatistics(null, pageIndex+"", null);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntry;
		}
		
		public void showStatistics(BaseEntry<ArrayList<FriendOrderStatisticInfo>> entry){
			// Only status "1" updates the list, and getStatus() must be non-null. Any other status
			// shows the server message in a dialog and leaves the list as it was.
			if (entry.getStatus().equals("1")){
				if (entry.getData() != null && entry.getData().size() > 0) {
					viewFlipper.setDisplayedChild(0);
					adapter.setItems(entry.getData());
					
					// Example: after setPageIndex(3) returns data, the more entry and its line
					// become visible, and after loadAll they are hidden. When the data is empty,
					// neither view is touched.
					if (pageIndex != 10000){
						moreView.setVisibility(View.VISIBLE);
						moreLineView.setVisibility(View.VISIBLE);
					} else {
						moreView.setVisibility(View.GONE);
						moreLineView.setVisibility(View.GONE);
					}
					
				} else {
					// Null or empty data shows flipper child 1 and keeps the adapter's previous
					// items.
					viewFlipper.setDisplayedChild(1);
				}
			} else {
				MessageUtil.showMessageDialog(context, entry.getMsg());
			}
		}

		@Override
		public Object doInBackground(Object[] params) {
			return fetchStatistics((String[])params);
		}

		@Override
		public void onSuccess(Object entry) {
			showStatistics((BaseEntry<ArrayList<FriendOrderStatisticInfo>>)entry);
		}
		
	}
}
