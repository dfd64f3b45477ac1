/*
 * Shows combined order flow entries as rows with amount and flow type name. Tapping a row opens
 * the flow details screen for that entry's flow number. Entries come from the base adapter's
 * items, and each row id is its position.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.NullahFlowsDetailsActivity;
import com.evrinor.web.model.ResponseModel.OrderCombFlows;

public class OrderFlowListAdapter extends ListBaseAdapter<OrderCombFlows> {
    public OrderFlowListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrderFlowViewHolder holder;
        // With no recycled row, a row is inflated and its two text views are cached in a holder
        // stored as the tag.
        if (convertView == null) {
            holder = new OrderFlowViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_flow_item, null);
            holder.amountView = convertView.findViewById(R.id.amountView);
            holder.flowTypeNameView = convertView.findViewById(R.id.flowTypeNameView);
            convertView.setTag(holder);

        } else {
            holder = (OrderFlowViewHolder) convertView.getTag();
        }
        if (holder != null ) {
            holder.amountView.setText(items.get(position).getAmount());
            holder.flowTypeNameView.setText(items.get(position).getFlowTypeName());

            // The listener calls items.get(position) at tap time, not at bind time, so it reads
            // whatever entry is at that position when tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullahFlowsDetailsActivity.start(context, items.get(position).getFlowNo());

                }
            });
        }

        return convertView;
    }

    class OrderFlowViewHolder {
        TextView amountView;
        TextView flowTypeNameView;

    }
}
