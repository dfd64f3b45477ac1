/*
 * Shows one day's summary totals above two tabbed fragments, and reloads the stats in place when
 * the user steps a day back or forward or picks a date. Every reload runs a DayStatLoadTask. Its
 * doInBackground keeps the request's year, month and day on the task. Its onSuccess writes the new
 * DayStatInfo and day back into the activity, repaints the header through showSummary and pushes
 * the data into both fragments. The year, month and day fields are shared state: the header, the
 * day buttons and the year, month and person button handlers all read them, and showSummary
 * zero-pads month and day in place.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.fragment.DayStatChannelFragment;
import com.evrinor.web.fragment.DayStatStaffFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.widget.DateTimePopup;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Shows one day's trade totals with per-channel and per-staff tabs. It expects "tag_data",
 * "tag_year", "tag_month" and "tag_day" in the launching intent; a missing day or data extra fails
 * in onCreate when showSummary and the refresh calls read them.
 */
public class DayStatActivity extends BaseActivity {

    private TextView dateView, billCountText, totalAmountText, commissionText, getAmountText;
    private DayStatPagerAdapter pagerAdapter;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    private View topButton, backDayButton, forwardDayButton;
    /**
     * The order of these two titles fixes the page order: onCreate builds one fragment per title
     * in this order and one tab entity per title in the same order, so tab position i and pager
     * page i refer to the same fragment.
     */
    private final String[] tabTitles = new String[]{"\u6309\u901a\u9053\u67e5\u770b", "\u6309\u5458\u5de5\u67e5\u770b"};
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    DayStatChannelFragment channelFragment;
    DayStatStaffFragment staffFragment;
    /**
     * These hold strings taken straight from the intent or the picker; showSummary later rewrites
     * single-digit month and day with a leading zero, so the day buttons parse them again with
     * Integer.valueOf on every click.
     */
    protected String year, month, day;
    private DateTimePopup datePicker;
    DayStatInfo statInfo;
    private TextView personButton, monthButton, yearButton;

    /**
     * Only the date and the totals of the current statInfo field reach the staff fragment, so the
     * field must already hold the loaded day when this runs.
     */
    private void refreshStaffStats(String year, String month, String day) {
        staffFragment.setData(year, month, day, statInfo.getTotal());
    }

    /**
     * The parameter hides the field of the same name; both call sites pass the field, so the
     * channel fragment gets the full DayStatInfo plus its totals.
     */
    private void refreshChannelStats(DayStatInfo statInfo, String year, String month, String day) {
        channelFragment.setData(statInfo, year, month, day, statInfo.getTotal());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_day);
        View content = getWindow().getDecorView();

        dateView = (TextView) content.findViewById(R.id.showDayView);
        billCountText = (TextView) content.findViewById(R.id.billCountView);
        totalAmountText = (TextView) content.findViewById(R.id.totalAmountView);
        commissionText = (TextView) content.findViewById(R.id.commissionView);
        getAmountText = (TextView) content.findViewById(R.id.getAmountView);
        backDayButton = content.findViewById(R.id.backDayView);
        forwardDayButton = content.findViewById(R.id.forwardDayView);

        topButton = content.findViewById(R.id.mTopButton);
        personButton = (TextView) content.findViewById(R.id.mPersonButton);
        monthButton = (TextView) content.findViewById(R.id.mMonthBtn);
        yearButton = (TextView) content.findViewById(R.id.mYearBtn);

