/*
 * Shows statistics grouped by flow type. Each FlowStat row shows its group name with a bill count
 * and a two-decimal total. The first row is larger and black, and the rest smaller and gray.
 * Tapping a row opens FlowWithTypeActivity with the date range and type from `setQueryParams`,
 * plus that row's group id and name. `setQueryParams` therefore needs to run before rows are
 * tapped.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.flow.FlowWithTypeActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowStat;

/**
 * 按类型统计显示内容
 */
public class FlowTypeAdapter extends ListBaseAdapter<FlowStat> {

    public FlowTypeAdapter(Context context) {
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
        FlowTypeViewHolder holder = null;

        if (view == null) {
            holder = new FlowTypeViewHolder();

            view = LayoutInflater.from(this.context).inflate(R.layout.listview_flowoutin_item, null);
            holder.groupName = (TextView) view.findViewById(R.id.groupNameView);
            holder.totalAmount = (TextView) view.findViewById(R.id.totalAmountView);

            view.setTag(holder);
        } else {
            holder = (FlowTypeViewHolder) view.getTag();
        }

        if (holder != null) {
            // For example, group "Rent" with 2 bills shows "Rent(2笔)". A total of 80 is shown as
            // "80.00".
            holder.groupName.setText(items.get(position).getGroupName() + "(" + items.get(position).getBillCount() + "笔)");
            holder.totalAmount.setText(String.format("%.2f", Float.valueOf(items.get(position).getTotalAmount())));

            // Both branches set size and color because a recycled view keeps whatever style it was
            // last given.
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

        // Rebound each time so that the listener reads the group id and name at the current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowWithTypeActivity.start(context, beginDate, endDate, items.get(position).getGroupId(), typeId, items.get(position).getGroupName());
            }
        });
        return view;
    }

    class FlowTypeViewHolder {
        TextView groupName;
        TextView totalAmount;
    }
}
