/*
 * Hosts two tabs in a non-swiping ViewPager tied to a CommonTabLayout: the user's pay code
 * (PayCodeFragment) and the shop's receipt cards (ReceiptCardListFragment). Tapping a tab moves
 * the pager, and a page change moves the tab. Both routes call onTabChanged, which swaps the
 * action bar between the pay code setup and the receipt setup. The pay code setup has an image
 * button that opens push settings, and the receipt setup has an "add" menu button that opens
 * AddReceiptCardActivity. The adapter writes the fragment instances actually attached back into
 * the shared fragments list, so later casts of fragments.get(1) reach the live list fragment.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.push.PushSettingActivity;
import com.evrinor.web.activity.receiptcard.AddReceiptCardActivity;
import com.evrinor.web.activity.receiptcard.fragments.ReceiptCardListFragment;
import com.evrinor.web.fragment.PayCodeFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.widget.CustomButtonTop;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;

public class PayCodeManagerActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    /**
     * Index order matters: 0 is the pay code fragment and 1 the receipt card list, matching
     * tabTitles, the icon arrays and the position test in onTabChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = {"我的收款码","门店桌牌"};
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private int[] unselectedIcons = { R.drawable.tab_code_paycode_unselect, R.drawable.tab_code_receipt_unselect };
    private int[] selectedIcons = { R.drawable.tab_code_paycode_selected, R.drawable.tab_code_receipt_selected };
    private View decorView;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_paycodemanager);
        decorView = getWindow().getDecorView();
        actionBar = (CustomButtonTop) decorView.findViewById(R.id.actionbar);
        tabLayout = (CommonTabLayout) decorView.findViewById(R.id.tl);
        viewPager = (NoScrollViewPager) decorView.findViewById(R.id.vp);

        fragments.add(PayCodeFragment.newInstance());
        fragments.add(ReceiptCardListFragment.newInstance(WebApplication.getInstance().getUserInfo().getShopId()));

        // Builds one tab entity per title, so selectedIcons and unselectedIcons need at least as
        // many entries as tabTitles, in the same order.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }

        // Page 0 is shown first, so its toolbar is set up before any tab or page event can fire.
        setupPayCodeToolbar();

        //进行tab设置
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(position,false);
                onTabChanged(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes other than by tapping a tab.
                tabLayout.setCurrentTab(position);
                onTabChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //设置viewPager
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments retained, so the receipt list
        // fragment exists when the add button reads its cards.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    private void onTabChanged(int position) {
        // Any position other than 0 gets the receipt toolbar.
        if(position == 0){
            setupPayCodeToolbar();
        }else {
            setupReceiptToolbar();
        }
    }

    /**
     * Hides the menu button that setupReceiptToolbar shows. It attaches a fresh listener to the
     * image button each time it runs.
     */
    private void setupPayCodeToolbar(){
        actionBar.setMenuBtnVisible(false);
        actionBar.setTitle("收款码");
        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.receipt_dotdotdot);
        actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushSettingActivity.start((Context) PayCodeManagerActivity.this);
            }
        });
    }

    /**
     * Hides the image button and shows a menu button labelled "add". Its listener passes the shop
     * id and the receipt fragment's current cards serialized to JSON.
     */
    private void setupReceiptToolbar(){
        actionBar.setmImageBtn1Visiable(false);
        actionBar.setTitle("收款码");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("添加");

        //监听添加门店桌卡按钮
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddReceiptCardActivity.start(PayCodeManagerActivity.this, WebApplication.getInstance().getUserInfo().getShopId(),
                        WebApplication.getInstance().toJson(((ReceiptCardListFragment)(fragments.get(1))).getReceiptCards()));
            }
        });
    }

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
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        /**
         * After recreation the FragmentManager can return a restored fragment without calling
         * getItem. Storing that instance back into fragments keeps the list pointing at the
         * attached fragments.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
    }
}
