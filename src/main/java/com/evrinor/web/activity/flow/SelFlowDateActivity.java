/*
 * Lets the user choose either a whole month or a begin and end date, then reports the choice as a
 * FlowSelDateEvent on the default EventBus and closes. The header toggle swaps between the month
 * panel and the date panel. Which panel is visible decides how the finish button builds the event.
 * One DateTimePopup is shared by all three date fields, and each field's click rebinds the popup's
 * select listener, so the result goes to the field that opened it. A month choice posts type 0
 * with a computed range; a date choice posts type 1 after validation.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;
import com.evrinor.web.widget.SelectTopDateView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SelFlowDateActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private View dateLayout;
    private View monthLayout;
    private View cleanView;
    private TextView selView;
    private TextView beginDateView;
    private TextView endDateView;
    private TextView monthView;

    private View selDateMonthLayout;
    private SelectTopDateView selTopDateView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SelFlowDateActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // finished rather than another picker being stacked on top.
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A single popup is reused by the month, begin and end fields, and only the listener set on
     * the latest click receives selections.
     */
    private DateTimePopup datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_selflowdate);

        this.setSlidable(false);

        this.actionBar = (CustomButtonTop) findViewById(R.id.action_bar);

        selDateMonthLayout = findViewById(R.id.selDateMonthLayout);

        selTopDateView = (SelectTopDateView) findViewById(R.id.selTopDateView);

        dateLayout = findViewById(R.id.dateLayout);
        monthLayout = findViewById(R.id.monthLayout);
        cleanView = findViewById(R.id.cleanView);
        selView = (TextView) findViewById(R.id.selView);
        beginDateView = (TextView) findViewById(R.id.beginDateView);
        endDateView = (TextView) findViewById(R.id.endDateView);
        monthView = (TextView) findViewById(R.id.monthView);

        datePicker = new DateTimePopup(this);

        selDateMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself holds the mode: while it reads the day-mode label, the
                // date panel is showing, so this click switches to the month panel and relabels.
                // Changing either label string without also changing this check breaks the toggle.
                if (selView.getText().toString().equals("按日选择")) {
                    monthLayout.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.GONE);
                    selView.setText("按月选择");

                    // Entering a mode clears that mode's fields, so a value left from an earlier
                    // visit is never submitted.
                    monthView.setText("");
                } else {
                    monthLayout.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.VISIBLE);
                    selView.setText("按日选择");
                    beginDateView.setText("");
                    endDateView.setText("");
                }

            }
        });

        this.actionBar.setTopButtonText("取消");

        actionBar.setMenuBtnVisible(true);

        this.actionBar.setMenuButtonText("完成");

        this.actionBar.setMenuTextColor(getResources().getColor(R.color.txt_black));
        this.actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible panel, not the label, picks the branch here; the toggle above keeps
                // the two in step.
                if (monthLayout.getVisibility() == View.VISIBLE) {
                    // With no month chosen, the screen closes without posting, so subscribers keep
                    // their current filter.
                    if (monthView.getText().equals("")) {
                        SelFlowDateActivity.this.finish();
                    } else {
                        FlowSelDateEvent event = new FlowSelDateEvent();
                        // The month is turned into a range starting on its first day; for example,
                        // "2019-03" gives a begin date of "2019-03-01".
                        event.setBeginDate(monthView.getText().toString() + "-01");

                        Calendar c = Calendar.getInstance();
                        c.setTime(DateUtil.parseDate(monthView.getText().toString() + "-01"));
                        // Adding one month rolls the year when needed, so the end is the first day
                        // of the next month: "2019-03" gives "2019-04-01", and "2019-12" gives
                        // "2020-01-01".
                        c.add(Calendar.MONTH, 1);
                        event.setEndDate(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));

                        event.setType(0);
                        EventBus.getDefault().post(event);

                        SelFlowDateActivity.this.finish();
                    }

                } else {

                    // Checks run in order: missing begin, then missing end, then end before begin.
                    // Each failure shows a dialog and keeps the screen open.
                    if (beginDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(SelFlowDateActivity.this, "请选择开始时间");
                        return;
                    } else if (endDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(SelFlowDateActivity.this, "请选择结束时间");
                        return;
                    } else if (DateUtil.parseDate(endDateView.getText().toString()).compareTo(DateUtil.parseDate(beginDateView.getText().toString())) < 0) {
                        MessageUtil.showMessageDialog(SelFlowDateActivity.this, "结束时间不能小于开始时间");
                    } else {

                        FlowSelDateEvent event = new FlowSelDateEvent();
                        event.setBeginDate(beginDateView.getText().toString());
                        event.setEndDate(endDateView.getText().toString());
                        event.setType(1);
                        EventBus.getDefault().post(event);

                        SelFlowDateActivity.this.finish();
                    }
                }
            }
        });

        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is set again on every click so that the popup, which the date
                // fields also use, writes back to the month field.
                SelFlowDateActivity.this.datePicker.setDatesByYear("2019", true);
                SelFlowDateActivity.this.datePicker.show();
                SelFlowDateActivity.this.datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        // A month below 10 gets a leading zero: year 2019 and month 3 give
                        // "2019-03", the form that the finish handler extends with "-01".
                        monthView.setText(year + "-" + (month < 10 ? "0" + month : month));
                    }
                });
            }
        });

        beginDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelFlowDateActivity.this.datePicker.setDatesByYearMonth("2019", true, true);
                SelFlowDateActivity.this.datePicker.show();
                SelFlowDateActivity.this.datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        // Month and day are both zero-padded: 2019, 3 and 7 give "2019-03-07", the
                        // same pattern the finish handler parses and compares.
                        beginDateView.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                    }
                });
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelFlowDateActivity.this.datePicker.setDatesByYearMonth("2019", true, true);
                SelFlowDateActivity.this.datePicker.show();
                SelFlowDateActivity.this.datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        endDateView.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                    }
                });
            }
        });

        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date range is cleared; the month field is left as it is.
                beginDateView.setText("");
                endDateView.setText("");
            }
        });
    }

}
