package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.flow.fragment.FlowExternalOutInFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;
import com.example.customerloopview_lib.NoScrollViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Third-party income and outlay of a month (FlowExternalOutInFragment), on income/outlay tabs with
 * a month picker in the title, laid out as the flow chart screen.
 */
public class ExternalFlowInOutActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private CustomButtonTop titleBar;
    private CommonTabLayout tabLayout;
    private DateTimePopup monthPicker;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final String[] tabTitles = new String[]{"收入", "支出"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ExternalFlowInOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_chart);

        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_5);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        monthPicker = new DateTimePopup(this);

        Date currentTime = new Date();
        titleBar.setTitle(DateUtil.formatDate(currentTime, "yyyy年" + (currentTime.getMonth() + 1)) + "月 ▼");
        titleBar.setTitleClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthPicker.setDatesWithTime("2018", true, false, false, false);
                monthPicker.showPicker();
                monthPicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        titleBar.setTitle(year + "年" + month + "月 ▼");
                        for (Fragment f : fragments) {
                            ((FlowExternalOutInFragment) f).search(year + "-" + month + "-01");
                        }
                    }
                });
            }
        });

        // The same window as the flow chart: 11 months back to one month ahead; "1" income, "-1" outlay.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        cal.add(Calendar.MONTH, -11);
        String startDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-01");
        cal.add(Calendar.MONTH, 12);
        String endDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-01");
        String searchMonth = DateUtil.formatDate(currentTime, "yyyy-MM-01");
        fragments.add(FlowExternalOutInFragment.newInstance(searchMonth, startDate, endDate, "1"));
        fragments.add(FlowExternalOutInFragment.newInstance(searchMonth, startDate, endDate, "-1"));

        for (String title : tabTitles) {
            tabEntities.add(new TabEntity(title, R.mipmap.dialog_loading_img, R.mipmap.dialog_loading_img));
        }

        viewPager.setNoScroll(true);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });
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
}
