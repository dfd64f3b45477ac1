/*
 * Shows order payment totals for one date in six text views: the total, store and staff amounts,
 * each with its count. initView inflates the layout and binds the views, and loadStatistic records
 * the date and starts StatisticLoadTask with that date as its only parameter. The task fetches the
 * total statistic for the date. showTotalStatistic writes the result into the views, or shows the
 * returned message in a dialog when the status is not "1".
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.TotalStatisticInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class OrderTopTotalStatisticWidget extends LinearLayout{

	private Context context;
	String statisticDate;
	private TextView totalAmountText;
	private TextView totalCountText;
	private TextView receiptCardAmountText;
	private TextView receiptCardCountText;
	private TextView staffAmountText;
	private TextView staffCountText;

	public OrderTopTotalStatisticWidget(Context context) {
        super(context);
        initView(context);
    }

    public OrderTopTotalStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderTopTotalStatisticWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this before loadStatistic can run. The task writes its results into
     * the views bound here, and the dialog uses the context stored at the end.
     */
    public void initView(Context context)
    {
    	LayoutInflater.from(context).inflate(R.layout.layout_top_order_totalstatistics, this);
    	
    	totalCountText = (TextView)findViewById(R.id.totalCountView);
    	totalAmountText = (TextView)findViewById(R.id.totalAmountView);
    	receiptCardCountText = (TextView)findViewById(R.id.receiptCardCountView);
    	receiptCardAmountText = (TextView)findViewById(R.id.receiptCardAmountView);
    	staffCountText = (TextView)findViewById(R.id.staffCountView);
    	staffAmountText = (TextView)findViewById(R.id.staffAmountView);
    	
    	this.context = context;
    }
    
    public void loadStatistic(String date)
    {
    	this.statisticDate = date;
    	new StatisticLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new String[]{date});
    }
    
	private class StatisticLoadTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			// The cast holds because loadStatistic passes a String[] holding only the date.
			return fetchTotalStatistic((String[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			showTotalStatistic((BaseEntry) result);
		}

		public StatisticLoadTask(Context context, int messageId, int failId) {
			super(context, messageId, failId, false);
		}

		public
		BaseEntry<TotalStatisticInfo> fetchTotalStatistic(String... strings) {

			OrderApi2 orderApi = new OrderApiImpl2();
			BaseEntry<TotalStatisticInfo> baseEntry = null;
			
			try {
				// Any exception is printed and swallowed, and the method then returns null.
				baseEntry = orderApi.fetchTotalStatistic(strings[0]);
			} catch (ExError ExError) {
				ExError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return baseEntry;
		}

		public void showTotalStatistic(BaseEntry<TotalStatisticInfo> result) {
			
			// Status "1" is the success case; any other status leaves the six views unchanged and
			// shows the returned message in a dialog.
			if (result.getStatus().equals("1")) {
				
				// Each count fills the %d slot of a fixed label, so the counts must be integral or
				// String.format throws IllegalFormatConversionException; a total count of 5 gives
				// a label ending in (5笔). Amounts are set on their own views as returned.
				totalCountText.setText(String.format("收款总额(%d笔)", result.getData().getTotalCount()));
				receiptCardAmountText.setText(result.getData().getReceiptCardAmount());
				receiptCardCountText.setText(String.format("门店收款(%d笔)", result.getData().getReceiptCardCount()));
				staffAmountText.setText(result.getData().getStaffAmount());
				staffCountText.setText(String.format("员工收款(%d笔)", result.getData().getStaffCount()));
				totalAmountText.setText(result.getData().getTotalAmount());

			} else
				MessageUtil.showMessageDialog(context, result.getMsg());

		}

	}
}
