/*
 * Binds payment-flow entries to rows that show day, title, amount and month. A month header
 * appears only where the month differs from the row above. Views are looked up once per inflated
 * row and cached in a holder stored in the view's tag, so recycled rows skip the lookups. Tapping
 * a row opens the flow detail screen for that entry's flow number.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.NullahFlowsDetailsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;

public class PaymentFlowAdapter extends ListBaseAdapter<PaymentFlowListItem> {
    public PaymentFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the row id, so an item's id changes when items before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PaymentFlowViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PaymentFlowViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_flowlist_item, null);
            viewHolder.monthLayout=view.findViewById(R.id.monthLayout);
            viewHolder.dayView=view.findViewById(R.id.dayView);
            viewHolder.titleView=view.findViewById(R.id.titleView);
            viewHolder.amountView=view.findViewById(R.id.amountView);
            viewHolder.monthView = view.findViewById(R.id.monthView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PaymentFlowViewHolder) view.getTag();
        }

        if(viewHolder!=null)
        {
            viewHolder.dayView.setText(items.get(position).getDay());
            viewHolder.amountView.setText(items.get(position).getAmount());
            viewHolder.titleView.setText(items.get(position).getTitle());
            viewHolder.monthView.setText(items.get(position).getMonth());

            // the month header is shown only on the first item of each month
            if(position>0)
            {
                // For months A, A, B: row 0 shows its header, row 1 hides it and row 2 shows it
                // again. The previous row's month must be non-null for this equals call.
                if(items.get(position-1).getMonth().equals(items.get(position).getMonth()))
                    viewHolder.monthLayout.setVisibility(View.GONE);
                else
                    viewHolder.monthLayout.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.monthLayout.setVisibility(View.VISIBLE);

            // This runs after the plain setText above, so whatever setAmountText writes replaces
            // the raw amount text.
            WebApplication.getInstance().setAmountText(viewHolder.amountView,items.get(position).getAmount(),12);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched when the row is tapped, using the position captured when
                    // the row was bound.
                    NullahFlowsDetailsActivity.start(context,items.get(position).getFlowNo());
                }
            });
        }
        return view;
    }

    class PaymentFlowViewHolder
    {
        View monthLayout;
        TextView monthView;
        TextView dayView;
        TextView titleView;
        TextView amountView;
    }
}
