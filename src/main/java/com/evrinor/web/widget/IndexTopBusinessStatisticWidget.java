/*
 * Shows a merchant's receivable statistics and withdrawable balance at the top of the home screen,
 * with tap targets that open list screens or a waiting screen. Construction inflates the layout,
 * wires click listeners, restores the eye toggle from AppPreferences and calls loadData, which
 * starts LoadingTask subclasses in the background. Their onSuccess handlers store results in the
 * receivableStat and balance fields and call refreshStatistics or refreshBalance, which either
 * format the numbers or mask them with asterisks. The permitted flag, set through setPermission,
 * gates the receivable and rebate taps and the eye toggle, and while it is false the amounts stay
 * masked.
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

import cn.com.ui.adapter.FlowStatAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.dividend.DividendListActivity;
import com.evrinor.web.activity.flow.FlowReceivablesActivity;
import com.evrinor.web.activity.mch.MchListActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.appinfo.AppInfoLauncher;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.ReceivableStat;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.event.ScrollTopEvent;
import com.evrinor.web.service.StatisticsManager;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * Every constructor ends in initView, so a widget created from XML or from code starts loading
 * data as soon as it is built.
 */
public class IndexTopBusinessStatisticWidget extends LinearLayout {

    private View takeLayout;

    private TextView takeAmountView;

    private View allLayout;

    private View staffsLayout;

    private View storesLayout;

    private View flowReceivableLayout;

    private TextView countView;

    private TextView todayAmountView;

    private TextView monthAmountView;

    private TextView todayRebateView;

    private TextView totalRebateView;

    private NoScrollListview staffsListView;

    private NoScrollListview storesListView;

    private RoundTextView openView;
    private FlowStatAdapter staffsAdapter;
    private FlowStatAdapter storesAdapter;

    private View countRedDot;
    private View redDotView;
    private View eyeView;

    /**
     * Withdrawable balance from BalanceTask; it stays null until a successful response, and
     * refreshBalance leaves the amount text untouched while it is null.
     */
    Double balance;

    private ViewFlipper viewFlipper;

    private View totalRebateLayout;

    private View todayRebateLayout;

    private View monthAmountLayout;

    private View divideView;
    private View allView;

    /**
     * Starts as true, so a widget whose permission is never set behaves as permitted;
     * setPermission overwrites it and also resets the eye selection.
     */
    private Boolean permitted = true;

    /**
     * Latest statistics from ReceivableStatTask; null until the first successful load, which makes
     * refreshStatistics(true) return early.
     */
    private ReceivableStat receivableStat;

    public IndexTopBusinessStatisticWidget(Context context) {
        super(context);
        initView(context);
    }

