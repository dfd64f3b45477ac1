/*
 * Shows a bottom sheet around a YearAndMonthSelector and passes the chosen day, month, year, hour
 * and minute to a DateSelectListener when the confirm view is tapped. Callers choose which values
 * the wheels offer through one of the setDates methods, each of which forwards its arguments to a
 * setDatas overload. Callers can also show an optional three-tab strip that rebuilds the selector
 * from its current lowest year. Both the confirm and cancel views dismiss the sheet; cancel
 * reports nothing.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import utils.wheel.widget.YearAndMonthSelector;

public class DateTimePopup extends com.bigkoo.pickerview.view.BasePickerView {
    private Context context;

    private YearAndMonthSelector yearMonthSelector;

    private SegmentTabLayout tabLayout;

    private View enterView, cancelView;

    private TextView titleView;

    private DateSelectListener listener;

    /**
     * Titles for tab positions 0, 1 and 2, which onTabSelect maps to the three setDatas calls
     * below.
     */
    private String[] tabTitles = new String[]{"日", "月", "年"};

    public DateTimePopup(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.seldateitemview, contentContainer);
        yearMonthSelector = (YearAndMonthSelector) findViewById(R.id.selector);
        enterView = findViewById(R.id.enterView);
        cancelView = findViewById(R.id.cancelView);
        titleView = (TextView) findViewById(R.id.tvTitle);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_1);

        tabLayout.setTabData(tabTitles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each tab keeps the selector's current lowest year and changes only the two
                // flags: position 0 passes true, true; 1 passes true, false; 2 passes false,
                // false. If getYearLow() returns y, tab 1 makes the same call as
                // setDatesByYearMonth(y + "", true, false).
                if (position == 0) {
                    yearMonthSelector.setDatas(yearMonthSelector.getYearLow() + "", true, true);
                }
                if (position == 1) {
                    yearMonthSelector.setDatas(yearMonthSelector.getYearLow() + "", true, false);
                }
                if (position == 2) {
                    yearMonthSelector.setDatas(yearMonthSelector.getYearLow() + "", false, false);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Arguments go in day, month, year, hour, minute order to match
                    // DateSelectListener, and are read from the selector at tap time; with no
                    // listener the tap only dismisses.
                    listener.onDateSelected(yearMonthSelector.getCurrentDay(), yearMonthSelector.getCurrentMonth(), yearMonthSelector.getCurrentYear(), yearMonthSelector.getCurrentHour(), yearMonthSelector.getCurrentMin());
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The tab strip starts hidden and appears only after setTabVisible(true).
        tabLayout.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the strip's selected index, 0 to 2 for the three tabs.
     */
    public int getCurrentTab() {
        return tabLayout.getCurrentTab();
    }

    public void setTabVisible(Boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setDatesByYearMonth with the last flag false.
     */
    public void setDatesByYear(String centerYear, Boolean century) {
        setDatesByYearMonth(centerYear, century, false);
    }

    public void setDatesByYearMonth(String centerYear, Boolean century, Boolean day) {
        yearMonthSelector.setDatas(centerYear, century, day);
    }

    /**
     * Forwards to the five-argument setDatas overload, while the tab handlers above use the
     * three-argument one.
     */
    public void setDatesWithTime(String dayNum, Boolean year, Boolean month, Boolean day, Boolean hour) {
        yearMonthSelector.setDatas(dayNum, year, month, day, hour);
    }

    /**
     * Passes a lower and an upper year bound with four flags to the six-argument setDatas
     * overload.
     */
    public void setDatesWithRange(String yearLow, String yearHigh, Boolean year, Boolean month, Boolean day, Boolean hour) {
        yearMonthSelector.setDatas(yearLow, yearHigh, year, month, day, hour);
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(int day, int month, int year, int hour, int minute);
    }

    /** Shows the picker. */
    public void showPicker() {
        show();
    }
}
