/*
 * Shows the user's reward statistics at the top of the home screen, with two eye toggles that mask
 * or reveal the amounts and tap targets that open invite, dividend and balance screens. initView
 * wires the listeners and calls updateProfitViews with the still-null profitInfo, which starts
 * ProfitStatisticsTask. On success the task stores profitInfo and calls updateProfitViews again,
 * which now fills or masks the texts. The eye state is read from and written to the same
 * AppPreferences entry that IndexTopBusinessStatisticWidget uses, so a toggle in either widget is
 * seen by the other the next time it reads the preference.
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
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.dividend.DividendListActivity;
import com.evrinor.web.activity.invite.DefaultInviterActivity;
import com.evrinor.web.activity.invite.DefaultInviterBusinessActivity;
import com.evrinor.web.activity.user.BalanceActivity;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;

import java.util.concurrent.Executors;

/**
 * Every constructor ends in initView, so a request for profit statistics starts as soon as the
 * widget is built.
 */
public class IndexTopStatisticWidget extends LinearLayout {

    private View inviteQuquLayout;

    private TextView accountCountView;

    private TextView todayQuquProfitView;

    private TextView totalQuquProfitView;

    private TextView yesterdayQuquProfitView;

    private TextView ququTitleView;

    private TextView companyCountView;

    private TextView todayProfitView;

    private TextView totalProfitView;

    private TextView yesterdayProfitView;

    private View profitLayout;

    private View balanceLayout;

    private View inviteLayout;

    private View eyePersonView;

    private View eyePerson2View;

    /**
     * Null until the first successful ProfitStatisticsTask; while it is null, every redraw request
     * starts a new load instead of drawing.
     */
    ProfitStatisticsInfo profitInfo = null;


    public IndexTopStatisticWidget(Context context) {
        super(context);
        initView(context);
    }

    public IndexTopStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexTopStatisticWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * For a null info this only starts a load, and the task's success path calls back here with
     * data, so no text changes on that first call. With data, the balance row is hidden and the
     * title is chosen from getShowMicroShopProfit. Each profit value is a string shown as is and
     * also parsed with Double.valueOf for bindAmountView, so it must be numeric text such as
     * "12.50".
     */
    private void updateProfitViews(ProfitStatisticsInfo info, boolean visible) {
        if (info == null) {
            loadProfit();
        } else {
            balanceLayout.setVisibility(GONE);
            if (info.getShowMicroShopProfit()) {
                ququTitleView.setText("认证商户奖励");
            } else {
                ququTitleView.setText("我的奖励");
            }
            if (visible) {
                todayProfitView.setText(info.getTodayProfit());
                // The count is turned into text by string concatenation, e.g. 7 becomes "7".
                companyCountView.setText(info.getCompanyCount() + "");
                totalProfitView.setText(info.getTotalProfit());
                yesterdayProfitView.setText(info.getYesterdayProfit());

                WebApplication.getInstance().bindAmountView(yesterdayProfitView, Double.valueOf(info.getYesterdayProfit()));
                WebApplication.getInstance().bindAmountView(todayProfitView, Double.valueOf(info.getTodayProfit()));
                WebApplication.getInstance().bindAmountView(totalProfitView, Double.valueOf(info.getTotalProfit()));

                todayQuquProfitView.setText(info.getQuqumanTodayProfit());
                accountCountView.setText(info.getAccountCount() + "");
                totalQuquProfitView.setText(info.getQuqumanTotalProfit());
                yesterdayQuquProfitView.setText(info.getQuqumanYesterdayProfit());

                WebApplication.getInstance().bindAmountView(yesterdayQuquProfitView, Double.valueOf(info.getQuqumanYesterdayProfit()));
                WebApplication.getInstance().bindAmountView(todayQuquProfitView, Double.valueOf(info.getQuqumanTodayProfit()));
                WebApplication.getInstance().bindAmountView(totalQuquProfitView, Double.valueOf(info.getQuqumanTotalProfit()));
            } else {
                // Masking covers the counts as well as the amounts.
                todayProfitView.setText("****");
                companyCountView.setText("****");
                totalProfitView.setText("****");
                yesterdayProfitView.setText("****");
                todayQuquProfitView.setText("****");
                accountCountView.setText("****");
                totalQuquProfitView.setText("****");
                yesterdayQuquProfitView.setText("****");
            }
        }
    }

