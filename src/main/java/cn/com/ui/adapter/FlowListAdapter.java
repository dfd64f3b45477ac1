/*
 * Shows bill entries as list rows with a name, signed amount, time and star mark, and lets the
 * user toggle the mark on the server. A star tap starts a MarkTask asking for the opposite of the
 * current mark, and its background step calls the trade flow API. On a status of "1", the task
 * writes the new mark into the shared FlowInfo, swaps the icon and asks the list to rebind.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;

import java.util.Date;
import java.util.concurrent.Executors;

/**
 * 账单列表
 */
public class FlowListAdapter extends ListBaseAdapter<FlowInfo> {

	public FlowListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FlowInfo flow = items.get(position);

		FlowHolder _holder;
		if (convertView == null) {
			_holder = new FlowHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_flowstat, null);
			_holder.markImage = (ImageView) convertView.findViewById(R.id.markImageView);			//标注
			_holder.flowNameView = (TextView) convertView.findViewById(R.id.flowNameView);		//业务名称
			_holder.amountView = (TextView) convertView.findViewById(R.id.amountView);			//金额
			_holder.dayView = (TextView) convertView.findViewById(R.id.dayView);					//时间
			convertView.setTag(_holder);
		} else {
			_holder = (FlowHolder) convertView.getTag();
		}

		// A final copy of the holder is needed because the anonymous click listener captures it.
		final FlowHolder holder = _holder;
		setMarkIcon(flow.getMark() == 1, holder.markImage);
		holder.markImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mark is read when the star is tapped, not when the row was bound. A flow
				// with mark 1 sends false, and any other mark sends true.
				new MarkTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, holder, flow)
						.executeOnExecutor(Executors.newCachedThreadPool(), new Boolean[]{flow.getMark() != 1});
			}
		});
		holder.flowNameView.setText(flow.getFlowName());									//业务名称
		// Pay time is expected in yyyy-MM-dd HH:mm form and is shown without the year, as
		// month-day hour:minute.
		Date payDate = DateUtil.parseDate(flow.getPayTime(), "yyyy-MM-dd HH:mm");
		holder.dayView.setText(DateUtil.formatDate(payDate, "MM-dd HH:mm"));
		float amount = Float.valueOf(flow.getAmount());
		// Any positive flow type gets a plus sign, and zero or below gets a minus. An amount
		// string of 12.5 with type 1 shows as +12.50.
		holder.amountView.setText((flow.getFlowType() > 0 ? "+" : "-") + String.format("%.2f", amount));

		return convertView;
	}

	private void setMarkIcon(boolean isMark, ImageView view) {
		if (isMark)
			view.setImageResource(R.drawable.stat_star_a);
		else
			view.setImageResource(R.drawable.star_b);
	}

	static class FlowHolder {
		//标注
		ImageView markImage;
		//业务名称
		TextView flowNameView;
		//金额
		TextView amountView;
		//时间
		TextView dayView;
	}
	
	/**
	 * 设置标注
	 */
	private class MarkTask extends LoadingTask {
		/**
		 * Holder and flow are kept so the result can update the tapped row. The mark field is set
		 * in the background step and read again in handleResult.
		 */
		FlowHolder holder;
		FlowInfo flow;
		Boolean mark;

		public MarkTask(Context context, int resourceMessageId,
				int errorMessageId, FlowHolder holder, FlowInfo flow) {
			super(context, resourceMessageId, errorMessageId);
			this.holder = holder;
			this.flow = flow;
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestMark((Boolean[]) params);
		}

		@Override
		public void onSuccess(Object obj) {
			handleResult((BaseEntry) obj);
		}

		/**
		 * 取消或添加标注
		 */
		public BaseEntry requestMark(Boolean... params) {
			TradeFlowApi api = new TradeFlowApiImpl();
			try {
				// Only the first argument is used. Any exception from the API call is printed, and
				// the method then returns null.
				mark = params[0];
				return api.setMark(flow.getId(), mark);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 处理返回结果
		 */
		public void handleResult(BaseEntry result) {
			// Only a status of "1" changes local state; otherwise the mark, icon and list stay as
			// they were.
			if (result.getStatus().equals("1")) {
				flow.setMark(mark ? 1 : 0);
				setMarkIcon(mark, holder.markImage);
				// The data set change makes the list rebind its visible rows from the updated
				// items.
				FlowListAdapter.this.notifyDataSetChanged();
			}
		}
	}
}
