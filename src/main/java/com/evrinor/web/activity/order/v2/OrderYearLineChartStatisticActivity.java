/*
 * Shows a yearly line chart of orders, with the year label and the chart kept in step. It opens on
 * the current year, writes that to the text view, and then reads it back to feed the chart widget.
 * Tapping the label opens a DateTimePopup with its tab hidden, and the popup's selection listener
 * pushes one value to both the chart and the label.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.DateTimePopup;
import com.evrinor.web.widget.order.OrderLineChartYearStatisticWidget;

import java.util.Date;

public class OrderYearLineChartStatisticActivity extends BaseActivity {
    private TextView dateView;

    private DateTimePopup yearPicker;
    private OrderLineChartYearStatisticWidget chartWidget;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderYearLineChartStatisticActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_year_linechart_statistic);
        dateView = (TextView) findViewById(R.id.selDateView);
        chartWidget = (OrderLineChartYearStatisticWidget) findViewById(R.id.orderLineChartYearStatisticView);
        yearPicker = new DateTimePopup(this);
        yearPicker.setTabVisible(false);
        yearPicker.setDatesByYearMonth("2017", false, false);
        yearPicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month1, int day, int hour, int min1) {
                // The chart and the label get the same string, so the text always matches what is
                // plotted.
                chartWidget.setYear(day + "");
                dateView.setText(day + "");
            }
        });
        // The current date is formatted with the pattern "yyyy", giving a four-digit year. The
        // chart then reads it from the view, so both start with the same value.
        dateView.setText(DateUtil.formatDate(new Date(), "yyyy"));
        chartWidget.setYear(dateView.getText().toString());
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPicker.show();
            }
        });
    }
}
