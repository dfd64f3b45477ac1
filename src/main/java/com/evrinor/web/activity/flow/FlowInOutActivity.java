/*
 * Shows income and outlay charts in two tabs. Each tab is a FlowOutInChartFragment created with
 * the current month, a twelve-month window and a type of "1" or "-1". Tapping the title opens a
 * month picker, and the chosen month updates the title and is sent to every page through
 * searchPage. Tab selection switches a pager that cannot be swiped, and the adapter keeps the
 * fragments list in step with the instances the FragmentManager returns.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.util.DateUtil;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.flow.fragment.FlowOutInChartFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 支出收入图表
 */
public class FlowInOutActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private FlowPagerAdapter pagerAdapter;
    private CustomButtonTop titleBar;
    private CommonTabLayout tabLayout;
    private DateTimePopup monthPicker;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * The order defines page order: index 0 is income and index 1 is outlay, and fragments and tab
     * entries are built in the same order.
     */
    private final String[] tabTitles = new String[]{"收入", "支出"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, FlowInOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrinor.web.R.layout.activity_flow_chart);

        View view = getWindow().getDecorView();
        this.titleBar = (CustomButtonTop) view.findViewById(com.evrinor.web.R.id.actionbar);
        this.tabLayout = (CommonTabLayout) view.findViewById(com.evrinor.web.R.id.tl_5);
        this.viewPager = (NoScrollViewPager) view.findViewById(com.evrinor.web.R.id.viewPager);
        monthPicker = new DateTimePopup(this);

        Date currentTime = new Date();

        // getMonth is zero-based, hence the + 1. The month number is appended to the year pattern
        // and followed by "月 ▼".
        titleBar.setTitle(DateUtil.formatDate(new Date(), "yyyy年" + (currentTime.getMonth() + 1)) + "月 ▼");
        titleBar.setTitleClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthPicker.setDatesWithTime("2018", true, false, false, false);
                monthPicker.showPicker();
                // A new listener is set on each title tap. The month it receives is used as given
                // in the title and in searchPage.
                monthPicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        titleBar.setTitle(year + "年" + month + "月 ▼");
                        // Both pages receive the same month, so income and outlay stay in step.
                        for (Fragment f : fragments) {
                            searchPage(f, year, month);
                        }
                    }
                });
            }
        });

        for (String s : tabTitles) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentTime);
            // The window starts on the first of the month 11 months back and ends on the first of
            // the month after the current one. For current month 6, it runs from month 7 of the
            // previous year to month 7 of this year.
            cal.add(Calendar.MONTH, -11);
            String startDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-01");

            System.out.println("startDate:" + startDate);
            cal.add(Calendar.MONTH, 12);
            String endDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-01");

            // Income pages get type "1"; any other title gets "-1".
            if (s.equals("收入")) {
                fragments.add(newPage(DateUtil.formatDate(currentTime, "yyyy-MM-01"), startDate, endDate, "1"));
            } else {
                fragments.add(newPage(DateUtil.formatDate(currentTime, "yyyy-MM-01"), startDate, endDate, "-1"));
            }
        }

        for (int i = 0; i < tabTitles.length; i++) {
            // Selected and unselected icons use the same resource.
            tabEntities.add(new TabEntity(tabTitles[i], com.evrinor.web.R.mipmap.dialog_loading_img, com.evrinor.web.R.mipmap.dialog_loading_img));
        }

        pagerAdapter = new FlowPagerAdapter(getSupportFragmentManager());
        // With scrolling off, only tab selection changes the page. setCurrentItem with false
        // switches without animation.
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /** A page of the screen: the month's income ("1") or outlay ("-1") in the window. */
    protected Fragment newPage(String searchMonth, String startDate, String endDate, String outintype) {
        return FlowOutInChartFragment.newInstance(searchMonth, startDate, endDate, outintype);
    }

    /** Shows the month picked on a page. */
    protected void searchPage(Fragment f, int year, int month) {
        FlowOutInChartFragment flowOutInChartFragment = (FlowOutInChartFragment) f;
        // The month is not zero-padded here: year Y with month 3 gives "Y-3-01", unlike the
        // "yyyy-MM-01" form used in onCreate.
        flowOutInChartFragment.search(year + "-" + month + "-01");
    }

    private class FlowPagerAdapter extends FragmentPagerAdapter {
        public FlowPagerAdapter(FragmentManager fm) {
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
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // The stored entry is replaced by the instance the FragmentManager actually attached,
            // which may be a restored one. This way searchPage reaches the fragments on screen
            // rather than the ones built in onCreate.
            fragments.set(position, f);
            return f;
        }
    }

}
