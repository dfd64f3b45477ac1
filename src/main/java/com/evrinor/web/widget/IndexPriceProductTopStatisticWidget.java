/*
 * A header widget for the price-product screen that inflates a statistics layout, fills open
 * counts and a new-friend count from the server, and routes taps to other screens. Every load
 * starts from refresh(), which launches three independent background tasks with no order among
 * them. The modules task stores the user permission and credential that the click handlers and the
 * other tasks read. A price permission of 0 masks all counts with "****" and sends each tap to a
 * waiting screen instead, while a null permission, before loading or after a failed call, is
 * treated as permitted.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.Activity_FriendLogs;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.activity.priceproduct.PriceProductListShareActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.api.impl.PriceShopApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogStatistics;
import com.evrinor.web.model.ResponseModel.priceshop.PriceCredentialInfo;
import com.evrinor.web.model.ResponseModel.user.ModuleInfo;
import com.evrinor.web.model.ResponseModel.user.UserPermission;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class IndexPriceProductTopStatisticWidget extends LinearLayout {

    /**
     * Holds the last statistics payload received with status "1".
     */
    ViewLogStatistics viewLogStatistics = null;

    private ViewFlipper flipper;
    private RoundTextView openView;
    private View sendView;
    private View statisticLayout;

    private View friendmngLayout;
    private View todayOpenCountLayout;
    private View todayCountRedDot;
    private View newFriendRedDot;
    private TextView todayOpenCountView;
    private TextView totalOpenCountView;
    private TextView newFriendCountView;
    private TextView yesterdayOpenCountView;
    private TextView monthOpenCountView;

    /**
     * Created only when the context is an Activity; the send tap checks the same condition before
     * calling show(), so show() is never reached while this is null.
     */
    private ShareChoicePopup shareHelper;
    /**
     * Set from the background thread of the modules task when the server answers status "1"; it
     * stays null until then, and every check below treats null as permitted.
     */
    private UserPermission userPermission;
    /**
     * The module with type 4 from the last modules response; status 1 shows the friend-management
     * row and makes the send tap open the share popup.
     */
    private ModuleInfo moduleInfo;

    /**
     * Credential from the modules task; it picks the openView label for price module status 0 and
     * decides where a tap on openView leads.
     */
    private PriceCredentialInfo priceCredentialInfo;

    /**
     * Every constructor runs init, so inflating this widget from XML already starts the network
     * loads.
     */
    public IndexPriceProductTopStatisticWidget(Context context) {
        super(context);
        init(context);
    }

    public IndexPriceProductTopStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexPriceProductTopStatisticWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Starts the modules, statistics and friend-count tasks, each on its own new cached thread
     * pool, so they run in parallel and may finish in any order. The modules task masks the counts
     * once the permission is known, and the other tasks only write counts while the permission is
     * null or non-zero.
     */
    public void refresh(){
        loadPermissions(this.getContext());

        new LoadViewLogStatisticsTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

        new LoadNewFriendCountTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Does nothing when price permission is 0; otherwise showing the dot also reloads everything
     * through refresh, while hiding it only changes visibility. The Boolean is unboxed, so it must
     * not be null.
     */
    public void updateTodayRedDot(Boolean show){
        if(userPermission == null || userPermission.getPricePermission() != 0) {
            if(show) {
                refresh();
            }
            todayCountRedDot.setVisibility(show? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Same rule as the today dot, applied to the new-friend dot.
     */
    public void updateNewFriendRedDot(Boolean show){
        if(userPermission == null || userPermission.getPricePermission() != 0) {
            if(show) {
                refresh();
            }
            newFriendRedDot.setVisibility(show? View.VISIBLE: View.GONE);
        }
    }

    public void init(final Context context)
    {
        // Inflating with this widget as root attaches the layout's views directly under it, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_priceproduct_top_statistics, this);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        openView = (RoundTextView) findViewById(R.id.openView);
        sendView = findViewById(R.id.sendView);
        todayOpenCountLayout = findViewById(R.id.todayOpenCountLayout);
        statisticLayout = findViewById(R.id.statisticLayout);

        friendmngLayout = findViewById(R.id.friendmngLayout);
        todayCountRedDot = findViewById(R.id.todayCountRedDot);
        newFriendRedDot = findViewById(R.id.newFriendRedDot);
        todayOpenCountView = (TextView) findViewById(R.id.todayOpenCountView);
        totalOpenCountView = (TextView) findViewById(R.id.totalOpenCountView);
        newFriendCountView = (TextView) findViewById(R.id.newFriendCountView);
        yesterdayOpenCountView = (TextView) findViewById(R.id.yesterdayOpenCountView);
        monthOpenCountView = (TextView) findViewById(R.id.monthOpenCountView);

        // Hidden until the modules task finds a price module that is not yet open and gives it a
        // label.
        openView.setVisibility(GONE);

        // Loading starts before the listeners exist; the listeners read the fields only when
        // tapped, and by then the tasks may or may not have filled them.
        refresh();

        if (context instanceof Activity) {
            shareHelper = new ShareChoicePopup((Activity)context);
        }

        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With price permission 0 a waiting screen opens; otherwise, for an Activity
                // context, a type-4 module with status 1 opens the share popup, and any other
                // case, including a module not yet loaded, opens the share list screen.
                if(userPermission != null && userPermission.getPricePermission() == 0){
                    DevWaitingActivity.startWithTitle(context, true ,"报价");
                }else{
                    if (context instanceof Activity) {
                        if(moduleInfo != null && moduleInfo.getStatus() == 1) {
                            shareHelper.show();
                        }else{
                            PriceProductListShareActivity.start(context);
                        }
                    }
                }
            }
        });

        friendmngLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the friend log screen, hides the dot locally and then calls RedDotManager
                // for the MenuFriend type; permission 0 shows the waiting screen instead and
                // leaves the dot alone.
                if(userPermission != null && userPermission.getPricePermission() == 0){
                    DevWaitingActivity.startWithTitle(context, true ,"新用户请求");
                }else{
                    Activity_FriendLogs.start(context);
                    updateNewFriendRedDot(false);
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.MenuFriend);
                }
            }
        });

        todayOpenCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userPermission != null && userPermission.getPricePermission() == 0){
                    DevWaitingActivity.startWithTitle(context, true ,"客户查阅跟踪");
                }else {
                    // Opens MainPriceActivity with argument 1 and clears the today dot the same
                    // way, using the PriceProudctViewLog_NewOpenId type.
                    MainPriceActivity.start(context, 1);
                    updateTodayRedDot(false);
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.PriceProudctViewLog_NewOpenId);
                }
            }
        });

        statisticLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(userPermission != null && userPermission.getPricePermission() == 0){
                    DevWaitingActivity.startWithTitle(context, true ,"报价");
                }else{
                    // Opens third-party module 3, the same module type the modules task treats as
                    // the price module.
                    WebApplication.getInstance().openThirdPartyModule((Activity) context, 3);
                }
            }
        });

        openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Module 3 opens when the credential is unknown, its state is 1, or the merchant
                // type is non-zero; only a merchant type 0 user with a loaded credential in
                // another state gets the price_credential web page. Example: merchant type 0 with
                // credential state -1 opens the web page.
                if ((priceCredentialInfo == null || priceCredentialInfo.getState() == 1) || (WebApplication.getInstance().getUserInfo().getMerchantType() != 0)) {
                    WebApplication.getInstance().openThirdPartyModule((Activity) context, 3);
                } else {
                    WebApplication.getInstance().openWebPage(context, "", "price_credential");
                }
            }
        });
    }

    /**
     * Besides permissions this also loads the credential and the module list, all inside
     * LoadModulesTask.
     */
    private void loadPermissions(Context context){
        new LoadModulesTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Fetches the unread friend-log count and shows it in newFriendCountView.
     */
    private class LoadNewFriendCountTask extends LoadingTask<Void, BaseEntry<Integer>> {

        public LoadNewFriendCountTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId, false);
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void... params) {

            BaseEntry<Integer> data = null;
            FriendApi api = new FriendApiImpl();
            // Any exception is printed and swallowed, so the task returns null when the call
            // fails.
            try {
                data = api.getUnreadLogCount();

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onSuccess(BaseEntry<Integer> data) {
            // Only status "1" updates the count, and only for a permitted user; a count above 0
            // shows as a number and 0 or less shows "-", so 3 shows "3" and 0 shows "-".
            if (data.getStatus().equals("1")){
                if(userPermission == null || userPermission.getPricePermission() != 0) {
                    if (data.getData() > 0) {
                        newFriendCountView.setText("" + String.valueOf(data.getData()));
                    } else {
                        newFriendCountView.setText("-");
                    }
                }
            }
        }
    }

    /**
     * Fetches the view-log statistics and fills the four open-count views.
     */
    private class LoadViewLogStatisticsTask extends LoadingTask<Void, BaseEntry<ViewLogStatistics>> {

        public LoadViewLogStatisticsTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId, false);
        }

        @Override
        public BaseEntry<ViewLogStatistics> doInBackground(Void... params) {

            BaseEntry<ViewLogStatistics> data = null;
            PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
            // Errors are printed and swallowed, so the task returns null on failure.
            try {
                data = priceProductApi.fetchViewLogStatistics();

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onSuccess(BaseEntry<ViewLogStatistics> data) {
            if (data.getStatus().equals("1")){
                // Stored before the permission check, so it is kept even for users whose counts
                // are masked.
                viewLogStatistics = data.getData();

                if(userPermission == null || userPermission.getPricePermission() != 0) {
                    // Each count is written only when above 0; a count of 0 leaves the view's
                    // current text, either the layout's default or an earlier value.
                    if(viewLogStatistics.getTodayOpenCount() > 0){
                        todayOpenCountView.setText("" + viewLogStatistics.getTodayOpenCount());
                    }

                    if(viewLogStatistics.getTotalOpenCount() > 0){
                        totalOpenCountView.setText("" + viewLogStatistics.getTotalOpenCount());
                    }

                    if(viewLogStatistics.getYesterdayOpenCount() > 0){
                        yesterdayOpenCountView.setText("" + viewLogStatistics.getYesterdayOpenCount());
                    }

                    if(viewLogStatistics.getMonthOpenCount() > 0){
                        monthOpenCountView.setText("" + viewLogStatistics.getMonthOpenCount());
                    }
                }
            }
        }
    }

    /**
     * Loads the permission and credential, then the module list, in one background run; onSuccess
     * applies the masking and the module-driven visibility.
     */
    private class LoadModulesTask extends LoadingTask<Void, BaseEntry<ArrayList<ModuleInfo>>>
    {
        public LoadModulesTask(Context context,int loadingMsgId, int failedMsgId)
        {
            super(context, loadingMsgId, failedMsgId, false);
        }

        @Override
        public BaseEntry<ArrayList<ModuleInfo>> doInBackground(Void... params)
        {
            AppUserApi appUserApi = new AppUserApiImpl();
            // a failure here still lets the modules load below
            try {
                // Both fields are assigned on this background thread ahead of onSuccess. Because
                // they share one try, a failed permission call also skips the credential fetch.
                BaseEntry<UserPermission> userPermissionBaseEntry = appUserApi.getUserPermission(WebApplication.getInstance().getUserInfo().getUserId());
                if (userPermissionBaseEntry.getStatus().equals("1")) {
                    userPermission = userPermissionBaseEntry.getData();
                }
                BaseEntry<PriceCredentialInfo> priceCredentialInfoBaseEntry = new PriceShopApi().fetchCredential();
                if (priceCredentialInfoBaseEntry.getStatus().equals("1")) {
                    priceCredentialInfo = priceCredentialInfoBaseEntry.getData();
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed module list returns null; the permission and credential fields keep
            // whatever the block above stored.
            try {
                return appUserApi.getModules();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(final BaseEntry<ArrayList<ModuleInfo>> result)
        {
            // Masks all five counts for price permission 0 before the status check, so the mask
            // applies even when the module list answers with a status other than "1".
            if(userPermission != null && userPermission.getPricePermission() == 0){
                todayOpenCountView.setText("****");
                totalOpenCountView.setText("****");
                yesterdayOpenCountView.setText("****");
                monthOpenCountView.setText("****");
                newFriendCountView.setText("****");
            }

            if (result.getStatus().equals("1")) {

                if (result.getStatus().equals("1") && result.getData() != null) {
                    ModuleInfo priceModuleInfo = null;
                    // Type 3 is the price module and type 4 controls the friend row; if several
                    // entries share a type, the last one wins. INVISIBLE keeps the row's space in
                    // the layout, unlike GONE.
                    for (ModuleInfo info : result.getData()){
                        if(info.getModuleType() == 3){
                            priceModuleInfo = info;
                        }

                        if(info.getModuleType() == 4){
                            moduleInfo = info;
                            if(moduleInfo.getStatus() == 1) {
                                friendmngLayout.setVisibility(View.VISIBLE);
                            }else{
                                friendmngLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Without a type-3 entry the flipper and openView stay as they were. Statuses
                    // 0, -1 and -2 show child 0 with openView: status 0 reads "审核不通过" only for
                    // merchant type 0 with credential state -1 and "审核中" otherwise, while -1 and
                    // -2 read "开通申请". Any other status, such as 1, shows child 1 and leaves
                    // openView's visibility unchanged.
                    if(priceModuleInfo != null) {
                        if (priceModuleInfo.getStatus() == 0 || priceModuleInfo.getStatus() == -1 || priceModuleInfo.getStatus() == -2) {
                            if (priceModuleInfo.getStatus() == 0) {
                                if (WebApplication.getInstance().getUserInfo().getMerchantType() == 0 && priceCredentialInfo != null && priceCredentialInfo.getState() == -1) {
                                    openView.setText("审核不通过");
                                } else {
                                    openView.setText("审核中");
                                }
                            } else {
                                openView.setText("开通申请");
                            }
                            openView.setVisibility(VISIBLE);
                            flipper.setDisplayedChild(0);
                        } else {
                            flipper.setDisplayedChild(1);
                        }
                    }
                }

            }else{
                // A status other than "1" shows the server's message in a dialog.
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
