/*
 * Hosts four tab fragments, found by tag in the FragmentManager and switched with hide and show,
 * so each one is created on first selection and then reused. onCreate either shows the tabs at
 * once or first loads the user detail. It also loads the shop user, connects the socket and
 * registers with EventBus and three local broadcast receivers, which onDestroy unregisters. The
 * user detail and shop user live in WebApplication: tab 2's type and label come from the user
 * detail, and pushes and the refresh methods overwrite both. A scanned QR code arrives either as a
 * ScanEvent or as an activity result, and both paths run ScanQrCodeTask.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.R;
import com.evrinor.dh.dialog.RedPacketDialogFragment;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BonusApi;
import com.evrinor.web.api.impl.BonusApiImpl;
import com.evrinor.web.model.ResponseModel.bonus.UnReadBonusInfo;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.activity.user.ShopInfoActivity;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.broadcast.AppMenuBroadcastReceiver;
import com.evrinor.web.broadcast.CredentialsBroadcastReceiver;
import com.evrinor.web.broadcast.UserInfoBroadcastReceiver;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.model.ResponseModel.AppMenus;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.model.event.scan.ScanEvent;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.fragment.TabIndexFragment;
import com.evrinor.web.fragment.TabKeyboardCloudFragment;
import com.evrinor.web.fragment.TabOrderFlowFragment;
import com.evrinor.web.fragment.TabSmallShopFragment;
import com.evrinor.web.fragment.TabUserManagerListNewFragment;
import com.evrinor.web.widget.SelOrderWidget;

import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The main screen: home, orders/flows, shop (merchant type 1) or cloud keyboard, and user centre
 * tabs, with the order filter drawer at the end edge.
 */
