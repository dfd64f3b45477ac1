/*
 * Shows income and expense statistics grouped by in/out type. Each FlowStat row shows its group
 * name with a bill count and a two-decimal total. The first row is drawn larger and in black, and
 * the rest smaller and in gray. Tapping a row opens ExternalFlowRecordActivity with the date range
 * and type from `setQueryParams` plus that row's group name, so `setQueryParams` should be called
 * before rows can be tapped.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.flow.ExternalFlowRecordActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowStat;

/**
 * 收支按出入类型统计显示
 */
public class FlowOutInAdapter extends ListBaseAdapter<FlowStat> {
    public FlowOutInAdapter(Context context) {
        super(context);
    }

    String beginDate;
    String endDate;
    String typeId;

    public void setQueryParams(String beginDate, String endDate, String typeId) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.typeId = typeId;
    }

    /**
     * The id is simply the position.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FlowStatViewHolder holder = null;

        if (view == null) {
            holder = new FlowStatViewHolder();

            view = LayoutInflater.from(this.context).inflate(R.layout.listview_flowoutin_item, null);
            holder.groupName = (TextView) view.findViewById(R.id.groupNameView);
            holder.totalAmount = (TextView) view.findViewById(R.id.totalAmountView);

            view.setTag(holder);
        } else {
            holder = (FlowStatViewHolder) view.getTag();
        }

        if (holder != null) {
            // For example, group "Cash" with 3 bills shows "Cash(3笔)". The total is converted with
            // Float.valueOf and shown with two decimals, so 12.5 becomes "12.50".
            holder.groupName.setText(items.get(position).getGroupName() + "(" + items.get(position).getBillCount() + "笔)");
            holder.totalAmount.setText(String.format("%.2f", Float.valueOf(items.get(position).getTotalAmount())));

            // Both branches set size and color because recycled views keep the style of the row
            // they last showed.
            if (position == 0) {
                holder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.totalAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                holder.groupName.setTextColor(context.getResources().getColor(R.color.txt_black));
                holder.totalAmount.setTextColor(context.getResources().getColor(R.color.txt_black));
            } else {
                holder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.totalAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                holder.groupName.setTextColor(context.getResources().getColor(R.color.txt_gray));
                holder.totalAmount.setTextColor(context.getResources().getColor(R.color.txt_gray));
            }
        }

        // The listener is replaced on each bind so that it captures the current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalFlowRecordActivity.start(context, beginDate, endDate, typeId, items.get(position).getGroupName());
            }
        });

        return view;
    }

    class FlowStatViewHolder {
        TextView groupName;
        TextView totalAmount;
    }
}
