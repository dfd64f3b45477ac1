/*
 * Shows grouped trade statistics, one row per DayStatDetailInfo, with the group name, bill count
 * and total amount. Tapping a row opens TradeFlowsActivity for that group using the stat key
 * supplied through setStatKey. Views are reused through a holder kept in the view tag.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.stat.TradeFlowsActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatDetailInfo;

public class MonthStatAdapter extends ListBaseAdapter<DayStatDetailInfo> {

    /**
     * Passed unchanged to TradeFlowsActivity on each tap; it stays null until setStatKey is
     * called.
     */
    private String statKey;
    public MonthStatAdapter(Context context) {
        super(context);
    }

    public void setStatKey(String statKey){
        this.statKey = statKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthStatHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = null;
            // Uses the inherited activity's inflater if present, and otherwise the context's.
            if (activity != null){
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            }else{
                layoutInflater = LayoutInflater.from(context);
            }
            convertView = layoutInflater.inflate(R.layout.listview_item_monthstat, null);
            viewHolder = new MonthStatHolder();
            viewHolder.dateOrName = (TextView) convertView.findViewById(R.id.dateOrNameView);
            viewHolder.billCount = (TextView) convertView.findViewById(R.id.billCountView);
            viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.totalAmountView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MonthStatHolder) convertView.getTag();
        }
        final DayStatDetailInfo info = items.get(position);
        viewHolder.dateOrName.setText(info.getGroupName());
        // Concatenating with "" turns the count into a string, so it is never passed to setText as
        // a number.
        viewHolder.billCount.setText("" + info.getBillCount());

        // The amount goes through Float.valueOf and is printed with two decimals, so a total of
        // "12.3" becomes "12.30".
        viewHolder.totalAmount.setText(String.format("%.2f", Float.valueOf(info.getTotalAmount())));
        // A new listener is set on every bind, so the captured info belongs to the row now shown
        // even when the view is reused.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeFlowsActivity.launchWithChannel(context , statKey , null, null, null,
                        info.getGroupId(), info.getGroupName(), null, info);
            }
        });
        return convertView;
    }

    /**
     * Holds the three text views, looked up once when a row is inflated.
     */
    static class MonthStatHolder {
        TextView dateOrName;
        TextView billCount;
        TextView totalAmount;
    }
}
