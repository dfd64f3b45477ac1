/*
 * Renders a fund list that mixes two row kinds, chosen by each FlowInfo's show type. Type 0 is a
 * transaction row with a mark star, bank-card name, signed amount and optional balance. Type 1 is
 * a pinned section header with a date range or month label plus income and outlay totals. Because
 * getItemViewType returns the show type, the list only recycles a row into one of the same kind,
 * so getView fills just that kind's holder fields. Star taps run a MarkTask that flips the mark
 * through the trade flow API, and tapping a transaction row opens its detail screen.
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
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.FlowDetailActivity;
import com.evrinor.web.activity.flow.SelFlowDateActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.Date;
import java.util.concurrent.Executors;

/**
 * 资金列表
 */
public class FlowStatAdapter2 extends ListBaseAdapter<FlowInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

	public FlowStatAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FlowInfo flow = items.get(position);

		FlowStatHolder _holder;
		if (convertView == null) {
			_holder = new FlowStatHolder();
			// The layout is picked from the show type only at inflation. A recycled view already
			// matches the item's kind, so its holder carries the right fields.
			if (flow.getShowType() == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item_flowstat, null);
				_holder.topLayout = convertView.findViewById(R.id.topLayout);						//头
				_holder.markImage = (ImageView) convertView.findViewById(R.id.markImageView);				//标注
				_holder.flowNameView = (TextView) convertView.findViewById(R.id.flowNameView);			//业务名称
				_holder.amountView = (TextView) convertView.findViewById(R.id.amountView);					//金额
				_holder.dayView = (TextView) convertView.findViewById(R.id.dayView);						//时间
				_holder.balanceView = (TextView) convertView.findViewById(R.id.balanceView);				//余额
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_flowstat_section_item, null);
				_holder.dateLayout = convertView.findViewById(R.id.dateLayout);					//带日期选择的layout
				_holder.beginendDateLayout = convertView.findViewById(R.id.beginendDateLayout);	//带开始，结束日期的layout
				_holder.beginDateView = (TextView) convertView.findViewById(R.id.beginDateView);			//开始日期
				_holder.endDateView = (TextView) convertView.findViewById(R.id.endDateView);				//结束日期
				_holder.monthView = (TextView) convertView.findViewById(R.id.monthView);					//月份
				_holder.totalOutlayView = (TextView) convertView.findViewById(R.id.totalOutlayView);		//支出
				_holder.totalIncomeView = (TextView) convertView.findViewById(R.id.totalIncomeView);		//收入
				_holder.dateLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SelFlowDateActivity.start(context);
					}
				});
			}
			convertView.setTag(_holder);
		} else {
			_holder = (FlowStatHolder) convertView.getTag();
		}
		// Any show type other than 1 is bound as a transaction row here, though the row click
		// below acts only for type 0.
		if (flow.getShowType() != 1) {
			final FlowStatHolder holder = _holder;
			setMarkIcon(flow.getMark() == 1, holder.markImage);
			holder.markImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new MarkTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, holder, flow)
							.executeOnExecutor(Executors.newCachedThreadPool(), new Boolean[]{flow.getMark() != 1});
				}
			});
			// The name line joins the flow name, settle bank name and the card's last four digits,
			// as in Name(Bank 1234).
			holder.flowNameView.setText(flow.getFlowName() + "(" + flow.getSettleBankName() + " "
					+ flow.getEndFourSettleCard() + ")");									//业务名称
			Date payDate = DateUtil.parseDate(flow.getPayTime(), "yyyy-MM-dd HH:mm:ss");
			holder.dayView.setText(DateUtil.formatDate(payDate, "MM-dd HH:mm"));
			float amount = Float.valueOf(flow.getAmount());
			holder.amountView.setText((flow.getFlowType() > 0 ? "+" : "-") + String.format("%.2f", amount));
			// This resizes the last two characters to size 14, which under the %.2f format are the
			// two decimals. For +12.50 the span runs from 4 to 6 and covers 50.
			WebApplication.getInstance().setTextSizeSpan(holder.amountView, holder.amountView.getText().length()-2, holder.amountView.getText().length(), 14, true);
			// A null or empty balance hides the view. The else branch must make it visible again
			// because a recycled row may have been hidden.
			if(flow.getBalance() == null || flow.getBalance().equals("")){
				holder.balanceView.setVisibility(View.GONE);
			}else{
				holder.balanceView.setVisibility(View.VISIBLE);
				holder.balanceView.setText(String.format("余额 %.2f", Float.valueOf(flow.getBalance())));	//余额
			}
		} else {
			// Selected date type 1 shows the begin and end dates, and any other type shows a month
			// label. Both branches reset visibility because header rows are recycled.
			if (flow.getSelDate().getType() == 1) {
				_holder.beginendDateLayout.setVisibility(View.VISIBLE);
				_holder.monthView.setVisibility(View.GONE);
				_holder.beginDateView.setText(flow.getSelDate().getBeginDate());
				_holder.endDateView.setText(flow.getSelDate().getEndDate());
			} else {
				_holder.beginendDateLayout.setVisibility(View.GONE);
				_holder.monthView.setVisibility(View.VISIBLE);
				Date payDate = DateUtil.parseDate(flow.getPayTime());
				Date date = new Date();
				// In the current year the label is 本月 for the current month; otherwise it is
				// getMonth plus one followed by 月, since getMonth counts from zero. Any other year
				// shows the year and month.
				if(date.getYear() == payDate.getYear()){
					if(date.getMonth() == payDate.getMonth()){
						_holder.monthView.setText(DateUtil.formatDate(payDate, "本月"));
					}else{
						_holder.monthView.setText((payDate.getMonth() + 1) + "月");
					}
				}
				if(date.getYear() != payDate.getYear()){
					_holder.monthView.setText(DateUtil.formatDate(payDate, "yyyy年-MM月"));
				}
			}
			_holder.totalOutlayView.setText("支出￥" + flow.getTotalOutlay());
			_holder.totalIncomeView.setText("收入￥" + flow.getTotalIncome());
		}

		// Every row gets a fresh listener so a recycled view acts for its current item. Only show
		// type 0 opens the detail screen, so section headers ignore taps.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flow.getShowType() == 0){
					FlowDetailActivity.start(context, flow);
				}
			}
		});

		return convertView;
	}

	private void setMarkIcon(boolean isMark, ImageView view) {
		if (isMark)
			view.setImageResource(R.drawable.stat_star_a);
		else
			view.setImageResource(R.drawable.star_b);
	}
	
	@Override
	public int getViewTypeCount() {
		// With two view types, show types must be 0 or 1, because every value from getItemViewType
		// has to lie below this count.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		FlowInfo flow = (FlowInfo) getItem(position);
		return flow.getShowType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Section header rows, show type 1, are the ones the pinned list keeps stuck at the top.
		return viewType == 1;
	}
	
	static class FlowStatHolder {
		//头
		View topLayout;
		//标注
		ImageView markImage;
		//业务名称
		TextView flowNameView;
		//金额
		TextView amountView;
		//时间
		TextView dayView;
		//余额
		TextView balanceView;
		//带日期选择的
		View dateLayout;
		//带开始，结束日期的layout
		View beginendDateLayout;
		//开始日期
		TextView beginDateView;
		//结束日期
		TextView endDateView;
		//月份
		TextView monthView;
		//支出
		TextView totalOutlayView;
		//收入
		TextView totalIncomeView;
	}
	
	/**
	 * 设置标注
	 */
	private class MarkTask extends LoadingTask {
		/**
		 * The holder and flow come from the tapped row. The mark field is filled by requestMark in
		 * the background step and read by handleResult afterwards.
		 */
		FlowStatHolder holder;
		FlowInfo flow;
		Boolean mark;

		public MarkTask(Context context, int resourceMessageId,
				int errorMessageId, FlowStatHolder holder, FlowInfo flow) {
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
				// Only the first argument is read. Any exception from the call is printed, and
				// null is returned.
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
			// Only status "1" stores the new mark as 1 or 0, switches the icon on the captured
			// holder and rebinds the list.
			if (result.getStatus().equals("1")) {
				flow.setMark(mark ? 1 : 0);
				setMarkIcon(mark, holder.markImage);
				FlowStatAdapter2.this.notifyDataSetChanged();
			}
		}
	}
}