public class MainTabActivity extends BaseTranslucentActivity implements UserInfoBroadcastReceiver.UserInfoCallback,
        CredentialsBroadcastReceiver.CredentialsCallback, AppMenuBroadcastReceiver.AppMenuCallback {

    /**
     * Each index must match tabViews and the cases in createTab. The tags let selectTab find
     * fragments that already exist, including those the FragmentManager restores.
     */
    private static final String[] TAGS = {"tab_index", "tab_orderflow", "tab_third", "tab_user"};

    private DrawerLayout drawerLayout;
    private SelOrderWidget orderWidget;
    private TextView[] tabViews;
    /**
     * Starts at -1, meaning no tab has been shown yet, so the first selectTab(0) passes the
     * same-tab check. showRequestedTab reads a negative value as tab 0.
     */
    private int currentTab = -1;
    private UserInfoBroadcastReceiver userInfoReceiver = new UserInfoBroadcastReceiver();
    private CredentialsBroadcastReceiver credentialsReceiver = new CredentialsBroadcastReceiver();
    private AppMenuBroadcastReceiver appMenuReceiver = new AppMenuBroadcastReceiver();

    public static void start(Context context) {
        // Defaults to opening the home tab in the existing task.
        start(context, true);
    }

    public static void start(Context context, boolean openMain) {
        start(context, openMain, false);
    }

    /**
     * openMain shows the home tab; otherwise the tab set through WebApplication.setMainTabIndex
     * (or the current one). clearTask makes the screen the root of a fresh task.
     */
    public static void start(Context context, boolean openMain, boolean clearTask) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tag_openmain", openMain);
        if (clearTask) {
            // With clearTask the screen becomes the root of a fresh task. Otherwise CLEAR_TOP with
            // SINGLE_TOP reuses a running instance through onNewIntent instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof android.app.Activity)) {
                // Starting an activity from a non-Activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The order must match TAGS, because selectTab highlights tabViews[i] for the fragment
        // tagged TAGS[i].
        tabViews = new TextView[]{(TextView) findViewById(R.id.tab_index), (TextView) findViewById(R.id.tab_orderflow),
                (TextView) findViewById(R.id.tab_third), (TextView) findViewById(R.id.tab_user)};
        // Opened with only the token saved (the register screen), the signed-in user is loaded before the tabs show.
        if (WebApplication.getInstance().getUserInfo() == null) {
            // Runs when no user detail is held yet; showTabs is called later from
            // LoadUserTask.onSuccess.
            new LoadUserTask(this).executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            showTabs();
        }
        // Runs on both paths, independent of LoadUserTask, and fills WebApplication.getShopInfo
        // when it returns.
        loadShopInfo();
        // Signed in: the socket that the tabs and screens listen on (SocketClient.ConnectionListener).
        SocketClient.getInstance().connectAsync();
        // Needed for onScanEvent; it is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        registerPushReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and all three receivers, so a destroyed screen receives no
        // further events or pushes.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(userInfoReceiver);
        manager.unregisterReceiver(credentialsReceiver);
        manager.unregisterReceiver(appMenuReceiver);
    }

    /** The local broadcasts that PushBroadcaster sends for the push's data messages (user, credentials, appmenu). */
    private void registerPushReceivers() {
        // Callbacks are attached before the receivers are registered, so the first broadcast
        // already has a target.
        userInfoReceiver.setCallback(this);
        credentialsReceiver.setCallback(this);
        appMenuReceiver.setCallback(this);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(userInfoReceiver, new IntentFilter("mobile.i77.com.cn.ququcashier.UserLoginInfoBroadCastReceiver"));
        manager.registerReceiver(credentialsReceiver, new IntentFilter("mobile.i77.com.cn.ququcashier.CredentialsBroadcastReceiver"));
        manager.registerReceiver(appMenuReceiver, new IntentFilter("mobile.i77.com.cn.ququcashier.AppMenusBroadCastReceiver"));
    }

    /** A pushed shop user replaces the one the screens read through WebApplication.getShopInfo. */
    @Override
    public void onUserInfoReceived(Context context, User userInfo) {
        WebApplication.getInstance().setShopInfo(userInfo);
    }

    /** A pushed credential status is the signed-in shop user's. */
    @Override
    public void onCredentialsReceived(int credentials) {
        if (WebApplication.getInstance().getShopInfo() != null) {
            // A pushed status is dropped when no shop user has been loaded yet.
            WebApplication.getInstance().getShopInfo().setCredentialsStatus(credentials);
        }
    }

    /** Pushed menu marks: the tabs' red dots are loaded again. */
    @Override
    public void onAppMenusReceived(Context context, AppMenus appMenus) {
        RedDotManager.getInstance().refresh();
    }

    /** The home tab's 扫一扫 (CaptureActivity.startCaptureToCloseEvent): a QR code scanned for this screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEvent(ScanEvent event) {
        // Only QR codes addressed to this class's simple name are read; scan events meant for
        // other screens, and other barcode formats, are ignored.
        if (BarcodeFormat.QR_CODE.name().equals(event.getScanType()) && getClass().getSimpleName().equals(event.getTargetClass())) {
            new ScanQrCodeTask(this).executeOnExecutor(Executors.newCachedThreadPool(), event.getResultStr());
        }
    }

    /** The home tab's scan cell (WebApplication.openScan): the code comes back as this screen's result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the scan request. Cancelled scans and non-QR types are ignored, and
        // the code text comes from the "capture" extra.
        if (requestCode == 1 && resultCode == RESULT_OK && BarcodeFormat.QR_CODE.name().equals(data.getStringExtra("codetype"))) {
            new ScanQrCodeTask(this).executeOnExecutor(Executors.newCachedThreadPool(), data.getStringExtra("capture"));
        }
    }

    /**
     * Reads a scanned code through the backend (/QRCode/GetQrcodeInfo); a shop's staff invitation
     * (a code that names a shop) opens ShopInfoActivity. The scanner is then told to close, with the
     * backend's message when the code was not read.
     */
    private static class ScanQrCodeTask extends LoadingTask<String, BaseEntry<QrCodeInfo>> {

        ScanQrCodeTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<QrCodeInfo> doInBackground(String... params) {
            try {
                // "1": read from the main screen's scan
                return new com.evrinor.web.api.impl.QrCodeApi().fetchQrCode(params[0], "1");
            } catch (ExError e) {
                // Both exception kinds are printed, and the task returns null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<QrCodeInfo> result) {
            // The close event is posted on every path through onSuccess, so the scanner closes
            // whether or not the code was read.
            ScanEvent close = new ScanEvent();
            close.setClose(true);
            if (result.getStatus().equals("1")) {
                // Status "1" without data or a shopSid just closes the scanner and opens nothing.
                if (result.getData() != null && result.getData().getShopSid() != null) {
                    ShopInfoActivity.openFromQrCode(context, result.getData());
                }
            } else {
                // The message is attached only on failure.
                close.setFailMsg(result.getMsg());
            }
            EventBus.getDefault().post(close);
        }
    }

    /** The tabs' red dots (RedDotManager listeners) are loaded each time the main screen shows. */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation.
        RedDotManager.getInstance().refresh();
    }

    private void showTabs() {
        UserDetailInfo userInfo = WebApplication.getInstance().getUserInfo();
        // Uses the same merchant-type test as createTab, so the tab 2 label matches the fragment
        // it opens. With no user detail loaded, tab 2 is the keyboard.
        tabViews[2].setText(userInfo != null && userInfo.getMerchantType() == 1 ? R.string.small_shop : R.string.maintab_keyboard);
        for (int i = 0; i < tabViews.length; i++) {
            // A final copy of the index is needed for the anonymous listener.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // The click listeners are attached before the first tab shows.
        showRequestedTab(getIntent());
    }

    /** Loads the signed-in user (/Account/GetUser) that the tabs read, then shows them. */
    private class LoadUserTask extends LoadingTask<Void, BaseEntry<UserDetailInfo>> {

        LoadUserTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            try {
                return new AppUserApiImpl().getUserDetail();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserDetailInfo> entry) {
            if (entry.getStatus().equals("1")) {
                WebApplication.getInstance().setUserInfo(entry.getData());
                showTabs();
            } else {
                // On any other status the backend message is shown and showTabs is not called.
                MessageUtil.showMessageDialog(MainTabActivity.this, entry.getMsg());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. If the user is not loaded yet, the showTabs call
        // after LoadUserTask reads this newest intent.
        setIntent(intent);
        if (WebApplication.getInstance().getUserInfo() != null) {
            showRequestedTab(intent);
        }
    }

    private void showRequestedTab(Intent intent) {
        WebApplication app = WebApplication.getInstance();
        // Tab choice order: keep the current tab (or 0), then apply openMain, then apply a pending
        // index from WebApplication. For example, with currentTab 2 and openMain false the choice
        // stays 2. With openMain true it becomes 0. A pending index of 3 wins and is reset to -1,
        // so it is used only once. A missing tag_openmain extra counts as true.
        int index = currentTab < 0 ? 0 : currentTab;
        if (intent.getBooleanExtra("tag_openmain", true)) {
            index = 0;
        }
        if (app.getMainTabIndex() >= 0) {
            index = app.getMainTabIndex();
            app.setMainTabIndex(-1);
        }
        selectTab(index);
    }

    /** Shows tab index (0 home, 1 orders/flows, 2 shop or cloud keyboard, 3 user centre). */
    public void selectTab(int index) {
        // Selecting the shown tab again does nothing, so its fragment and transaction are left as
        // they are.
        if (index == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    // Added on first selection; on later selections the existing fragment is only
                    // shown.
                    transaction.add(R.id.tab_content, createTab(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabViews[i].setSelected(i == index);
        }
        // commitAllowingStateLoss does not throw after the state has been saved.
        // executePendingTransactions applies the change at once, so the next findFragmentByTag
        // sees a fragment added here.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        currentTab = index;
    }

    /** Tab 2 is the shop for merchant type 1, else the cloud keyboard. */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return TabIndexFragment.newInstance();
            case 1:
                return new TabOrderFlowFragment();
            case 2:
                UserDetailInfo userInfo = WebApplication.getInstance().getUserInfo();
                // Merchant type 1 gets the shop; any other type, or no user detail, gets the cloud
                // keyboard.
                return userInfo != null && userInfo.getMerchantType() == 1 ? new TabSmallShopFragment() : TabKeyboardCloudFragment.newInstance();
            default:
                return new TabUserManagerListNewFragment();
        }
    }

    public void closeDrawer() {
        // Closes the drawer at the end edge, the same edge that LoadEmployeesTask opens.
        drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Loads the shop's employees into the order filter drawer (inflated on first use), then opens
     * the drawer.
     */
    public void loadEmployees() {
        if (orderWidget == null) {
            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
            // widget is kept and later calls skip this step.
            orderWidget = (SelOrderWidget) ((ViewStub) findViewById(R.id.selOrderWidgetStub)).inflate();
        }
        new LoadEmployeesTask(this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadEmployeesTask extends LoadingTask<Void, BaseEntry<ArrayList<EmployeeInfo>>> {

        LoadEmployeesTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg, true);
        }

        @Override
        public BaseEntry<ArrayList<EmployeeInfo>> doInBackground(Void... params) {
            try {
                // shopId is turned into a string with + "", and this call requires the user detail
                // to be loaded.
                return new AppUserApiImpl().searchEmployees(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<EmployeeInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                // The drawer opens only after the employee list has been handed to the widget; on
                // failure it stays closed.
                orderWidget.setEmployeeDatas(entry.getData());
                drawerLayout.openDrawer(Gravity.END);
            } else {
                MessageUtil.showMessageDialog(MainTabActivity.this, entry.getMsg());
            }
        }
    }

    /** Loads the signed-in shop user (/User/Get2) that screens read through WebApplication.getShopInfo. */
    private void loadShopInfo() {
        new AsyncTask<Void, Void, BaseEntry<User>>() {
            @Override
            protected BaseEntry<User> doInBackground(Void... params) {
                try {
                    // Asks for the shop user by the userId in the saved token.
                    return new ApiServiceImpl().getUserInfo(AppPreferences.getToken(MainTabActivity.this).getUserId());
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(BaseEntry<User> result) {
                // A null result or a status other than "1" leaves the previous shop user in place.
                if (result != null && result.getStatus().equals("1")) {
                    WebApplication.getInstance().setShopInfo(result.getData());
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /** Shows the red packet of the latest unread bonus, with the unread count. */
    public void loadUnreadBonus() {
        new AsyncTask<Void, Void, BaseEntry<UnReadBonusInfo>>() {
            @Override
            protected BaseEntry<UnReadBonusInfo> doInBackground(Void... params) {
                BonusApi api = new BonusApiImpl();
                try {
                    return api.getUnreadBonus();
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(BaseEntry<UnReadBonusInfo> result) {
                // The dialog shows only for a successful reply with a positive count and a latest
                // bonus, and only while the screen is not finishing.
                if (result != null && result.getStatus().equals("1") && result.getData() != null
                        && result.getData().getCount() > 0 && result.getData().getLast() != null && !isFinishing()) {
                    RedPacketDialogFragment.newInstance(result.getData().getLast(), true, result.getData().getCount())
                            .showDialog(getSupportFragmentManager());
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /** Reloads the signed-in user's details; the tabs read them from WebApplication. */
    public void refreshUserInfo() {
        new AsyncTask<Void, Void, BaseEntry<UserDetailInfo>>() {
            @Override
            protected BaseEntry<UserDetailInfo> doInBackground(Void... params) {
                AppUserApi api = new AppUserApiImpl();
                try {
                    return api.getUserDetail();
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(BaseEntry<UserDetailInfo> result) {
                if (result != null && result.getStatus().equals("1")) {
                    // A failed reload keeps the old details; the tabs are not rebuilt, so changes
                    // appear when the tabs next read WebApplication.
                    WebApplication.getInstance().setUserInfo(result.getData());
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
