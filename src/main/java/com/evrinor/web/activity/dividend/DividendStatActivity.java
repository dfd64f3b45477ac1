/*
 * Shows dividend statistics grouped by day, month or year in a list. A tab bar picks the grouping,
 * and the action-bar menu button opens a date picker. Tab positions 0, 1 and 2 map to timeUnit 3,
 * 2 and 1. loadStat sets the menu text for that unit and re-queries the list with timeUnit, year
 * and month. year and month start at the current date and are then replaced from picker
 * selections. showMonthLabel, set by loadStat, is passed to the picker the next time it opens.
 */
package com.evrinor.web.activity.dividend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;
import com.evrinor.web.widget.ptrlistview.DividendStatPtrListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 分成统计
 * */
public class DividendStatActivity extends BaseActivity {

    public static void start(Context context){
        Intent intent = new Intent(context, DividendStatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private CustomButtonTop actionBar;
    private CommonTabLayout tabLayout;
    private DividendStatPtrListView statListView;
    private DateTimePopup datePicker;
    private ArrayList<CustomTabEntity> tabEntries = new ArrayList<>();
    private final String[] tabTitles = {"日", "月", "年"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Holds 3 for the day tab, 2 for month and 1 for year. It starts at 3 so the field matches the
     * first load in onCreate.
     */
    private int timeUnit=3;
    private int year;
    private int month;
    /**
     * Recomputed by every loadStat call and true only for timeUnit 3.
     */
    private boolean showMonthLabel=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividentstat);

        View mainView=getWindow().getDecorView();

        actionBar = (CustomButtonTop) mainView.findViewById(R.id.actionbar);
        tabLayout = (CommonTabLayout) mainView.findViewById(R.id.tl_5);
        statListView = (DividendStatPtrListView) mainView.findViewById(R.id.dividendstatView);

        datePicker=new DateTimePopup(this);

        Calendar calendar=Calendar.getInstance();

        actionBar.setMenuBtnVisible(true);

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year unit (1) opens no picker, and loadStat gives it an empty menu text.
                if(timeUnit!=1){
                    datePicker.setDatesWithTime("2019",showMonthLabel,false,false,false);
                    datePicker.show();
                    datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day, int hour, int minute) {

                            // The picker's values are stored in the fields, then the list is
                            // reloaded with the current unit.
                            DividendStatActivity.this.year=day;
                            DividendStatActivity.this.month=month;

                            loadStat(timeUnit);
                        }
                    });
                }
            }
        });


        for (String s : tabTitles) {
            // Every tab uses the same drawable for its selected and unselected icon.
            tabEntries.add(new com.evrinor.web.model.ResponseModel.TabEntity(s, R.drawable.dialog_loading_img, R.drawable.dialog_loading_img));
        }

        tabLayout.setTabData(tabEntries);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions 0, 1 and 2 become units 3, 2 and 1. Any other position keeps the
                // previous unit and just reloads.
                if(position==0){
                    timeUnit=3;
                }
                if(position==1){
                    timeUnit=2;
                }
                if(position==2){
                    timeUnit=1;
                }

                loadStat(timeUnit);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March reads as 2 and is stored
        // as 3.
        month=calendar.get(Calendar.MONTH)+1;

        // The first load uses the day unit, matching the tab bar's first tab and timeUnit's
        // starting value.
        loadStat(3);

    }

    /**
     * The parameter shadows the timeUnit field, so callers decide the unit and the field is not
     * changed here.
     */
    private void loadStat(int timeUnit){
        showMonthLabel=false;

        if(timeUnit==1) {
            actionBar.setMenuButtonText("");
        }

        if(timeUnit==2) {
            // The month unit shows only the year in the menu button.
            actionBar.setMenuButtonText("" + year);
        }

        if(timeUnit==3) {
            showMonthLabel=true;
            // The day unit shows year and month joined by "-" with no zero padding, so month 3
            // appears as the year followed by "-3".
            actionBar.setMenuButtonText(year + "-" + month);
        }

        Calendar calendar=Calendar.getInstance();

        // The query is always sent with both year and month, whichever unit is active.
        statListView.setQuery(
                timeUnit,
                year
                ,month
        );
    }
}
