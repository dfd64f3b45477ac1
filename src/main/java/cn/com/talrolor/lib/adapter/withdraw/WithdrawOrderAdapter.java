/*
 * Binds each withdrawal order record from the inherited items list to a recycled list row, showing
 * flow type with card number, time, amount and status text. Row views are looked up once per
 * inflated row and cached in a ViewHolder stored as the view's tag, so reused rows skip
 * findViewById. A status of 1 shows the status text in black, and any other value shows it in red.
 */
package cn.com.talrolor.lib.adapter.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.withdraw.d0.WithDrawOrderInfo;

public class WithdrawOrderAdapter extends ListBaseAdapter<WithDrawOrderInfo> {
    
    public WithdrawOrderAdapter(Context ctx) {
        super(ctx);
    }
    
    /**
     * Holds the child views of one inflated row; it is attached with setTag and read back when the
     * row comes back as convertView.
     */
    static class ViewHolder {
        View rootView;
        TextView typeView;
        TextView dayView;
        TextView amountView;
        TextView statusView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WithDrawOrderInfo orderInfo = items.get(position);
        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_withdraworder, null);
            holder.rootView = convertView.findViewById(R.id.topLayout);
            holder.typeView = (TextView)convertView.findViewById(R.id.orderTypeTextView);
            holder.amountView = (TextView)convertView.findViewById(R.id.amountView);
            holder.dayView = (TextView)convertView.findViewById(R.id.dayView);
            holder.statusView = (TextView)convertView.findViewById(R.id.statusView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.typeView.setText(orderInfo.getFlowType() + "(尾号"+orderInfo.getCardNo()+")");
        holder.dayView.setText(orderInfo.getFlowTime());
        holder.amountView.setText(orderInfo.getFlowAmount());
        holder.statusView.setText(orderInfo.getFlowStatusTxt());
        // Both branches set a color because the row may be a recycled one that still carries the
        // previous order's color.
        if(orderInfo.getFlowStatus()==1){
        	holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }else{
        	holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_red));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
    
}
