/*
 * Lists recharge offers with a title, a face value and a price to pay, and opens a
 * RechargePayDialog for the tapped offer. Rows are recycled through a ViewHolder kept in the row
 * tag.
 */
package cn.com.talrolor.ui.adapter.fictitious;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.fictitious.RechargeActivityInfo;
import com.evrinor.web.widget.RechargePayDialog;

public class RechargeActivityAdapter extends ListBaseAdapter<RechargeActivityInfo> {

    public RechargeActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();
            row = LayoutInflater.from(context).inflate(R.layout.listview_item_recharge_activity, null);

            holder.priceView = (TextView) row.findViewById(R.id.priceView);
            holder.titleView = (TextView) row.findViewById(R.id.titleView);
            holder.payPriceView = (TextView) row.findViewById(R.id.payPriceView);

            // store the holder with the view.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final RechargeActivityInfo rechargeInfo = items.get(position);
        holder.titleView.setText(rechargeInfo.getTitle());
        // The face value is cast to int, which drops the fraction: 100.9 shows as "100".
        holder.priceView.setText(String.format("%d", (int) rechargeInfo.getPriceFloat()));
        // The pay price keeps two decimals, so 99.5 shows as "99.50".
        holder.payPriceView.setText(String.format("%.2f", rechargeInfo.getPayPriceFloat()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog takes an Activity, so this adapter must be built with an Activity as
                // its context; any other context makes the cast throw on tap.
                new RechargePayDialog((Activity) context, rechargeInfo).show();
            }
        });

        return row;
    }


    static class ViewHolder {
        TextView titleView;
        TextView priceView;
        TextView payPriceView;
    }
}
