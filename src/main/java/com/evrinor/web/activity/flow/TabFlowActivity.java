/*
 * Hosts the flow list page and the statistics page as two tabs over a pager whose swiping is
 * turned off, so the tab bar is how the user switches pages. Selecting a tab moves the pager, and
 * selecting a page moves the tab bar, which keeps the two in step. Titles, icons and fragments are
 * parallel lists indexed by tab position.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.flow.fragment.FlowCountFragment;
import com.evrinor.web.activity.flow.fragment.FlowWithStatFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;

public class TabFlowActivity extends BaseActivity {

    private View rootView;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Titles, both icon arrays and the fragment list must keep the same length and order. The tab
     * loop indexes the icon arrays by the title count, and the adapter's count comes from the
     * fragment list.
     */
    private String[] titles = new String[]{"流水", "统计"};
    private int[] unselectedIcons = new int[]{
        R.drawable.tab_flow_list_unselected,
        R.drawable.tab_flow_count_unselected
    };

    private int[] selectedIcons = new int[]{
        R.drawable.tab_flow_list,
        R.drawable.tab_flow_count
    };

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, TabFlowActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tab_flow);
        rootView = getWindow().getDecorView();
        tabLayout = rootView.findViewById(R.id.tl);
        viewPager = rootView.findViewById(R.id.vp);

        //使用自定义View的流水列表
        fragments.add(FlowWithStatFragment.newInstance());
        fragments.add(FlowCountFragment.newInstance());

        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]));
        }

        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false jumps straight to the page without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar matched whenever the page changes by any route other than a
                // tab tap.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //屏蔽adapter-viewpager 左右滑动事件
        viewPager.setNoScroll(true);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 5 keeps both fragments alive once they are created, so
        // switching tabs does not rebuild their views.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }


    /**
     * Serves the fragments built in onCreate instead of creating new ones. FragmentPagerAdapter
     * calls getItem only when no fragment is yet attached for that position.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