    public IndexTopBusinessStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexTopBusinessStatisticWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shows or hides the count badge and the receivable red dot together; setPermission(false)
     * calls this with false, and opening the receivable list also hides the red dot.
     */
    public void setAmountVisible(Boolean visible) {
        countRedDot.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            redDotView.setVisibility(VISIBLE);
        } else {
            redDotView.setVisibility(GONE);
        }
    }

    /**
     * Views must be looked up before the listeners use them, and the eye selection must be
     * restored before loadData, because results that arrive later are shown or masked by the
     * current eyeView selection.
     */
    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_index_top_business_statistics, this);
        viewFlipper = findViewById(R.id.viewFlipper);
        openView = findViewById(R.id.openView);
        totalRebateLayout = findViewById(R.id.totalRebateLayout);
        todayRebateLayout = findViewById(R.id.todayRebateLayout);
        monthAmountLayout = findViewById(R.id.monthAmountLayout);
        divideView = findViewById(R.id.divideView);
        allLayout = findViewById(R.id.allLayout);
        takeLayout = findViewById(R.id.takeLayout);
        takeAmountView = findViewById(R.id.takeAmountView);
        countRedDot = findViewById(R.id.countRedDot);
        staffsLayout = findViewById(R.id.staffsLayout);
        storesLayout = findViewById(R.id.storesLayout);
        flowReceivableLayout = findViewById(R.id.flowReceivableView);
        allView = findViewById(R.id.allView);
        countView = findViewById(R.id.countView);
        todayAmountView = findViewById(R.id.todayAmountView);
        monthAmountView = findViewById(R.id.monthAmountView);
        todayRebateView = findViewById(R.id.todayRebateView);
        totalRebateView = findViewById(R.id.totalRebateView);
        staffsListView = findViewById(R.id.staffsListView);
        storesListView = findViewById(R.id.storesListView);
        redDotView = findViewById(R.id.view_red_dot);
        eyeView = findViewById(R.id.eyeView);
        staffsListView.setDividerHeight(1);
        storesListView.setDividerHeight(1);
        staffsAdapter = new FlowStatAdapter(context);
        // The two adapters differ only in the scene type passed to FlowStatAdapter: 1 for
        // staffsAdapter, 2 for storesAdapter.
        staffsAdapter.setSceneType(1);
        storesAdapter = new FlowStatAdapter(context);
        storesAdapter.setSceneType(2);

        takeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users whose isBoss value is 1 or 2 go to the merchant list; any other value
                // opens the waiting screen with the given title.
                if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1 || WebApplication.getInstance().getUserInfo().getIsBoss() == 2) {
                    MchListActivity.start(context);
                } else {

                    DevWaitingActivity.startWithTitle(context, true, "提现");
                }
            }
        });

        flowReceivableLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the waiting screen opens; otherwise the receivable list opens
                // and the red dot is cleared, the same as the month amount tap below.
                if (!permitted) {
                    DevWaitingActivity.startWithTitle(context, true, "收款记录");
                } else {
                    FlowReceivablesActivity.start(context);
                    redDotView.setVisibility(GONE);
                }
            }
        });

        monthAmountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permitted) {
                    DevWaitingActivity.startWithTitle(context, true, "收款记录");
                } else {
                    FlowReceivablesActivity.start(context);
                    redDotView.setVisibility(GONE);
                }
            }
        });

        totalRebateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permitted) {
                    DevWaitingActivity.startWithTitle(context, true, "明细");
                } else {
                    openDividend(context);
                }
            }
        });

        todayRebateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permitted) {
                    DevWaitingActivity.startWithTitle(context, true, "明细");
                } else {
                    openDividend(context);
                }
            }
        });

        openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppInfoLauncher needs an Activity, so the tap does nothing when the widget was
                // built with any other kind of Context.
                if (context instanceof Activity) {
                    AppInfoLauncher launcher = new AppInfoLauncher((Activity) context, true);
                    launcher.loadAppInfo(WebApplication.getInstance().getUserInfo().getShopId());
                }
            }
        });

        eyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is ignored without permission; otherwise it flips the selection,
                // saves it, and redraws the statistics and balance from the stored values without
                // a new request.
                if (permitted) {
                    eyeView.setSelected(!eyeView.isSelected());
                    AppPreferences.setEyeStatus(context, eyeView.isSelected());
                    refreshStatistics(eyeView.isSelected());
                }
            }
        });

        eyeView.setSelected(AppPreferences.getEyeStatus(context));
        loadData(context);
        // The withdraw row is shown and allLayout hidden after init, whatever path loadData took.
        takeLayout.setVisibility(VISIBLE);
        allLayout.setVisibility(GONE);
    }

    /**
     * With visible true, fills the four amounts from receivableStat with two decimals and no
     * grouping, e.g. 1234.5 shows as 1234.50 and 0.125 as 0.12 under DecimalFormat's default
     * half-even rounding, then passes each view and raw value to bindAmountView. With visible
     * false, masks them. The balance is refreshed last, but the early return on a null
     * receivableStat skips that step too.
     */
    private void refreshStatistics(boolean visible) {
        if (visible) {
            if (receivableStat == null) {
                return;
            }
            // %d needs an integral count; a today count of 3 puts 3 inside the brackets of the
            // label.
            countView.setText(String.format("今日(%d笔)", receivableStat.getTodayCount()));
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            todayAmountView.setText(decimalFormat.format(receivableStat.getTodayAmount()));
            monthAmountView.setText(decimalFormat.format(receivableStat.getMonthAmount()));
            todayRebateView.setText(decimalFormat.format(receivableStat.getTodayRebate()));
            totalRebateView.setText(decimalFormat.format(receivableStat.getTotalRebate()));
            WebApplication.getInstance().bindAmountView(todayAmountView, receivableStat.getTodayAmount());
            WebApplication.getInstance().bindAmountView(monthAmountView, receivableStat.getMonthAmount());
            WebApplication.getInstance().bindAmountView(todayRebateView, receivableStat.getTodayRebate());
            WebApplication.getInstance().bindAmountView(totalRebateView, receivableStat.getTotalRebate());
        } else {
            showHiddenAmounts();
        }
        refreshBalance();
    }

    private void showHiddenAmounts() {
        countView.setText("今日(****笔)");
        todayAmountView.setText("****");
        monthAmountView.setText("****");
        todayRebateView.setText("****");
        totalRebateView.setText("****");
    }

    /**
     * The balance is shown only when the saved eye status is on and isBoss is 1 or 2; otherwise it
     * is masked. The condition reads AppPreferences rather than eyeView, so after
     * setPermission(true) the statistics can be visible while the balance follows the saved
     * choice.
     */
    private void refreshBalance() {
        if (AppPreferences.getEyeStatus(getContext()) && WebApplication.getInstance().getUserInfo().getIsBoss() == 1 || AppPreferences.getEyeStatus(getContext()) && WebApplication.getInstance().getUserInfo().getIsBoss() == 2) {
            if (balance != null) {
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                takeAmountView.setText(decimalFormat.format(balance));
                WebApplication.getInstance().bindAmountView(takeAmountView, balance);
            }
        } else {
            takeAmountView.setText("****");
        }
    }

    /**
     * false masks every amount including the balance and hides both dots; true redraws the
     * statistics as visible regardless of the saved eye status. eyeView's selection mirrors the
     * flag, but AppPreferences is not written.
     */
    public void setPermission(Boolean permission) {
        this.permitted = permission;
        eyeView.setSelected(permitted);

        if (!permitted) {
            setAmountVisible(false);
            showHiddenAmounts();
            takeAmountView.setText("****");
        } else {
            refreshStatistics(true);
        }
    }

    /**
     * Skips everything when the current user is not loaded or lacks permission code 4.
     */
    public void loadData(Context context) {
        if (WebApplication.getInstance().getUserInfo() == null || !WebApplication.getInstance().getUserInfo().getPermissionCodes().contains(4)) {
            return;
        }
        // Merchant type 0 only checks credential status and hides the eye toggle, so no statistics
        // or balance are requested; any other type switches the flipper to child 1 and requests
        // both.
        if (WebApplication.getInstance().getUserInfo().getMerchantType() == 0) {
            LoadingTask loadingTask = new CredentialStatusTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, false);
            // Each load builds a new cached thread pool to run this single task.
            loadingTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            eyeView.setVisibility(GONE);
        } else {
            viewFlipper.setDisplayedChild(1);
            StatisticsManager.getInstance().refresh();
            Date endTime = new Date();
            // The query date is today in the device's default time zone, written as eight digits
            // for year, month and day, and sent with the shop id as text.
            String qdt = new SimpleDateFormat("yyyyMMdd").format(endTime);
            if (WebApplication.getInstance().getUserInfo() != null) {
                new ReceivableStatTask(context, R.string.load_default_msg, R.string.load_default_msg).executeTask(new String[]{WebApplication.getInstance().getUserInfo().getShopId() + "", qdt});
            }
            new BalanceTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * isBoss 1 opens the dividend list directly; any other value first requests the flow
     * authorization settings, and FlowAuthTask decides which screen opens.
     */
    public void openDividend(Context context) {
        if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1) {
            DividendListActivity.start(context);
        } else {
            new FlowAuthTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * Fetches the balance in doInBackground and applies it in onSuccess through handleBalance.
     */
    private class BalanceTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return fetchBalance((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleBalance((BaseEntry) result);
        }

        public BalanceTask(Context context, int message, int cancelMessage) {
            super(context, message, cancelMessage, false);
        }

        /**
         * ExError and any other exception are printed and turned into a null result.
         */
        public BaseEntry<Double> fetchBalance(Void... params) {
            BalanceApi api = new MerchantApiImpl();
            try {
                return api.getBalance();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null data value causes a NullPointerException. The balance is stored even when
         * negative, but the view is refreshed only for values of 0 or more.
         */
        public void handleBalance(BaseEntry<Double> entry) {
            // Only status "1" counts as success; other statuses leave balance and the amount text
            // as they were.
            if (entry.getStatus().equals("1")) {
                balance = entry.getData();
                if (entry.getData() >= 0) {
                    refreshBalance();
                }
            }
        }
    }

    private class ReceivableStatTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return fetchReceivableStat((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleReceivableStat((BaseEntry) result);
        }

        public ReceivableStatTask(Context context, int message, int cancelMessage) {
            super(context, message, cancelMessage, false);
        }

        public BaseEntry<ReceivableStat> fetchReceivableStat(String... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                return api.getReceivableStat();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On status "1" stores the stat, redraws it using the current eye selection, then posts a
         * ScrollTopEvent on the default EventBus once the amounts have changed; other statuses are
         * ignored.
         */
        public void handleReceivableStat(BaseEntry<ReceivableStat> entry) {
            if (entry.getStatus().equals("1")) {
                receivableStat = entry.getData();
                refreshStatistics(eyeView.isSelected());
                EventBus.getDefault().post(new ScrollTopEvent());
            }
        }
    }

    /**
     * Built with the three-argument LoadingTask constructor, unlike the other tasks here, which
     * pass false as a fourth argument.
     */
    private class FlowAuthTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return fetchFlowAuth((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleFlowAuth((BaseEntry) result);
        }

        public FlowAuthTask(Context context, int message, int cancelMessage) {
            super(context, message, cancelMessage);
        }

        public BaseEntry<ArrayList<FlowAuthSettingInfo>> fetchFlowAuth(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getFlowAuthSettings(WebApplication.getInstance().getUserInfo().getUserId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The first entry of type 1 decides: status 1 opens the dividend list, any other status
         * opens the waiting screen, and the scan stops there. For example [type 2, type 1 with
         * status 0] opens the waiting screen. If no entry has type 1, or the response status is
         * not "1", no screen opens.
         */
        public void handleFlowAuth(BaseEntry<ArrayList<FlowAuthSettingInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                ArrayList<FlowAuthSettingInfo> settingInfos = entry.getData();
                for (FlowAuthSettingInfo info : settingInfos) {
                    if (info.getType() == 1) {
                        if (info.getStatus() == 1) {
                            DividendListActivity.start(context);
                        } else {
                            DevWaitingActivity.start(context, true);
                        }
                        return;
                    }
                }
            }
        }

    }

    /**
     * Started only for merchant type 0; its result changes openView's label according to the
     * credential status.
     */
    private class CredentialStatusTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return fetchCredentialStatus((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleCredentialStatus((BaseEntry) result);
        }

        public CredentialStatusTask(Context context, int message, int cancelMessage, boolean isNeedShowProgress) {
            super(context, message, cancelMessage, isNeedShowProgress);
        }

        /**
         * Dismisses the progress dialog on cancel, after LoadingTask's own cancel handling.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        public BaseEntry<CredentialUserShopInfo> fetchCredentialStatus(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getCredentialShop(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Credential status 0 and -1 each set openView to a fixed label; any other value keeps the
         * inflated text. A response whose status is not "1" shows its message in a dialog instead.
         */
        public void handleCredentialStatus(BaseEntry<CredentialUserShopInfo> entry) {
            if (entry.getStatus().equals("1")) {
                if (entry.getData().getCredentialsStatus() == 0) {
                    openView.setText("审核中");
                }
                if (entry.getData().getCredentialsStatus() == -1) {
                    openView.setText("未通过");
                }

            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }
}
