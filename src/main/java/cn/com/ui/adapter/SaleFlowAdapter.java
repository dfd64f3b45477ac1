/*
 * Binds combined sale-flow records to rows that show commission, withdrawn commission, received
 * amount, card and channel. Each of the two commission amounts is clickable and opens the flow
 * detail screen with its own flow number. The other three fields are display only. Views are
 * cached in a holder stored in the row's tag.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.NullahFlowsDetailsActivity;
import com.evrinor.web.model.ResponseModel.OrderSaleCombFlows;

public class SaleFlowAdapter extends ListBaseAdapter<OrderSaleCombFlows> {
    public SaleFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SaleFlowViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SaleFlowViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_saleflow_item, null);
            viewHolder.commissionAmountView = view.findViewById(R.id.commissionAmountView);
            viewHolder.withdrawCommissionAmountView = view.findViewById(R.id.withdrawCommissionAmountView);
            viewHolder.recieveAmountView = view.findViewById(R.id.recieveAmountView);
            viewHolder.cardView = view.findViewById(R.id.cardView);
            viewHolder.channelView = view.findViewById(R.id.channelView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SaleFlowViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            viewHolder.commissionAmountView.setText(items.get(position).getCommissionAmount());
            viewHolder.withdrawCommissionAmountView.setText(items.get(position).getWithdrawCommissionAmount());
            viewHolder.recieveAmountView.setText(items.get(position).getRecieveAmount());
            viewHolder.cardView.setText(items.get(position).getCard());
            viewHolder.channelView.setText(items.get(position).getChannel());
            // Listeners are set again on every bind, so a recycled row opens the flows of its
            // current position rather than the position it was first built for.
            viewHolder.commissionAmountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The commission amount opens the commission flow; the withdrawn amount below
                    // opens the withdrawal flow.
                    NullahFlowsDetailsActivity.start(context, items.get(position).getCommissionFlowNo());
                }
            });
            viewHolder.withdrawCommissionAmountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullahFlowsDetailsActivity.start(context, items.get(position).getWithdrawCommissionFlowNo());
                }
            });
        }
        return view;
    }

    class SaleFlowViewHolder {
        TextView commissionAmountView;
        TextView withdrawCommissionAmountView;
        TextView recieveAmountView;
        TextView cardView;
        TextView channelView;
    }
}
