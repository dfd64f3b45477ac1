/*
 * Lists payment records from a list handed in at construction, one order_channe_item row each.
 * getView fills in the amount with a unit suffix, the confirm time, a channel label and icon
 * chosen by platform code, and the payer name, with the operator in parentheses when present. It
 * also sets arrive type and commission, and loads the payer avatar with Picasso when a non-empty
 * URL is given. Count, item and id all come from the stored list reference, with the id equal to
 * the position.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderChannelAdapter extends BaseAdapter {

private Context context;  //运行上下文
/**
 * getCount calls size() on this list, so it must not be null when the list asks for rows.
 */
private List<OrderBillsInfo> orders;  //交易流水信息集合
private OrderChannelAdapter self;
public OrderChannelAdapter(Context context, List<OrderBillsInfo> orders) {
        this.self = this;
        this.context = context;
        this.orders = orders;
        }

@Override
public int getCount() {
        return orders.size();
        }

@Override
public Object getItem(int position) {
        return orders.get(position);
        }

@Override
public long getItemId(int position) {
        // The row id is the position, so ids shift when items move.
        return position;
        }

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderChannelViewHolder holder;
        // With no recycled row, a row is inflated and its child views are cached in a holder
        // stored as the tag.
        if (convertView == null) {
        holder = new OrderChannelViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.order_channe_item, null);
        holder.bottomDetailLayout = convertView.findViewById(R.id.bottom_detail_layout);
        holder.amountLayout = convertView.findViewById(R.id.amount_layout);
        holder.arrowView = convertView.findViewById(R.id.img_arrow);
        holder.channelImageView = convertView.findViewById(R.id.img_channel);
        holder.payHeadImageView = convertView.findViewById(R.id.img_payhead);
        holder.channelView = convertView.findViewById(R.id.tv_channel);
        holder.orderAmountView = convertView.findViewById(R.id.tv_orderamount);
        holder.payTimeView = convertView.findViewById(R.id.tv_paytime);
        holder.commissionView = convertView.findViewById(R.id.tv_commission);
        holder.arriveTypeView = convertView.findViewById(R.id.tv_arrive_type);
        holder.payUserView = convertView.findViewById(R.id.tv_payuser);
        convertView.setTag(holder);

        } else {
        holder = (OrderChannelViewHolder) convertView.getTag();

        }

        if (holder != null && orders != null) {
        Log.i("orderBillsInfos", "getView: "+orders.toString());
        // The amount is concatenated with a unit character; for example, an amount of 12.50 is
        // shown with that character appended.
        holder.orderAmountView.setText(orders.get(position).getAmount() + "元");
        holder.payTimeView.setText(orders.get(position).getConfirmTime() + "");
        // Codes "0" to "4" each set a label and an icon, and codes 0 and 4 share one icon. For any
        // other code, the label and icon keep whatever the row showed before, which on a recycled
        // row is the previous item's.
        if (orders.get(position).getPayChannelPlatform().equals("0") ) {
            holder.channelView.setText("未知");
            holder.channelImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.moneypicket));
        }
        if (orders.get(position).getPayChannelPlatform().equals("4") ) {
            holder.channelView.setText("余额支付");
            holder.channelImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.moneypicket));
        }

        if (orders.get(position).getPayChannelPlatform().equals("1") ) {
            holder.channelView.setText("银联支付");
            holder.channelImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.unionpay));
        }
        if (orders.get(position).getPayChannelPlatform().equals("2") ) {
            holder.channelView.setText("微信支付");
            holder.channelImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.weixinpay));
        }
        if (orders.get(position).getPayChannelPlatform().equals("3") ) {
            holder.channelView.setText("支付宝");
            holder.channelImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.alipaypn));
        }
        // With an operator present the text reads name(operator), for example A and 7 give A(7).
        // Without one, only the name is shown.
        if (orders.get(position).getPayOperator() != null) {

            holder.payUserView.setText( orders.get(position).getPayOperatorName()+"" + "(" + orders.get(position).getPayOperator() + ")");
        } else {
            holder.payUserView.setText(orders.get(position).getPayOperatorName());
        }
        holder.arriveTypeView.setText(orders.get(position).getArriveType());
        holder.commissionView.setText(orders.get(position).getPayCommission());
        // Picasso runs only when the image URL is non-null and non-empty. Otherwise the image view
        // keeps its earlier content, which on a recycled row may be the previous avatar.
        if (orders.get(position).getPayOperatorImg() != null && !orders.get(position).getPayOperatorImg().equals("") ) {

            Picasso.get()
                    .load(orders.get(position).getPayOperatorImg())
                    .placeholder(context.getResources().getDrawable(R.drawable.default_logo))
                    .into(holder.payHeadImageView);
        }


        }

        return convertView;
        }

/**
 * Caches an order row's child views and is stored as the row's tag.
 */
class OrderChannelViewHolder {

    TextView orderAmountView;
    TextView payTimeView;
    TextView channelView;
    CircleImageView channelImageView;
    CircleImageView payHeadImageView;
    TextView payUserView, arriveTypeView, commissionView;
    RelativeLayout amountLayout;
    LinearLayout bottomDetailLayout;
    ImageView arrowView;

}

}