        datePicker = new DateTimePopup(this);
        datePicker.setDatesByYearMonth("2017", true, true);
        datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
            @Override
            public void onDateSelected(int day, int month, int year, int hour, int minute) {
                // Only year and month are committed here, before the request and unpadded; the day
                // is written back by DayStatLoadTask only if the load succeeds, so a failed load
                // leaves the new year and month with the old day and stats.
                DayStatActivity.this.year = "" + year;
                DayStatActivity.this.month = "" + month;
                DayStatActivity.DayStatLoadTask loadTask = new DayStatActivity.DayStatLoadTask(DayStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                // Arguments follow DayStatQueryTask's order: year, month, day, then the query
                // type, which every call in this activity sets to "1".
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), year + "", month + "", day + "", "1");
            }
        });

        statInfo = (DayStatInfo) getIntent().getSerializableExtra("tag_data");
        for (String title : tabTitles) {
            // Only the second title creates the staff fragment; any other title, here the first,
            // creates the channel fragment, and each instance is also kept in its own field for
            // the refresh methods.
            if (title.equals("\u6309\u5458\u5de5\u67e5\u770b")) {
                staffFragment = DayStatStaffFragment.newInstance();
                fragments.add(staffFragment);
            } else {
                channelFragment = DayStatChannelFragment.newInstance();
                fragments.add(channelFragment);
            }
        }
        year = super.getIntent().getStringExtra("tag_year");
        month = super.getIntent().getStringExtra("tag_month");
        day = super.getIntent().getStringExtra("tag_day");

        // These three handlers read the activity's current year, and month where needed, so after
        // stepping days or picking a date they act on the date now shown.
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearStatActivity.start(DayStatActivity.this, "" + DayStatActivity.this.year);
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthStatActivity.launch(DayStatActivity.this, DayStatActivity.this.year, DayStatActivity.this.month);
            }
        });

        personButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearStatActivity.startStaffList(DayStatActivity.this, DayStatActivity.this.year);
            }
        });

        backDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws NumberFormatException if day is null or not numeric.
                // showSummary may already have zero-padded it, e.g. "05", which still parses as 5.
                Integer curDay = Integer.valueOf(DayStatActivity.this.day);
                // Stepping back stops at day 1: from "02" the request asks for "1", from "01"
                // nothing happens, and the new day is sent without padding.
                if (curDay - 1 > 0) {
                    curDay--;
                    DayStatActivity.DayStatLoadTask loadTask = new DayStatActivity.DayStatLoadTask(DayStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // The activity's day is not changed here; DayStatLoadTask.handleLoaded stores
                    // the requested day only when the response status is "1", so a failed load
                    // keeps the screen on the old day.
                    loadTask.executeOnExecutor(Executors.newCachedThreadPool(), DayStatActivity.this.year, DayStatActivity.this.month, curDay + "", "1");
                }
            }
        });

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DayStatActivity.this.onBackPressed();
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showPicker();
            }
        });

        forwardDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and day are rebuilt as two-digit strings so the dates handed to DateUtil
                // have the same shape whether or not showSummary already padded the fields; for
                // example month "3" and day "4" give tmpMonth "03" and tmpDay "05".
                Integer curMonth = Integer.valueOf(DayStatActivity.this.month);
                Integer curDay = Integer.valueOf(DayStatActivity.this.day);
                String tmpMonth = DayStatActivity.this.month;
                String tmpDay = "" + (curDay + 1);
                if (curMonth < 10) {
                    tmpMonth = "0" + curMonth;
                }
                // The padding test uses the next day, so day 9 gives "10".
                if (curDay + 1 < 10) {
                    tmpDay = "0" + (curDay + 1);
                }
                // the next day must not lie after today and the current day must not be the month's last day
                if (DateUtil.isNotAfterToday(DayStatActivity.this.year + "-" + tmpMonth + "-" + tmpDay) && !DateUtil.getLastDayOfMonth(Integer.valueOf(DayStatActivity.this.year), Integer.valueOf(DayStatActivity.this.month)).equals(DayStatActivity.this.year + "-" + tmpMonth + "-" + (curDay < 10 ? "0" + curDay : "" + curDay))) {

                    DayStatActivity.DayStatLoadTask loadTask = new DayStatActivity.DayStatLoadTask(DayStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Only the raw next-day number is sent, for example "5", and the activity's
                    // day changes only after a successful load.
                    loadTask.executeOnExecutor(Executors.newCachedThreadPool(), DayStatActivity.this.year, DayStatActivity.this.month, (curDay + 1) + "", "1");
                }
            }
        });

        // Both fragments receive the intent's unpadded month and day here, because showSummary,
        // which pads them, runs after these calls; the fragments get their data before they are
        // handed to the pager adapter.
        refreshStaffStats(year, month, day);
        refreshChannelStats(statInfo, year, month, day);

        final NoScrollViewPager viewPager = (NoScrollViewPager) content.findViewById(R.id.vp);
        showSummary();

        pagerAdapter = new DayStatPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        CommonTabLayout tabLayout = (CommonTabLayout) content.findViewById(R.id.tl_5);
        for (int i = 0; i < tabTitles.length; i++) {
            this.tabEntities.add(new TabEntity(tabTitles[i], R.drawable.dialog_loading_img, R.drawable.dialog_loading_img));
        }
        tabLayout.setTabData(this.tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Pads month and day to two digits in place, so "3" and "4" become "03" and "04" for every
     * later reader of these fields; a null month throws here.
     */
    private void showSummary() {
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        dateView.setText(month + "\u6708" + day + "\u65e5");
        billCountText.setText(statInfo.getTotal().getBillCount());
        // Amounts are shown with two decimals in the default locale, so 12.5 appears as 12.50.
        totalAmountText.setText(String.format("%.2f", Float.valueOf(statInfo.getTotal().getTotalAmount())));
        commissionText.setText(String.format("%.2f", Float.valueOf(statInfo.getTotal().getCommission())));
        getAmountText.setText(String.format("%.2f", Float.valueOf(statInfo.getTotal().getGetAmount())));
    }

    /**
     * Base task for day queries: doInBackground runs the API call and keeps the request's year,
     * month and day on the task so that a subclass can read them when the result arrives.
     */
    private abstract static class DayStatQueryTask extends LoadingTask<String, BaseEntry<DayStatInfo>> {
        protected String year, month, day;

        public DayStatQueryTask(Context context, int showMsg, int hideMsg) {
            super(context, showMsg, hideMsg);
        }

        // params: year, month, day, query type
        @Override
        public BaseEntry<DayStatInfo> doInBackground(String... params) {
            TradeFlowApi2 api = new TradeFlowApi();
            try {
                // The fields are set before the call, so they hold the request even when
                // fetchDayStats throws. The date is joined with dashes exactly as given, so year
                // Y, month "03" and day "4" become "Y-03-4".
                this.year = params[0];
                this.month = params[1];
                this.day = params[2];
                return api.fetchDayStats(this.year + "-" + this.month + "-" + this.day, params[3]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both catch blocks only print the stack trace, after which null is handed back to
            // LoadingTask.
            return null;
        }
    }

    private class DayStatPagerAdapter extends FragmentPagerAdapter {
        public DayStatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the prebuilt instances from fragments instead of creating new ones.
            return fragments.get(position);
        }

    }

    /**
     * Non-static because handleLoaded writes into the enclosing activity and its views.
     */
    private class DayStatLoadTask extends DayStatQueryTask {

        public DayStatLoadTask(Context context, int showMsg, int hideMsg) {
            super(context, showMsg, hideMsg);
        }

        public void handleLoaded(BaseEntry<DayStatInfo> response) {
            if (response.getStatus().equals("1")) {
                DayStatActivity.this.statInfo = response.getData();
                // On the right, day is the task's inherited field, which shadows the activity's,
                // so this copies the requested day into the activity before showSummary pads it; a
                // status other than "1" changes nothing.
                DayStatActivity.this.day = day;
                showSummary();
                // The fragments receive the task's unpadded request values, not the activity's
                // padded fields.
                refreshStaffStats(this.year, this.month, this.day);
                refreshChannelStats(DayStatActivity.this.statInfo, this.year, this.month, this.day);
            }
        }

        @Override
        public void onSuccess(BaseEntry<DayStatInfo> response) {
            handleLoaded(response);
        }
    }

}
