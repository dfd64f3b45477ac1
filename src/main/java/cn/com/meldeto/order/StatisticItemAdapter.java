/*
 * Binds ranked statistic rows, each showing a 1-based rank, an amount, a name and the amount's
 * ratio as text and on a progress bar. Each row's views are inflated once, held in a view holder
 * set as the tag, and reused from that tag when ListView recycles the row.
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

import com.evrinor.web.model.ResponseModel.order.v2.statistic.StatisticItemInfo;

public class StatisticItemAdapter extends ListBaseAdapter<StatisticItemInfo> {

    public StatisticItemAdapter(Context mcontext) {
        super(mcontext);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        StatisticItemInfo info=this.items.get(position);
        StatisticItemViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder= new StatisticItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_order_statistic_receiptcardsorstaffs,null);
            viewHolder.indexView=(TextView)convertView.findViewById(R.id.indexView);
            viewHolder.amountView=(TextView)convertView.findViewById(R.id.amountView);
            viewHolder.nameView=(TextView)convertView.findViewById(R.id.nameView);
            viewHolder.progressTxtView=(TextView)convertView.findViewById(R.id.progressTxtView);
            viewHolder.progressView=(ProgressBar)convertView.findViewById(R.id.progressView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StatisticItemViewHolder) convertView.getTag();
        }
        // The rank is the position plus one, so position 4 shows "5".
        viewHolder.indexView.setText("" + (position +1));
        viewHolder.amountView.setText(info.getAmount());
        viewHolder.nameView.setText(info.getName());
        // An amount ratio of 66.666 reads "66.67%" as text, while the bar receives the truncated
        // value 66.
        viewHolder.progressTxtView.setText(String.format("%.2f%%", info.getAmountRatio()));
        viewHolder.progressView.setProgress((int) info.getAmountRatio());
        return convertView;
    }


    /**
     * Holds the child views found at inflation, so rebinding a recycled row needs no more lookups.
     */
    static class StatisticItemViewHolder{
        TextView indexView;
        TextView amountView;
        TextView nameView;
        TextView progressTxtView;
        ProgressBar progressView;
    }
}
