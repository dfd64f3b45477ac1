/*
 * Shows one row per StatInfo with its date, total profit and bill count. Row views are inflated
 * once and reused through a holder kept in the view tag.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.dividend.StatInfo;

public class DividendStatAdapter extends ListBaseAdapter<StatInfo> {

    public DividendStatAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatInfo info = items.get(position);

        DividendStatHolder holder = null;
        if (convertView == null) {
            holder = new DividendStatHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_dividend_stat, null);
            holder.date = (TextView) convertView.findViewById(R.id.dataView);
            holder.totalProfit = (TextView) convertView.findViewById(R.id.totalProfitView);
            holder.totalCount = (TextView) convertView.findViewById(R.id.totalCountView);
            convertView.setTag(holder);
        } else {
            holder = (DividendStatHolder) convertView.getTag();
        }

        holder.date.setText(info.getDate());
        // Profit gets a yen sign and two decimals, so 3.456 becomes "￥3.46". The count gets the
        // "笔" suffix through %s, so 7 becomes "7笔".
        holder.totalProfit.setText(String.format("￥%.2f", info.getTotalProfit()));
        holder.totalCount.setText(String.format("%s笔", info.getTotalCount()));
        return convertView;
    }

    /**
     * Caches the three text views, so findViewById runs only when a row is first inflated.
     */
    static class DividendStatHolder {
        TextView date;
        TextView totalProfit;
        TextView totalCount;
    }
}
