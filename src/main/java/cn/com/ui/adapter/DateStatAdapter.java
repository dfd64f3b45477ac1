/*
 * Makes every row built by the parent stat detail adapter clickable, so a tap opens the
 * trade-flows screen for that row's day; setYearMonth must be called first to supply the year and
 * month.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.activity.stat.TradeFlowsActivity;

public class DateStatAdapter extends StatDetailListAdapter {
    String month = "";
    String year2 = "";

    public DateStatAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the year and month that the click handler joins with each row's day; until this is
     * called both are empty strings.
     */
    public void setYearMonth(String year, String month) {
        this.year2 = year;
        this.month = month;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ownerId != null) {
                    // The date is built as year-month-day, with "日" removed from the row date, so
                    // year Y, month M and row date "12日" give "Y-M-12". The click does nothing
                    // while the inherited ownerId is null.
                    TradeFlowsActivity.launchWithDetail(context, year2 + "-" + month + "-" + items.get(position).getDate().replace("日", ""), null, null, null, ownerId, ownerName, items.get(position));
                }
            }
        });
        return view;
    }
}
