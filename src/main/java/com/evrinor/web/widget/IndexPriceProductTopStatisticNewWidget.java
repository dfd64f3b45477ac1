/*
 * A dashboard header that inflates a statistics layout and, on each refresh, starts three
 * background loads. The loads fetch user permission with credentials, view-log counts and the
 * unread friend-log count, and their results fill the count text views. When the loaded permission
 * has price permission 0, the counts are masked with asterisks and the three tappable sections
 * open a waiting screen instead of their usual screens. The red-dot setters, task callbacks and
 * click handlers all read the shared userPermission field, which stays null until the permission
 * task succeeds. While it is null, the widget behaves as if price permission were granted.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.Activity_FriendLogs;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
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

public class IndexPriceProductTopStatisticNewWidget extends LinearLayout {
    private View todayOpenLayout;
    private View statisticLayout;
    private View todayRedDot;
    private View newFriendRedDot;
    private TextView newFriendCountView;
    private TextView todayOpenCountView;
    private TextView totalOpenCountView;
    private View friendManageLayout;
    private TextView yesterdayOpenCountView;
    private TextView monthOpenCountView;
    private ShareChoicePopup activityHelper;
    /**
     * The permission task writes this from its background method. Every check here treats null the
     * same as a nonzero price permission.
     */
    private UserPermission userPermission;

    private PriceCredentialInfo priceCredentialInfo;
    /**
     * ViewLogTask stores the last successful view-log result here.
     */
    ViewLogStatistics viewLogStatistics = null;

    public IndexPriceProductTopStatisticNewWidget(Context context) {
        super(context);
        this.initViews(context);
    }

    public IndexPriceProductTopStatisticNewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public IndexPriceProductTopStatisticNewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    /**
     * The three tasks start together, each on a newly created cached thread pool, so they can
     * finish in any order. Masking holds either way: the count tasks skip writing when permission
     * is 0, and the permission task masks in its own onSuccess.
     */
    public void refreshData() {
        loadPermissions(getContext());
        ViewLogTask viewLogTask = new ViewLogTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg);
        viewLogTask.executeOnExecutor(Executors.newCachedThreadPool());

        FriendCountTask friendCountTask = new FriendCountTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg);
        friendCountTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Does nothing when price permission is 0. Showing the dot also runs a full refreshData, while
     * hiding it reloads nothing.
     */
    public void setTodayRedDotVisible(Boolean visible) {
        if (userPermission == null || userPermission.getPricePermission() != 0) {
            if (visible) {
                refreshData();
            }
            this.todayRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Follows the same permission rule and refresh-on-show behavior as the today dot.
     */
    public void setNewFriendRedDotVisible(Boolean visible) {
        if (userPermission == null || userPermission.getPricePermission() != 0) {
            if (visible) {
                refreshData();
            }
            this.newFriendRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs from every constructor, so a new widget starts loading as soon as it is built.
     */
    public void initViews(final Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_priceproduct_top_statistics_new, this);
        todayOpenLayout = view.findViewById(R.id.todayOpenCountLayout);
        statisticLayout = view.findViewById(R.id.statisticLayout);
        friendManageLayout = view.findViewById(R.id.friendmngLayout);
        todayRedDot = view.findViewById(R.id.todayCountRedDot);
        newFriendRedDot = view.findViewById(R.id.newFriendRedDot);
        todayOpenCountView = view.findViewById(R.id.todayOpenCountView);
        totalOpenCountView = view.findViewById(R.id.totalOpenCountView);
        newFriendCountView = view.findViewById(R.id.newFriendCountView);
        yesterdayOpenCountView = view.findViewById(R.id.yesterdayOpenCountView);
        monthOpenCountView = view.findViewById(R.id.monthOpenCountView);

        refreshData();
        // The popup needs an Activity, so for any other kind of context activityHelper stays null.
        if (context instanceof Activity) {
            activityHelper = new ShareChoicePopup((Activity) context);
        }


        friendManageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission 0 this opens a waiting screen titled for the feature. Otherwise
                // it opens friend logs, hides the dot without refreshing, and asks RedDotManager
                // to refetch this red type.
                if (userPermission != null && userPermission.getPricePermission() == 0) {
                    DevWaitingActivity.startWithTitle(context, true, "新用户请求");
                } else {
                    Activity_FriendLogs.start(context);
                    setNewFriendRedDotVisible(false);
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.MenuFriend);
                }
            }
        });
        todayOpenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same permission gate, but opens MainPriceActivity with argument 1 and
                // refetches the view-log red type.
                if (userPermission != null && userPermission.getPricePermission() == 0) {
                    DevWaitingActivity.startWithTitle(context, true, "客户查阅跟踪");
                } else {
                    MainPriceActivity.start(context, 1);
                    setTodayRedDotVisible(false);
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.PriceProudctViewLog_NewOpenId);
                }
            }
        });
        statisticLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPermission != null && userPermission.getPricePermission() == 0) {
                    DevWaitingActivity.startWithTitle(context, true, "报价");
                } else {
                    // The tab index is stored in the application before MainTabActivity starts, so
                    // the main screen can open on tab 3.
                    WebApplication.getInstance().setMainTabIndex(3);
                    MainTabActivity.start(context, false);
                }
            }
        });
    }

    private void loadPermissions(Context context) {
        PermissionLoadTask dataLoadTask = new PermissionLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        dataLoadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Its background method loads permission, then credentials, then the module list. Only the
     * module list is returned; the other two are stored in fields.
     */
    private class PermissionLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<ModuleInfo>>> {

        public PermissionLoadTask(Context context, int loadMsgId, int failedMsgId) {
            super(context, loadMsgId, failedMsgId, false);
        }

        @Override
        public BaseEntry<ArrayList<ModuleInfo>> doInBackground(Void... voids) {
            AppUserApi impl = new AppUserApiImpl();
            try {
                // A status of "1" marks success, and any other status keeps the previous
                // permission. If this call throws, the credential fetch is skipped, but the module
                // request below still runs.
                BaseEntry<UserPermission> response = impl.getUserPermission(WebApplication.getInstance().getUserInfo().getUserId());
                if (response.getStatus().equals("1")) {
                    userPermission = response.getData();
                }
                PriceShopApi priceShopApi = new PriceShopApi();
                BaseEntry<PriceCredentialInfo> priceCredentialInfoBaseEntry = priceShopApi.fetchCredential();
                if (priceCredentialInfoBaseEntry.getStatus().equals("1")) {
                    priceCredentialInfo = priceCredentialInfoBaseEntry.getData();
                }
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The separate try lets the module list load even after the earlier calls failed. Null
            // is returned only when this call throws.
            try {
                return impl.getModules();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ModuleInfo>> response) {
            // Masking depends on the permission field alone. Of the module response, only its
            // status and message are used.
            if (userPermission != null && userPermission.getPricePermission() == 0) {
                todayOpenCountView.setText("****");
                totalOpenCountView.setText("****");
                yesterdayOpenCountView.setText("****");
                monthOpenCountView.setText("****");
                newFriendCountView.setText("****");
            }
            // A non-"1" status shows the server's message in a dialog.
            if (!response.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(context, response.getMsg());
            }
        }
    }

    /**
     * Loads the number of unread friend log entries into newFriendCountView.
     */
    private class FriendCountTask extends LoadingTask<Void, BaseEntry<Integer>> {

        public FriendCountTask(Context context, int loadMsgId, int failedMsgId) {
            super(context, loadMsgId, failedMsgId, false);
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void... voids) {
            FriendApi impl = new FriendApiImpl();
            try {
                return impl.getUnreadLogCount();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<Integer> response) {
            // When status is "1" and permission allows, a count of 3 shows "3", while 0 or less
            // shows "-".
            if (response.getStatus().equals("1")) {
                if (userPermission == null || userPermission.getPricePermission() != 0) {
                    if (response.getData() > 0)
                        newFriendCountView.setText("" + String.valueOf(response.getData()));
                    else
                        newFriendCountView.setText("-");
                }
            }
        }
    }

    private class ViewLogTask extends LoadingTask<Void, BaseEntry<ViewLogStatistics>> {

        public ViewLogTask(Context context, int loadMsgId, int failedMsgId) {
            super(context, loadMsgId, failedMsgId, false);
        }

        @Override
        public BaseEntry<ViewLogStatistics> doInBackground(Void... voids) {
            // The implementation is fully qualified because its simple name matches the imported
            // PriceProductApi interface.
            PriceProductApi impl = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return impl.fetchViewLogStatistics();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ViewLogStatistics> response) {
            // Each count is written only when it is above zero. A zero leaves the view's existing
            // text, whether from the layout or an earlier refresh.
            if (response.getStatus().equals("1")) {
                viewLogStatistics = response.getData();
                if (userPermission == null || userPermission.getPricePermission() != 0) {
                    if (viewLogStatistics.getTodayOpenCount() > 0)
                        todayOpenCountView.setText("" + viewLogStatistics.getTodayOpenCount());
                    if (viewLogStatistics.getTotalOpenCount() > 0)
                        totalOpenCountView.setText("" + viewLogStatistics.getTotalOpenCount());
                    if (viewLogStatistics.getYesterdayOpenCount() > 0)
                        yesterdayOpenCountView.setText("" + viewLogStatistics.getYesterdayOpenCount());
                    if (viewLogStatistics.getMonthOpenCount() > 0)
                        monthOpenCountView.setText("" + viewLogStatistics.getMonthOpenCount());
                }
            }
        }
    }
}
