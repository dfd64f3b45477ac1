/*
 * Binds statistic rows labelled either by month or by day of month, each with an amount and an
 * amount ratio shown as text and on a progress bar. monthMode, true by default and changed through
 * setMonthMode, decides how getDate() is parsed and which suffix the label gets. Row views are
 * inflated once and reused through a view holder stored as the tag.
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
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.model.ResponseModel.order.v2.statistic.StatisticItemInfo;

public class YearMonthStatisticAdapter extends ListBaseAdapter<StatisticItemInfo> {

    Boolean monthMode=true;
    public YearMonthStatisticAdapter(Context mcontext) {
        super(mcontext);
    }

    /**
     * No redraw is requested here, so rows show the new mode only when they are next bound.
     */
    public void setMonthMode(Boolean monthMode){
        this.monthMode=monthMode;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        StatisticItemInfo info=this.items.get(position);
        YearMonthViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder= new YearMonthViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_order_statistic_year_month,null);
            viewHolder.indexView=(TextView)convertView.findViewById(R.id.indexView);
            viewHolder.amountView=(TextView)convertView.findViewById(R.id.amountView);
            viewHolder.progressTxtView=(TextView)convertView.findViewById(R.id.progressTxtView);
            viewHolder.progressView=(ProgressBar)convertView.findViewById(R.id.progressView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (YearMonthViewHolder) convertView.getTag();
        }

        // Any exception from parsing, formatting or Integer.valueOf is caught and dropped, so the
        // amount and ratio below are still bound and only the label is skipped.
        try{
            String monthStr;
            if(monthMode){
                // A "yyyy-MM" value whose month is 07 formats to "07", Integer.valueOf drops the
                // leading zero, and the label reads "7月" (month 7).
                monthStr= DateUtil.formatDate(DateUtil.parseDate(info.getDate(), "yyyy-MM"), "MM");
                viewHolder.indexView.setText(Integer.valueOf(monthStr) + "月");

            }else
            {
                // Parsed with parseDate's default pattern; a day of 05 becomes "5日" (day 5).
                monthStr= DateUtil.formatDate(DateUtil.parseDate(info.getDate()), "dd");
                viewHolder.indexView.setText(Integer.valueOf(monthStr) + "日");
            }


        }catch (Exception ex){}
        viewHolder.amountView.setText(info.getAmount());
        // A ratio of 8.4 reads "8.40%" as text and sets the bar to 8 after the int cast.
        viewHolder.progressTxtView.setText(String.format("%.2f%%", info.getAmountRatio()));
        viewHolder.progressView.setProgress((int) info.getAmountRatio());
        return convertView;
    }


    static class YearMonthViewHolder{
        TextView indexView;
        TextView amountView;
        TextView progressTxtView;
        ProgressBar progressView;
    }
}
