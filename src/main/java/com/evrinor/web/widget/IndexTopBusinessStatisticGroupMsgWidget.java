/*
 * Shows receivable statistics (today's count, today's amount and the month amount) and a turnover
 * figure, writing "****" over them when setPermission(false) is called. initView wires the two
 * clickable areas and calls loadData. loadData starts the receivable task (only when a user
 * exists) and the turnover task. Both tasks store results in fields, and updateViews and
 * showTurnover draw from those fields and the hasPermission flag. This lets setPermission(true)
 * redraw without refetching.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.FlowReceivablesActivity;
import com.evrinor.web.activity.mch.MchListActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.ReceivableStat;
import com.evrinor.web.service.DataService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public class IndexTopBusinessStatisticGroupMsgWidget extends LinearLayout {
    /**
     * Null until the turnover task gets status "1". While it is null, showTurnover leaves
     * takeAmountView as the layout set it.
     */
    Double turnover;
    /**
     * Null until the receivable task gets status "1". updateViews(true) draws nothing while it
     * stays null.
     */
    private ReceivableStat receivableStat;
    private TextView todayAmountView, monthAmountView,
            countView;
    private View flowReceivableView, countRedDot;
    private View takeLayout;
    private TextView takeAmountView;
    /**
     * Starts true, so results that arrive before any setPermission call are drawn unmasked.
     */
    private Boolean hasPermission = true;

    public IndexTopBusinessStatisticGroupMsgWidget(Context context) {
        super(context);
        initView(context);
    }

    public IndexTopBusinessStatisticGroupMsgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexTopBusinessStatisticGroupMsgWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setRedDotVisible(Boolean visible) {
        // Applies the visibility unconditionally. Permission only affects the dot through
        // setPermission(false), which hides it.
        countRedDot.setVisibility(visible ? VISIBLE : GONE);
    }

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_index_top_business_statistics_groupmsg, this);

        takeLayout = this.findViewById(R.id.takeLayout);
        takeAmountView = (TextView) this.findViewById(R.id.takeAmountView);

        countRedDot = this.findViewById(R.id.countRedDot);
        flowReceivableView = this.findViewById(R.id.flowReceivableView);
        countView = (TextView) this.findViewById(R.id.countView);
        todayAmountView = (TextView) this.findViewById(R.id.todayAmountView);
        monthAmountView = (TextView) this.findViewById(R.id.monthAmountView);

        takeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MchListActivity.start(context);
            }
        });

        flowReceivableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPermission) {
                    DevWaitingActivity.startWithTitle(context, true, "收款记录");
                } else {
                    FlowReceivablesActivity.start(context);
                }
            }
        });

        loadData(context);

        takeLayout.setVisibility(VISIBLE);
    }

    /**
     * With canDisplayData true and no stat loaded yet, it returns before showTurnover as well. For
     * example, setPermission(true) before the receivable task succeeds redraws neither the stats
     * nor the turnover.
     */
    private void updateViews(boolean canDisplayData) {
        if (canDisplayData) {
            if (receivableStat == null) {
                return;
            }
            // getTodayCount must be an integer type for %d. A count of 3 gives 今日(3笔).
            countView.setText(String.format("今日(%d笔)", receivableStat.getTodayCount()));

            // The pattern prints at least one integer digit and exactly two decimals with no
            // grouping. 1234.5 becomes 1234.50 and 0.456 rounds to 0.46.
            DecimalFormat formatter = new DecimalFormat("######0.00");
            todayAmountView.setText(formatter.format(receivableStat.getTodayAmount()));
            monthAmountView.setText(formatter.format(receivableStat.getMonthAmount()));

            WebApplication.getInstance().bindAmountView(todayAmountView, receivableStat.getTodayAmount());
        } else {
            showMaskedValues();
        }

        showTurnover();
    }

    /**
     * The month amount is masked along with the other values.
     */
    private void showMaskedValues() {
        countView.setText("今日(****笔)");
        todayAmountView.setText("****");
        monthAmountView.setText("****");
    }

    private void showTurnover() {
        // Both a loaded value and permission are required. Otherwise the current text, possibly
        // the "****" from setPermission(false), stays in place.
        if (turnover != null && hasPermission) {
            DecimalFormat formatter = new DecimalFormat("######0.00");
            takeAmountView.setText(formatter.format(turnover));

            WebApplication.getInstance().bindAmountView(takeAmountView, turnover);
        }
    }

    public void setPermission(Boolean hasPermission) {
        this.hasPermission = hasPermission;
        if (!hasPermission) {
            setRedDotVisible(false);
            showMaskedValues();
            // The turnover is masked here, and showTurnover leaves it masked while permission is
            // missing.
            takeAmountView.setText("****");
        } else {
            // Redraws from the stored receivableStat and turnover without any network call.
            updateViews(true);
        }
    }

    public void loadData(final Context context) {
        // Permission code 4 grants access to the business statistics
        if (WebApplication.getInstance().getUser() == null
                || WebApplication.getInstance().getUserInfo().getPermissionCodes().contains(4)) {
            // Runs whether or not a user exists, as long as the condition above holds. The
            // receivable load below additionally needs a user.
            DataService.getInstance().refresh();

            Date today = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Formatted in the device's default time zone as an eight-digit year, month and day
            // string.
            String todayString = format.format(today);

            if (WebApplication.getInstance().getUser() != null) {
                LoadReceivableStatTask task = new LoadReceivableStatTask(context, R.string.load_default_msg,
                        R.string.load_default_msg);
                task.execute(new String[]{WebApplication.getInstance().getUserInfo().getShopId() + "", todayString});
            }

            LoadTurnoverTask loadTurnoverTask = new LoadTurnoverTask(context, R.string.load_default_msg,
                    R.string.load_default_failed_msg);
            // Started for the no-user case too, unlike the receivable task above.
            loadTurnoverTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    private class LoadReceivableStatTask extends LoadingTask {
        public LoadReceivableStatTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        public BaseEntry<ReceivableStat> fetchReceivableStat(String... merchantIds) {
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

        public void applyReceivableStat(BaseEntry<ReceivableStat> result) {
            if (result.getStatus().equals("1")) {
                receivableStat = result.getData();
                // Draws values masked or unmasked according to hasPermission.
                updateViews(hasPermission);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchReceivableStat((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            applyReceivableStat((BaseEntry<ReceivableStat>) result);
        }
    }

    private class LoadTurnoverTask extends LoadingTask {
        public LoadTurnoverTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        public BaseEntry<Double> fetchTurnover(Void... params) {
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

        public void applyTurnover(BaseEntry<Double> result) {
            // The value is stored even when negative but drawn here only when it is zero or more.
            // A stored negative value can still be drawn later through updateViews or
            // setPermission(true), since showTurnover does not check the sign.
            if (result.getStatus().equals("1")) {
                turnover = result.getData();
                if (result.getData() >= 0) {
                    showTurnover();
                }
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchTurnover((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            applyTurnover((BaseEntry<Double>) result);
        }
    }
}
