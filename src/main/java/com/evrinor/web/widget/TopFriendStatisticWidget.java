/*
 * Shows a friend's order statistics in a row of text views and lets the user open an order window.
 * loadStatistics runs a FriendStatisticTask with the friend id. fetchStatistic calls OrderApiImpl2
 * and returns the entry, or null when the call throws. showStatistic then writes amounts, ratio,
 * count and overdue days into the views when the status is "1". Tapping the select view posts a
 * ShowFriendOrderWindowEvent on the default EventBus, where subscribers decide what happens.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendStatisticInfo;
import com.evrinor.web.model.event.friend.ShowFriendOrderWindowEvent;
import com.evrinor.web.util.NumberFormatUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class TopFriendStatisticWidget extends LinearLayout {

	/**
	 * Kept from initView so the task can be given a context and DensityUtil.init can use it in
	 * showStatistic.
	 */
	private Context context;

	private TextView amountView;
	private TextView totalPaidAmountView;
	private TextView unpaidRatioView;
	private TextView countView;
	private TextView overdueDayView;
	private View selectView;
	private View redDotView;

	public TopFriendStatisticWidget(Context context) {
		super(context);
		initView(context);
	}

	public TopFriendStatisticWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopFriendStatisticWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);
	}

	/**
	 * 初始化
	 */
	public void initView(Context context) {
		// Inflating with this as root attaches the layout's children to this LinearLayout, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.layout_top_friend_statistic, this);
		this.context = context;

		amountView = (TextView) findViewById(R.id.amountView);
		totalPaidAmountView = (TextView) findViewById(R.id.totalPaidAmountView);
		unpaidRatioView = (TextView) findViewById(R.id.unpaidRatioView);
		countView = (TextView) findViewById(R.id.countView);
		overdueDayView = (TextView) findViewById(R.id.overdueDayView);
		selectView = findViewById(R.id.selView);
		redDotView = findViewById(R.id.view_red_dot);

		// The event is created with its no-argument constructor and carries nothing set here.
		selectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ShowFriendOrderWindowEvent());
			}
		});

	}

	/**
	 * true makes the dot visible; false sets it GONE, so it also gives up its layout space.
	 */
	public void setRedDot(boolean isread) {
		if (isread) {
			redDotView.setVisibility(VISIBLE);
		} else {
			redDotView.setVisibility(GONE);
		}
	}

	/**
	 * Each call builds a new task and a new cached thread pool; friendId is passed as the single
	 * parameter that fetchStatistic reads as params[0].
	 */
	public void loadStatistics(String friendId) {
		FriendStatisticTask task = new FriendStatisticTask(context,
				R.string.load_default_msg, R.string.load_default_failed_msg);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{friendId});
	}

	private class FriendStatisticTask extends LoadingTask {

		public FriendStatisticTask(Context context, int loadingMsgRes, int errorMsg) {
			super(context, loadingMsgRes, errorMsg, false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object doInBackground(Object[] params) {
			return fetchStatistic((String[]) params);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object result) {
			this.showStatistic((BaseEntry<FriendStatisticInfo>) result);

		}

		/**
		 * Any exception from the API, ExError or otherwise, is printed and turned into a null
		 * return.
		 */
		public BaseEntry<FriendStatisticInfo> fetchStatistic(String... params) {
			OrderApi2 orderApi = new OrderApiImpl2();
			try {
				return orderApi.fetchFriendStatistic(params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		public void showStatistic(BaseEntry<FriendStatisticInfo> result) {
			// Any other status leaves the views showing whatever text they held before.
			if (result.getStatus().equals("1")) {
				// DensityUtil is initialised with the context before the dip2px calls below use
				// it.
				DensityUtil.init(context);
				System.out.println("result.getData().getAmount():" + result.getData().getUnpaidAmount());
				amountView.setText(NumberFormatUtil.formatWithDefaults(result.getData().getUnpaidAmount()));
				// The span covers the last two characters of the formatted amount at 14 dp
				// converted to pixels; for text "12.50" (length 5) that is indices 3 to 5, the
				// "50".
				WebApplication.getInstance().setTextSizeSpan(amountView, amountView.getText().toString().length() - 2, amountView.getText().toString().length(), DensityUtil.dip2px(14.0F), false);

				totalPaidAmountView.setText(NumberFormatUtil.formatWithDefaults(result.getData().getTotalPaidAmount()));
				WebApplication.getInstance().setTextSizeSpan(totalPaidAmountView, totalPaidAmountView.getText().toString().length() - 2, totalPaidAmountView.getText().toString().length(), DensityUtil.dip2px(14.0F), false);

				// Ratio and overdue days are concatenated as received, e.g. ratio 25 gives "占比25%"
				// and 3 days gives "逾期3天".
				unpaidRatioView.setText("占比" + result.getData().getUnpaidRatio() + "%");
				// %d needs getCount to return an integral type, e.g. 4 becomes "笔数 4".
				countView.setText(String.format("笔数 %d", result.getData().getCount()));
				overdueDayView.setText("逾期" + result.getData().getOverdueDays() + "天");
			}

		}
	}
}
