/*
 * Hosts four fragments in a pager under a tab bar and keeps the selected tab and the shown page in
 * step in both directions. Each entry point puts the starting page index in the "tag_data" extra,
 * which onCreate applies after the adapter is set. The fragments list, the titles and the two icon
 * arrays run in parallel and share the same index.
 */
package com.evrinor.web.activity.priceproduct;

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
import com.evrinor.web.activity.friends.fragments.FriendManagerFragment;
import com.evrinor.web.activity.priceproduct.fragments.SelectCategoryFragment;
import com.evrinor.web.activity.priceproduct.fragments.SettingFragment;
import com.evrinor.web.activity.priceproduct.fragments.ViewLogListFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;

public class MainPriceActivity extends BaseActivity {
    /**
     * Filled once in onCreate; getItem returns these instances, so their order sets the page
     * order.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    private CommonTabLayout tabLayout;
    private View decorView;
    private NoScrollViewPager viewPager;

    /**
     * The loop in onCreate takes its length from titles, so both icon arrays need at least as many
     * entries.
     */
    private String[] titles = {"报价", "访问", "客户", "设置"};
    private int[] unselectedIcons = {R.drawable.pp_priceproduct_unselected, R.drawable.pp_visitor_unselected,
            R.drawable.pp_customer_unselected, R.drawable.pp_setting_unselected};
    private int[] selectedIcons = {R.drawable.pp_priceproduct_selected, R.drawable.pp_visitor_selected,
            R.drawable.pp_customer_selected, R.drawable.pp_setting_selected};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList();

    /**
     * Opens the screen on the first tab.
     */
    public static void start(Context context) {
        // Same as start(context, 0).
        MainPriceActivity.start(context, 0);
    }

    /**
     * Opens the screen on the first tab; newTask lets a context that is no activity (the input
     * method's price view) start it.
     */
    public static void launch(Context context, boolean newTask) {
        Intent intent = new Intent(context, MainPriceActivity.class);
        intent.addFlags(newTask ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Always opens page 0.
        intent.putExtra("tag_data", 0);
        context.startActivity(intent);
    }

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, MainPriceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_price);
        decorView = getWindow().getDecorView();
        tabLayout = (CommonTabLayout) decorView.findViewById(R.id.tl);
        viewPager = (NoScrollViewPager) decorView.findViewById(R.id.vp);
        fragments.add(SelectCategoryFragment.newInstance());
        fragments.add(ViewLogListFragment.newInstance());
        fragments.add(FriendManagerFragment.newInstance());
        fragments.add(SettingFragment.newInstance());


        for (int i = 0; i < titles.length;i++){
            // Tab i gets title i together with its selected and unselected icons.
            tabEntities.add(new TabEntity(titles[i],selectedIcons[i],unselectedIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the scroll animation.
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
                // Moves the tab bar to the page the pager shows when the page is changed by code.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setNoScroll(true);
        System.out.println("setCurrentItem:"+getIntent().getIntExtra("tag_data", 0));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PriceTabPagerAdapter(getSupportFragmentManager()));
        // Must come after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        viewPager.setCurrentItem(getIntent().getIntExtra("tag_data", 0));
    }


    private class PriceTabPagerAdapter extends FragmentPagerAdapter
    {
        public PriceTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows the fragments list, not the titles.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for that
            // position, and then adds the prebuilt instance.
            return fragments.get(position);
        }
    }
}
