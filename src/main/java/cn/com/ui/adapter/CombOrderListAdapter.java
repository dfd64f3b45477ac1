/*
 * Binds each combined-order record to a record_enterprise_item row for a list view, reusing
 * inflated rows through a holder kept in the row's tag. Each row shows avatar, name, month
 * figures, amount, creation time, product and status. The status is coloured by pay state. The
 * month header is shown only when the month differs from the previous item, so the items must be
 * grouped by month for each month's header to appear just once.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;

public class CombOrderListAdapter extends ListBaseAdapter<CombOrderItemInfo> {


    public CombOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        System.out.println("OrderComListAdapter getView i:" + i);
        final CombOrderViewHolder holder;
        // A null convertView means there is no recycled row to reuse. A new row is inflated and
        // its child views are cached in a holder, so later binds skip findViewById.
        if (convertView == null) {
            holder = new CombOrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.record_enterprise_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.monthView = (TextView) convertView.findViewById(R.id.monthView);
            holder.monthAmountView = (TextView) convertView.findViewById(R.id.monthAmountView);
            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.createtimeView);
            holder.monthLayout = convertView.findViewById(R.id.monthLayout);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarView);
            holder.productView = (TextView) convertView.findViewById(R.id.productView);
            holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
            convertView.setTag(holder);
        } else {
            holder = (CombOrderViewHolder) convertView.getTag();
        }
        // items is held by the base adapter and is indexed directly by position, so i must be
        // below its size.
        final CombOrderItemInfo info = items.get(i);

        Log.i("OrderListAdapter", "getView: " + info.toString());
        if (holder != null && info != null) {

            Picasso.get()
                    .load(info.getAvatar())
                    .placeholder(R.drawable.default_logo)
                    .into(holder.avatarView);
            holder.nameView.setText(info.getName());
            holder.monthView.setText(info.getMonth());
            holder.monthAmountView.setText(info.getMonthAmount());
            holder.amountView.setText(info.getAmount());
            holder.createTimeView.setText(info.getCreateTime());
            holder.productView.setText(info.getProduct());
            holder.statusView.setText(info.getStatus());
            try {
                // The amount text is parsed as a double for the application's amount binding. A
                // non-numeric amount throws NumberFormatException, which is swallowed here, so the
                // raw text set just above stays.
                WebApplication.getInstance().bindAmountView(holder.amountView, Double.valueOf(info.getAmount()));
            } catch (NumberFormatException e) {

            }


            // Every payStatus other than 1, such as 0 or 2, is shown in red. Only 1 is shown in
            // gray.
            if (info.getPayStatus() != 1) {

                holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_red));
            } else {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_gray));
            }


            // The month header is shown only on the first item of each month
            if (i > 0) {
                // Months "A", "A", "B" at positions 0, 1 and 2 show the header at 0 and 2 and hide
                // it at 1. Every branch sets the visibility, because a recycled row may carry the
                // previous row's setting.
                if (items.get(i - 1).getMonth().equals(info.getMonth())) {
                    holder.monthLayout.setVisibility(View.GONE);
                } else {
                    holder.monthLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.monthLayout.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each bind, so a recycled row does not keep an older one.
            // Its body does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's child views and is stored as the row's tag.
     */
    private class CombOrderViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView monthView;
        TextView monthAmountView;
        TextView amountView;
        TextView createTimeView;
        TextView productView;
        TextView statusView;
        View monthLayout;
    }
}
