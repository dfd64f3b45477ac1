/*
 * Hosts two statistics pages, receipt analysis and receivable analysis, behind a tab bar above a
 * pager. onCreate builds the fragment list and the tab entries in the same index order, gives the
 * fragments to a pager adapter, and wires tab selection to both the pager and the action bar. On
 * each tab switch the action bar title changes. Only the second tab shows a menu button, which
 * opens the yearly line chart activity.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.order.v2.fragments.ReceiptStatistcAnalysisFragment;
import com.evrinor.web.activity.order.v2.fragments.UnPaidStatistcAnalysisFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.widget.CustomButtonTop;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;

public class TabStatisticActivity  extends BaseActivity{

    private CustomButtonTop actionBar;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private StatisticPagerAdapter pagerAdapter;
    /**
     * Filled once in onCreate, one entry per title, and then passed to the tab layout.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Titles, both icon arrays and the fragments list are parallel: index i in each describes the
     * same tab, so adding a tab means adding an entry to all four.
     */
    private final String[] tabTitles = {"收款分析", "应收分析"};

    private int[] unselectedIcons = {R.drawable.tab_statistc_receipt_unselect,
                                        R.drawable.tab_statistc_unpaid_unselect};
    private int[] selectedIcons = {R.drawable.tab_statistc_receipt_selected,
                                        R.drawable.tab_statistc_unpaid_selected};

    /**
     * Order must match tabTitles, because the adapter serves these instances by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_statistic);
        View contentView = getWindow().getDecorView();
        actionBar = contentView.findViewById(R.id.actionbar);
        tabLayout = contentView.findViewById(R.id.tl);
        viewPager = contentView.findViewById(R.id.viewPager);

        fragments.add(ReceiptStatistcAnalysisFragment.newInstance());
        fragments.add(UnPaidStatistcAnalysisFragment.newInstance());

        // The loop runs over the titles, so both icon arrays need at least as many entries as
        // tabTitles.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }

        pagerAdapter = new StatisticPagerAdapter(getSupportFragmentManager());
        // Page changes come from the tab listener below, which calls setCurrentItem on every
        // selection.
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 hides the menu button that position 1 shows, so switching back from
                // the receivable tab does not leave that button on screen.
                if(position == 0){
                    actionBar.setTitle("收款分析");
                    actionBar.setMenuBtnVisible(false);
                }
                if(position == 1){
                    actionBar.setTitle("应收分析");
                    actionBar.setMenuBtnVisible(true);
                    actionBar.setMenuButtonText("数据分析");
                    // This listener is set again each time tab 1 is selected.
                    actionBar.setMenuClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OrderYearLineChartStatisticActivity.start((Context) TabStatisticActivity.this);
                        }
                    });
                }
                // Passing false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Serves the prebuilt fragments from the activity's list; FragmentPagerAdapter calls getItem
     * only when the fragment manager does not yet hold a fragment for that position.
     */
    private class StatisticPagerAdapter extends FragmentPagerAdapter {

        public StatisticPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the titles array directly, so position must be below tabTitles.length as
            // well as below the fragment count.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
