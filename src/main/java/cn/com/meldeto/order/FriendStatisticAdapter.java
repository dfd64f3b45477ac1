/*
 * Binds ranked friend rows, each showing a 1-based rank, an amount, the friend's name and an
 * unpaid ratio both as text and on a progress bar. The row views are inflated once, kept in a view
 * holder set as the view's tag, and fetched from that tag when a row is recycled, so each later
 * call only resets the five values.
 */
package cn.com.meldeto.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.order.v2.statistic.FriendOrderStatisticInfo;

public class FriendStatisticAdapter extends ListBaseAdapter<FriendOrderStatisticInfo> {

    public FriendStatisticAdapter(Context mcontext) {
        super(mcontext);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        FriendOrderStatisticInfo info=this.items.get(position);
        FriendStatisticViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder= new FriendStatisticViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_order_statistic_receiptcardsorstaffs,null);
            viewHolder.indexView=(TextView)convertView.findViewById(R.id.indexView);
            viewHolder.amountView=(TextView)convertView.findViewById(R.id.amountView);
            viewHolder.nameView=(TextView)convertView.findViewById(R.id.nameView);
            viewHolder.progressTxtView=(TextView)convertView.findViewById(R.id.progressTxtView);
            viewHolder.progressView=(ProgressBar)convertView.findViewById(R.id.progressView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendStatisticViewHolder) convertView.getTag();
        }
        // The rank is the position plus one, so position 0 shows "1".
        viewHolder.indexView.setText("" + (position +1));
        viewHolder.amountView.setText(info.getAmount());
        viewHolder.nameView.setText(info.getFriendName());
        // A ratio of 42.567 is shown as "42.57%" while the bar gets the truncated whole number 42.
        viewHolder.progressTxtView.setText(String.format("%.2f%%", info.getUnpaidRatio()));
        viewHolder.progressView.setProgress((int) info.getUnpaidRatio());
        return convertView;
    }


    /**
     * Holds the five child views found at inflation so recycled rows skip the lookups.
     */
    static class FriendStatisticViewHolder{
        TextView indexView;
        TextView amountView;
        TextView nameView;
        TextView progressTxtView;
        ProgressBar progressView;
    }
}
