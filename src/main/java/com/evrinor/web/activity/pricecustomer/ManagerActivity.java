/*
 * Hosts the price-customer module as two tabs, products and customers, inside a pager that cannot
 * be swiped, plus a drawer on the end side that holds SelPriceProductWidget. Tab taps and page
 * changes mirror each other. onCreate registers with RedDotManager, EventBus and SocketClient, and
 * onDestroy removes all three, so any new registration must be undone there too. Bus events open
 * the drawer with the last chosen date, store a new date and close the drawer, or clear the
 * customer-apply dot. Socket messages either refresh the red dots or show a dialog when the price
 * module is closed.
 */
package com.evrinor.web.activity.pricecustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;


import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.dialog.DialogActivity;
import com.evrinor.web.activity.pricecustomer.fragments.CustomerListFragment;
import com.evrinor.web.activity.pricecustomer.fragments.ProductListFragment;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.model.event.CleanPriceCustomerApplyEvent;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.ShowSelPriceProductEvent;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.socket.model.DicParamsInfo;
import com.example.customerloopview_lib.NoScrollViewPager;
import com.evrinor.web.widget.SelPriceProductWidget;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagerActivity extends BaseActivity implements SocketClient.ConnectionListener {
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private DrawerLayout drawerLayout;
    private SelPriceProductWidget priceProductWidget;
    private View decorView;
    /**
     * The last date picked in the drawer. It is null until the first PriceProductSelDateEvent
     * arrives, and it is handed back to the widget each time the drawer opens, so the previous
     * choice is restored.
     */
    PriceProductSelDateEvent selectedDateEvent;
    private RedDotManager.RedDotListener redDotListener;
    public static void start(Context context) {
        Intent intent = new Intent(context, ManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * titles, unselectedIcons and selectedIcons are parallel arrays: index 0 is products and index
     * 1 is customers. The loop below walks titles.length, so all three must stay the same length,
     * and the dot code relies on customers being index 1.
     */
    private String[] titles = {"商品", "客户"};

    private int[] unselectedIcons = {R.drawable.bj_pro, R.drawable.bj_user};
    private int[] selectedIcons = {R.drawable.bj_profill, R.drawable.bj_userfill};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onClose onCreate!!");

        setContentView(R.layout.activity_tab_pricecustomermanager);

        decorView = getWindow().getDecorView();
        priceProductWidget = (SelPriceProductWidget) decorView.findViewById(R.id.selPriceProductWidget);
        drawerLayout=(DrawerLayout)decorView.findViewById(R.id.drawer_layout);
        tabLayout = (CommonTabLayout) decorView.findViewById(R.id.tl);
        viewPager = (NoScrollViewPager) decorView.findViewById(R.id.vp);

        fragments.add(ProductListFragment.newInstance());
        fragments.add(CustomerListFragment.newInstance());


        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]));
        }

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the slide animation.
                viewPager.setCurrentItem(position,false);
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
                // Keeps the tab indicator in step when the page changes by any means other than a
                // tab tap.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping is off, so pages change only through the tab bar.
        viewPager.setNoScroll(true);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // rebuilds either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        // Locked closed, so the user cannot drag it open; it opens only through openDrawer in
        // onShowSelEvent.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Clears the widget on every close, so the next opening starts from the defaults
                // that onShowSelEvent sets.
                priceProductWidget.reset();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        redDotListener = new RedDotManager.RedDotListener() {
            @Override
            public void onLoaded(UserRedDotInfo userRedDotInfo) {

                // This listener only ever shows the dot; it is hidden in
                // clearPriceCustomerApplyDot.
                if(userRedDotInfo.getPriceCustomerApply()>0){
                    tabLayout.showDot(1);
                }

            }

            @Override
            public void onFailed(BaseEntry baseEntry) {

            }
        };
        // These three registrations are each undone in onDestroy, so this activity does not keep
        // receiving callbacks after it is destroyed.
        RedDotManager.getInstance().addListener(redDotListener);
        EventBus.getDefault().register(this);
        SocketClient.getInstance().addListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onClose onDestroy!!");
        EventBus.getDefault().unregister(this);
        SocketClient.getInstance().removeListener(this);
        RedDotManager.getInstance().removeListener(redDotListener);
    }
    @Override
    public void onDataReceived(DataInfo data) {
        // A tab-bar message triggers a red-dot refresh, and the result arrives through
        // redDotListener.onLoaded.
        if (data != null) {
            if (data.getType() == DataInfo.TYPE_TABBAR) {
                RedDotManager.getInstance().refresh();
            }
            else if (data.getType() == DataInfo.TYPE_THIRDPARTY_MODULE_CLOSE) {
                // Only a close of the price module shows the dialog, with the shop name in quotes;
                // close messages for other module types are ignored.
                if (data.getDicParams().getModuleType() ==DicParamsInfo.MODULE_TYPE_PRICE) {
                    System.out.println("onClose data.getType()==12!!");
                    DialogActivity.start(ManagerActivity.this, "提示", "'"+ WebApplication.getInstance().getUserInfo().getShopName()+"'报价系统已被关闭，如有疑问请联系客服",true);
                }
            }
        }
    }
    /**
     * The empty body means the inherited status-bar handling does not run for this screen.
     */
    @Override
    public void applyStatusBarForSdk() {

    }
    /**
     * Runs on the main thread because it touches views. Defaults are applied before loadTags, and
     * then the drawer opens from the end side.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelEvent(ShowSelPriceProductEvent event){
        System.out.println("onShowSelEvent!!!");
        priceProductWidget.setDefaultData(selectedDateEvent);
        priceProductWidget.loadTags(event.getCguid(),event.getCname());
        drawerLayout.openDrawer(GravityCompat.END);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceProductSelDateEvent event){
        // Saves the date for the next opening. Closing the drawer then fires onDrawerClosed, which
        // resets the widget.
        selectedDateEvent =event;
        closeDrawer();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanEvent(CleanPriceCustomerApplyEvent event){
        clearPriceCustomerApplyDot();
    }
    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }
    /**
     * Serves the fragments built in onCreate rather than creating new ones, so the page count
     * always follows the size of that list.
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
    public void clearPriceCustomerApplyDot() {
        // Acts only while the dot at tab 1 is visible, so fetchRedType is sent once per shown dot
        // and repeated clean events do nothing.
        if (tabLayout.getMsgView(1).getVisibility() == View.VISIBLE) {
            tabLayout.hideMsg(1);
            RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.PriceCustomerApply);
        }
    }
}
