/*
 * Lists statistic rows, each labelled by group or date with a bill count and total amount, and
 * routes taps to deeper statistics screens. Callers set year, owner and stat type through the
 * setters. The click handler reads those fields when it fires, not when the row is bound. A row
 * with a group id opens yearly staff statistics when statType is 1. A row without one opens
 * monthly statistics for the owner, using the row's date as the month.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.stat.MonthStatActivity;
import com.evrinor.web.activity.stat.YearStatActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.StatDetailInfo;

public class StatDetailListAdapter extends ListBaseAdapter<StatDetailInfo> {

    private String year;



    protected String ownerId;
    protected String ownerName;

    /**
     * Defaults to 1, the only value for which group rows react to taps.
     */
    private int statType = 1;

    public StatDetailListAdapter(Context context) {
        super(context);
    }


    /**
     * The owner id and name go to the month screen. Until they are set, ownerId is null and date
     * rows do nothing on tap.
     */
    public void setOwner(String ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatDetailViewHolder holder;
        if (convertView == null) {
            holder = new StatDetailViewHolder();
            LayoutInflater inflater = null;
            // When the base adapter holds an activity, that activity's inflater is used. Otherwise
            // an inflater is taken from the context.
            if (this.activity != null) {
                System.out.println("mcontext come");
                inflater =  activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(
                    R.layout.listview_item_monthstat, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.dateOrNameView);
            holder.billCountView = (TextView) convertView.findViewById(R.id.billCountView);
            holder.totalAmountView = (TextView) convertView.findViewById(R.id.totalAmountView);
            convertView.setTag(holder);
        } else {
            holder = (StatDetailViewHolder) convertView.getTag();
        }
        final StatDetailInfo info = items.get(position);
        // A non-empty group name is used as the label. Otherwise the date is used.
        if (info.getGroupName() != null && !info.getGroupName().equals("")) {
            holder.nameView.setText(info.getGroupName());
        } else {
            holder.nameView.setText(info.getDate());
        }

        holder.billCountView.setText(info.getBillCount());
        // The total is parsed as a float and shown with two decimals, so "12.5" becomes "12.50".
        // Text that is not numeric throws NumberFormatException.
        holder.totalAmountView.setText(String.format("%.2f", Float.valueOf(info.getTotalAmount())));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty group id selects the group branch, and any other statType leaves the
                // tap without effect.
                if (info.getGroupId() != null && !info.getGroupId().equals("")) {
                    if (statType == 1) {
                        YearStatActivity.startStaffStat(
                                context,
                                year,
                                info.getGroupId(),
                                info.getGroupName());
                    }

                } else {
                    if (ownerId != null) {
                        // The month argument is the row's date with every 月 character removed.
                        MonthStatActivity.launchWithStaff(context,
                                year,
                                info.getDate().replace("月", ""),
                                ownerId,
                                ownerName);
                    }
                }

            }
        });

        return convertView;
    }

    static class StatDetailViewHolder {
        TextView nameView;
        TextView billCountView ;
        TextView totalAmountView ;
    }
}