    /**
     * Each call builds a new task on a new cached thread pool, so overlapping calls each fetch,
     * and each redraws on success.
     */
    public void loadProfit() {
        ProfitStatisticsTask task = new ProfitStatisticsTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_index_top_statistics, this);
        ququTitleView = findViewById(R.id.ququTopTxtView);
        inviteLayout = findViewById(R.id.inviteLayout);
        profitLayout = findViewById(R.id.profitLayout);
        inviteQuquLayout = findViewById(R.id.inviteQuquLayout);
        balanceLayout = findViewById(R.id.guangLayout);
        todayQuquProfitView = findViewById(R.id.todayQuquProfitView);
        totalQuquProfitView = findViewById(R.id.totalQuquProfitView);
        accountCountView = findViewById(R.id.accountCountView);
        yesterdayQuquProfitView = findViewById(R.id.yesterdayQuquProfitView);
        todayProfitView = findViewById(R.id.todayProfitView);
        totalProfitView = findViewById(R.id.totalProfitView);
        accountCountView = findViewById(R.id.accountCountView);
        companyCountView = findViewById(R.id.companyCountView);
        yesterdayProfitView = findViewById(R.id.yesterdayProfitView);
        eyePersonView = findViewById(R.id.eyePersonView);

        eyePerson2View = findViewById(R.id.eyePerson2View);
        // Both eye views start from the saved preference. Each click handler below flips
        // eyePersonView and copies its state to eyePerson2View, so the two stay identical
        // whichever one is tapped.
        eyePersonView.setSelected(AppPreferences.getEyeStatus(context));
        eyePerson2View.setSelected(AppPreferences.getEyeStatus(context));
        eyePersonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eyePersonView.setSelected(!eyePersonView.isSelected());
                eyePerson2View.setSelected(eyePersonView.isSelected());
                AppPreferences.setEyeStatus(context, eyePersonView.isSelected());
                // Once data has loaded, this redraws from the cached profitInfo without a new
                // request; before that, it starts another load.
                updateProfitViews(profitInfo, eyePersonView.isSelected());
            }
        });
        eyePerson2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eyePersonView.setSelected(!eyePersonView.isSelected());
                eyePerson2View.setSelected(eyePersonView.isSelected());
                AppPreferences.setEyeStatus(context, eyePersonView.isSelected());
                updateProfitViews(profitInfo, eyePersonView.isSelected());
            }
        });

        inviteQuquLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultInviterBusinessActivity.start(context);
            }
        });

        inviteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultInviterActivity.start(context);
            }
        });

        profitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DividendListActivity.start(context);
            }
        });

        balanceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceActivity.start(context);
            }
        });
        // profitInfo is still null here, so this call starts the first load.
        updateProfitViews(profitInfo, eyePersonView.isSelected());
    }


    private class ProfitStatisticsTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return fetchProfitStatistics((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleProfitStatistics((BaseEntry) result);
        }

        public ProfitStatisticsTask(Context context, int message, int cancelMessage) {
            super(context, message, cancelMessage, false);
        }

        public BaseEntry<ProfitStatisticsInfo> fetchProfitStatistics(Void... params) {
            DividendApi api = new DividendApiImpl();
            try {
                return api.getProfitStatistics();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only status "1" updates the cache and views, drawn with the current eye selection; other
         * statuses leave the widget as it was, including a null profitInfo.
         */
        public void handleProfitStatistics(BaseEntry<ProfitStatisticsInfo> entry) {
            if (entry.getStatus().equals("1")) {
                profitInfo = entry.getData();
                updateProfitViews(entry.getData(), eyePersonView.isSelected());
            }
        }
    }
}
