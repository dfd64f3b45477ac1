/*
 * Shows receipt statistics for a chosen day, month or year. When the views are set up, the date
 * field is labelled with today's date and the day widget is refreshed for it. Tapping the field
 * opens a date popup with tabs. The popup's current tab decides which of the two statistic widgets
 * is shown, which period string it is refreshed with, and what the date field displays.
 */
package com.evrinor.web.activity.order.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.widget.DateTimePopup;
import com.evrinor.web.widget.order.OrderDayStatisticWidget;
import com.evrinor.web.widget.order.OrderYearOrMonthStatisticWidget;

import java.util.Date;

public class ReceiptStatistcAnalysisFragment extends BaseFragment {

    private OrderDayStatisticWidget dayWidget;
    private OrderYearOrMonthStatisticWidget monthWidget;
    private DateTimePopup datePicker;
    private TextView dateText;        //选择时间

    public static ReceiptStatistcAnalysisFragment newInstance(){
        ReceiptStatistcAnalysisFragment fragment = new ReceiptStatistcAnalysisFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_receipt_statistic_analysis, container, false);
        return contentView;
    }

    @Override
    protected void initViews(View contentView) {
        dateText = contentView.findViewById(R.id.selDateView);
        dayWidget = contentView.findViewById(R.id.orderDayStatisticView);
        monthWidget = contentView.findViewById(R.id.orderYearOrMonthStatisticView);

        // The yyyy-MM-dd form matches the string the popup listener builds for the day tab, so the
        // day widget gets the same format on first load and on later picks.
        dateText.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        // Reads back the text just set, so the first refresh uses today's date.
        dayWidget.refresh(dateText.getText().toString());

        datePicker = new DateTimePopup(getContext());
        datePicker.setTabVisible(true);
        datePicker.setTitle("选择时间");
        datePicker.setDatesByYearMonth("2019", true, true);
        datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
            @Override
            public void onDateSelected(int day, int month, int year, int hour, int minute) {
                //0：按日，1：按月，2：按年
                if (datePicker.getCurrentTab() == 0) {
                    // Month and day are padded to two digits: day 5, month 3, year 2024 gives
                    // 2024-03-05.
                    String displayDateStr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                    // Day mode hides the month/year widget before it refreshes the day widget.
                    monthWidget.setVisibility(View.GONE);
                    dayWidget.setVisibility(View.VISIBLE);
                    dayWidget.refresh(displayDateStr);
                    dateText.setText(displayDateStr);
                } else if (datePicker.getCurrentTab() == 1) {
                    // Month tab: year 2024, month 3 gives 2024-03, and the month/year widget
                    // receives the same string.
                    String displayDateStr = year + "-" + (month < 10 ? "0" + month : month);
                    dayWidget.setVisibility(View.GONE);
                    monthWidget.setVisibility(View.VISIBLE);
                    monthWidget.refresh(year + "-" + (month < 10 ? "0" + month : month));
                    dateText.setText(displayDateStr);
                } else if (datePicker.getCurrentTab() == 2) {
                    // The year tab reuses the month/year widget and passes only the year, for
                    // example 2024.
                    dayWidget.setVisibility(View.GONE);
                    monthWidget.setVisibility(View.VISIBLE);
                    monthWidget.refresh(year + "");
                    dateText.setText(year + "");
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is created once in initViews and reused on every tap.
                datePicker.show();
            }
        });
    }

    /**
     * Nothing to load here; all refreshing happens in initViews and in the date listener.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }
}
