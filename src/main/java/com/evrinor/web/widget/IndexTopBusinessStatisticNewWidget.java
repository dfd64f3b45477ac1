/*
 * Inflates a dashboard header that shows today's receipt count and amount, the month amount,
 * today's and total rebates, and a withdrawable balance. Building the widget wires click handlers
 * and then starts background loaders. Each loader, on success, stores its result in the
 * receivableStat or takeAmount field and rewrites the matching text views. The permission field
 * decides whether clicks open the real screens or a placeholder screen, and setPermission masks or
 * shows the figures. The balance is shown only when the eye-status preference is on and the user's
 * boss level is 1 or 2.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ui.adapter.FlowStatAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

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
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.ReceivableStat;
import com.evrinor.web.model.event.ScrollTopEvent;
import com.evrinor.web.service.StatisticsManager;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class IndexTopBusinessStatisticNewWidget extends LinearLayout {
    private TextView countView;
    private TextView todayAmountView;
    private TextView monthAmountView;
    private TextView todayRebateView;
    private TextView totalRebateView;

    private FlowStatAdapter typeHelper;
    private FlowStatAdapter secondTypeHelper;
    private View flowReceivableView;

    /**
     * Stays null until ReceivableStatLoader succeeds; updateStatistics(true) returns early while
     * it is null.
     */
    private ReceivableStat receivableStat;

    private View totalRebateLayout;

    private View todayRebateLayout;

    private View monthAmountLayout;

    private View allLayout;
    private TextView takeAmountView;
    private View countRedDot;
    private View takeLayout;

    /**
     * Null until the balance request succeeds; updateTakeAmount leaves the balance text unchanged
     * while it is null.
     */
    Double takeAmount;
    /**
     * Starts as true, so the clicks open the real screens until setPermission(false) is called.
     */
    private Boolean permission = true;

    private View viewRedDot;

    /**
     * Toggles both red dots together, whereas the receivables clicks hide only viewRedDot.
     */
    public void setRedDotVisible(Boolean visible) {
        countRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            viewRedDot.setVisibility(View.VISIBLE);
        } else {
            viewRedDot.setVisibility(View.GONE);
        }
    }

    public IndexTopBusinessStatisticNewWidget(Context context) {
        super(context);
        initView(context);
    }

    public IndexTopBusinessStatisticNewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexTopBusinessStatisticNewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating must come first, because every findViewById below looks up views from the inflated
     * layout. loadData runs only after the listeners are set, and the visibility of takeLayout and
     * allLayout is then fixed no matter what the loaders return.
     */
    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_index_top_business_statistics_new, this);
        totalRebateLayout = findViewById(R.id.totalRebateLayout);
        todayRebateLayout = findViewById(R.id.todayRebateLayout);
        monthAmountLayout = findViewById(R.id.monthAmountLayout);
        allLayout = findViewById(R.id.allLayout);
        takeLayout = findViewById(R.id.takeLayout);
        takeAmountView = (TextView) findViewById(R.id.takeAmountView);
        countRedDot = findViewById(R.id.countRedDot);
        flowReceivableView = findViewById(R.id.flowReceivableView);
        countView = (TextView) findViewById(R.id.countView);
        todayAmountView = (TextView) findViewById(R.id.todayAmountView);
        monthAmountView = (TextView) findViewById(R.id.monthAmountView);
        todayRebateView = (TextView) findViewById(R.id.todayRebateView);
        totalRebateView = (TextView) findViewById(R.id.totalRebateView);
        viewRedDot = findViewById(R.id.view_red_dot);

        typeHelper = new FlowStatAdapter(context);
        typeHelper.setSceneType(1);
        secondTypeHelper = new FlowStatAdapter(context);
        secondTypeHelper.setSceneType(2);

        //提现金额
        takeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boss levels 1 and 2 open the merchant list; any other value, including 0, gets
                // the placeholder screen instead.
                if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1 || WebApplication.getInstance().getUserInfo().getIsBoss() == 2) {
                    MchListActivity.start(context);
                } else {
                    DevWaitingActivity.startWithTitle(context, true, "提现");
                }
            }
        });

        //收款记录
        flowReceivableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the receivables screen clears viewRedDot but leaves countRedDot as it
                // was.
                if (!permission) {
                    DevWaitingActivity.startWithTitle(context, true, "收款记录");
                } else {
                    FlowReceivablesActivity.start(context);
                    viewRedDot.setVisibility(View.GONE);
                }
            }
        });


        // Behaves the same as the receivables entry above, so the month figure is a second way
        // into the same screen.
        monthAmountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!permission) {
                    DevWaitingActivity.startWithTitle(context, true, "收款记录");
                } else {
                    FlowReceivablesActivity.start(context);
                    viewRedDot.setVisibility(View.GONE);
                }
            }
        });

        //总返现
        totalRebateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!permission) {
                    DevWaitingActivity.startWithTitle(context, true, "明细");
                } else {
                    openDetail(context);
                }
            }
        });

        //分账明细
        todayRebateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!permission) {
                    DevWaitingActivity.startWithTitle(context, true, "明细");
                } else {
                    openDetail(context);
                }
            }
        });

        // Loading starts during construction, so data requests go out as soon as the widget is
        // inflated from XML or code.
        loadData(context);

        takeLayout.setVisibility(View.VISIBLE);
        allLayout.setVisibility(View.GONE);
    }


    /**
     * With showData true but no statistics loaded yet, the early return also skips
     * updateTakeAmount, so the balance text is left as it was.
     */
    private void updateStatistics(boolean showData) {
        if (showData) {
            if (receivableStat == null) return;
            countView.setText(String.format("今日(%d笔)", receivableStat.getTodayCount()));
            // The pattern always gives two decimals and at least one integer digit, with no
            // grouping. For example, 1234.5 becomes "1234.50" and 0.456 becomes "0.46".
            DecimalFormat df = new DecimalFormat("######0.00");
            todayAmountView.setText(df.format(receivableStat.getTodayAmount()));
            monthAmountView.setText(df.format(receivableStat.getMonthAmount()));
            todayRebateView.setText(df.format(receivableStat.getTodayRebate()));
            totalRebateView.setText(df.format(receivableStat.getTotalRebate()));

            // The formatted text is set first, and then each view is passed to bindAmountView
            // along with its raw amount.
            WebApplication.getInstance().bindAmountView(todayAmountView, receivableStat.getTodayAmount());
            WebApplication.getInstance().bindAmountView(monthAmountView, receivableStat.getMonthAmount());
            WebApplication.getInstance().bindAmountView(todayRebateView, receivableStat.getTodayRebate());
            WebApplication.getInstance().bindAmountView(totalRebateView, receivableStat.getTotalRebate());
        } else {
            showMaskedStatistics();
        }

        // Runs after both the real and the masked branch, so the balance follows the eye
        // preference whenever the statistics are redrawn.
        updateTakeAmount();
    }


    private void showMaskedStatistics() {
        countView.setText("今日(****笔)");
        todayAmountView.setText("****");
        monthAmountView.setText("****");
        todayRebateView.setText("****");
        totalRebateView.setText("****");
    }

    private void updateTakeAmount() {
        // && binds tighter than ||, so this reads (eye on and boss 1) or (eye on and boss 2). With
        // the eye off, or any other boss level, the balance shows "****" even after it has loaded.
        if (AppPreferences.getEyeStatus(getContext()) && WebApplication.getInstance().getUserInfo().getIsBoss() == 1 || AppPreferences.getEyeStatus(getContext()) && WebApplication.getInstance().getUserInfo().getIsBoss() == 2) {
            if (takeAmount == null) return;
            DecimalFormat df = new DecimalFormat("######0.00");
            takeAmountView.setText(df.format(takeAmount));
            WebApplication.getInstance().bindAmountView(takeAmountView, takeAmount);
        } else {
            takeAmountView.setText("****");
        }
    }


    /**
     * Passing false hides both dots and masks all five figures and the balance. Passing true calls
     * updateStatistics(true), which changes nothing if the statistics have not loaded yet.
     */
    public void setPermission(Boolean permission) {
        this.permission = permission;

        if (!permission) {
            setRedDotVisible(false);
            showMaskedStatistics();
            takeAmountView.setText("****");
        } else {
            updateStatistics(true);

        }

    }

    public void loadData(final Context context) {
        // Without a logged-in user the loading still runs; with one it needs permission code 4.
        if (WebApplication.getInstance().getUser() != null
                && !WebApplication.getInstance().getUserInfo().getPermissionCodes().contains(4)) {
            return;
        }

        // The shared statistics refresh is triggered before either request starts, and it runs
        // even without a logged-in user.
        StatisticsManager.getInstance().refresh();

        // The date is formatted as eight digits, year then month then day, and is passed together
        // with the shop id as the task parameters.
        Date sourceDate = new Date(); //获取系统时间 即当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateStr = formatter.format(sourceDate);

        // The statistics request needs a logged-in user, but the balance request below runs either
        // way.
        if (WebApplication.getInstance().getUser() != null) {
            new ReceivableStatLoader(context,
                    R.string.load_default_msg, R.string.load_default_msg).execute(new String[]{"" + WebApplication.getInstance().getUserInfo().getShopId(), dateStr});
        }
        // Runs on a newly created cached thread pool through executeOnExecutor, so it does not
        // queue behind the statistics task.
        new TakeAmountLoader(context,
                R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);


    }

    /**
     * Boss level 1 goes straight to the dividend list. Every other level first fetches the flow
     * authorisation settings, and AuthSettingsLoader then picks the screen.
     */
    public void openDetail(final Context context) {
        if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1) {
            DividendListActivity.start(context);
        } else {
            new AuthSettingsLoader(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * Loads the receivable statistics off the main thread. A non-null result reaches
     * onReceivableStatLoaded through onSuccess.
     */
    private class ReceivableStatLoader extends LoadingTask {

        // Typed entry points for the task's untyped callbacks.
        @Override
        public Object doInBackground(Object[] params) {
            return doInBackground((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onReceivableStatLoaded((BaseEntry) result);
        }

        public ReceivableStatLoader(Context context, int loadingMsgResId, int errorMsgResId) {
            super(context, loadingMsgResId, errorMsgResId, false);
        }

        /**
         * Both ExError and any other exception are printed and turned into a null result.
         */
        public BaseEntry<ReceivableStat> doInBackground(String... params) {
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();

            try {
                return tradeFlowApi.getReceivableStat();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Only status "1" counts as success; any other status leaves the stored statistics and
         * views unchanged. ScrollTopEvent is posted only after the views have been updated.
         */
        public void onReceivableStatLoaded(BaseEntry<ReceivableStat> result) {
            if (result.getStatus().equals("1")) {
                receivableStat = result.getData();
                updateStatistics(true);
                EventBus.getDefault().post(new ScrollTopEvent());
            }
        }
    }

    /**
     * Loads the withdrawable balance the same way and keeps it in takeAmount.
     */
    private class TakeAmountLoader extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return doInBackground((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onTakeAmountLoaded((BaseEntry) result);
        }

        public TakeAmountLoader(Context context, int loadingMsgResId, int errorMsgResId) {
            super(context, loadingMsgResId, errorMsgResId, false);
        }

        /**
         * Failures are printed and turned into null, just as in the statistics loader.
         */
        public BaseEntry<Double> doInBackground(Void... params) {
            BalanceApi balanceApi = new MerchantApiImpl();
            try {
                return balanceApi.getBalance();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void onTakeAmountLoaded(BaseEntry<Double> result) {
            if (result.getStatus().equals("1")) {
                takeAmount = result.getData();
                // A negative balance is still stored but does not trigger a redraw here. It can
                // appear later, when updateStatistics or setPermission(true) leads to
                // updateTakeAmount.
                if (result.getData() >= 0) {
                    updateTakeAmount();
                }

            }
        }
    }

    /**
     * Unlike the other two loaders, this one uses the three-argument LoadingTask constructor,
     * because it runs in response to a user click.
     */
    private class AuthSettingsLoader extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return doInBackground((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onAuthSettingsLoaded((BaseEntry) result);
        }

        public AuthSettingsLoader(Context context, int loadingMsgResId, int errorMsgResId) {
            super(context, loadingMsgResId, errorMsgResId);
        }

        /**
         * Requests the settings for the current user's id and returns null on any exception.
         */
        public BaseEntry<ArrayList<FlowAuthSettingInfo>> doInBackground(Void... params) {
            AppUserApi userApi = new AppUserApiImpl();
            try {
                return userApi.getFlowAuthSettings(WebApplication.getInstance().getUserInfo().getUserId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Only the first entry with type 1 decides: status 1 opens the dividend list, and any
         * other status opens the placeholder screen. If the response status is not "1", or no
         * entry has type 1, no screen is opened.
         */
        public void onAuthSettingsLoaded(BaseEntry<ArrayList<FlowAuthSettingInfo>> result) {
            if (result.getStatus().equals("1")) {
                for (FlowAuthSettingInfo info : result.getData()) {
                    if (info.getType() == 1) {
                        if (info.getStatus() == 1) {
                            DividendListActivity.start(context);
                        } else {
                            DevWaitingActivity.start(context, true);
                        }

                        break;
                    }
                }
            }
        }
    }
}
