/*
 * Binds ranked staff rows, each showing a 1-based rank, an amount, the user's name and an unpaid
 * ratio as text and on a progress bar. Row views are inflated once and kept in a view holder set
 * as the tag, so recycled rows are only given new values.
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

import com.evrinor.web.model.ResponseModel.order.v2.statistic.StaffStatisticInfo;

public class StaffStatisticAdapter extends ListBaseAdapter<StaffStatisticInfo> {

    public StaffStatisticAdapter(Context mcontext) {
        super(mcontext);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        StaffStatisticInfo info=this.items.get(position);
        StaffStatisticViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder= new StaffStatisticViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_order_statistic_receiptcardsorstaffs,null);
            viewHolder.indexView=(TextView)convertView.findViewById(R.id.indexView);
            viewHolder.amountView=(TextView)convertView.findViewById(R.id.amountView);
            viewHolder.nameView=(TextView)convertView.findViewById(R.id.nameView);
            viewHolder.progressTxtView=(TextView)convertView.findViewById(R.id.progressTxtView);
            viewHolder.progressView=(ProgressBar)convertView.findViewById(R.id.progressView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StaffStatisticViewHolder) convertView.getTag();
        }
        // Position plus one gives the rank, so the first row reads "1".
        viewHolder.indexView.setText("" + (position +1));
        viewHolder.amountView.setText(info.getAmount());
        viewHolder.nameView.setText(info.getUserName());
        // An unpaid ratio of 12.5 prints as "12.50%", and the cast to int drops the fraction, so
        // the bar is set to 12.
        viewHolder.progressTxtView.setText(String.format("%.2f%%", info.getUnpaidRatio()));
        viewHolder.progressView.setProgress((int) info.getUnpaidRatio());
        return convertView;
    }


    /**
     * Holds the child views found when the row is inflated, so recycled rows skip the findViewById
     * calls.
     */
    static class StaffStatisticViewHolder{
        TextView indexView;
        TextView amountView;
        TextView nameView;
        TextView progressTxtView;
        ProgressBar progressView;
    }
}
