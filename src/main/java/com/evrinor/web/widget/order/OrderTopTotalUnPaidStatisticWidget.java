/*
 * Shows the unpaid order amount and its count in two text views. initView inflates the layout and
 * binds the views. loadStatistic takes no input and starts UnPaidLoadTask, which fetches the
 * unpaid statistic; showUnPaidStatistic fills the views when the status is "1" and otherwise shows
 * the returned message in a dialog.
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
import com.evrinor.web.model.ResponseModel.order.v2.statistic.TotalUnPaidStatisticInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class OrderTopTotalUnPaidStatisticWidget  extends LinearLayout{

	private TextView totalCountText;
	private TextView unpaidAmountText;
	private Context context;

	public OrderTopTotalUnPaidStatisticWidget(Context context) {
        super(context);
        initView(context);
    }

    public OrderTopTotalUnPaidStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderTopTotalUnPaidStatisticWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this. The loading task writes into the views bound here, and the
     * stored context is used by the task and the message dialog.
     */
    public void initView(Context context)
    {
    	LayoutInflater.from(context).inflate(R.layout.layout_top_order_totalunpaidstatistics, this);

    	totalCountText = (TextView)findViewById(R.id.totalCountView);
    	unpaidAmountText = (TextView)findViewById(R.id.totalUnpaidAmountView);

    	this.context = context;
    }

    public void loadStatistic()
    {
    	// An empty Void[] is passed because the fetch needs no parameters; doInBackground casts it
    	// back to Void[], so the array type must stay Void[].
    	new UnPaidLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new Void[0]);
    }

	private class UnPaidLoadTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return fetchUnPaidStatistic((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			showUnPaidStatistic((BaseEntry) result);
		}

		public UnPaidLoadTask(Context context, int messageId, int failId) {
			super(context, messageId, failId, false);
		}

		public
		BaseEntry<TotalUnPaidStatisticInfo> fetchUnPaidStatistic(Void... voids) {

			BaseEntry<TotalUnPaidStatisticInfo> baseEntry = null;
			OrderApi2 orderApi = new OrderApiImpl2();

			try {
				// The API is called with null as its only argument. Any exception is printed and
				// swallowed, and the method then returns null.
				baseEntry = orderApi.fetchUnpaidStatistic(null);
			} catch (ExError ExError) {
				ExError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return baseEntry;
		}

		public void showUnPaidStatistic(BaseEntry<TotalUnPaidStatisticInfo> result) {

			if (result.getStatus().equals("1")) {

				// The count fills the %d slot of the fixed label, so it must be an integral type;
				// a count of 3 gives a label ending in (3笔). The unpaid amount is shown as
				// returned.
				totalCountText.setText(String.format("应收总额(%d笔)", result.getData().getCount()));
				unpaidAmountText.setText(result.getData().getUnpaidAmount());

			} else
				MessageUtil.showMessageDialog(context, result.getMsg());
		}
	}
}
