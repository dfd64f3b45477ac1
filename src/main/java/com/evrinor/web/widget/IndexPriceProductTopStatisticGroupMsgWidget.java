/*
 * Shows four open counts (today, yesterday, month and total) from an inflated layout, and writes
 * "****" over them when the loaded permission has price permission 0. refreshStatistics starts
 * three LoadingTask subclasses: a permission-and-modules load, a view-log statistics load and a
 * load returning an Integer entry. The tasks meet only through the shared permission and
 * statistics fields. Every display check reads permission, treating null (not yet loaded or never
 * loaded) as allowed. A tap on the today area opens either a waiting page or the price activity,
 * depending on that same field.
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
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MessageStatusApi;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.PriceShareApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogStatistics;
import com.evrinor.web.model.ResponseModel.user.ModuleInfo;
import com.evrinor.web.model.ResponseModel.user.UserPermission;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class IndexPriceProductTopStatisticGroupMsgWidget extends LinearLayout {
    /**
     * Set only from a status "1" statistics result, even when the counts are then not drawn, so it
     * holds the last values fetched.
     */
    ViewLogStatistics statistics = null;
    private View todayOpenCountLayout, todayCountRedDot;
    private TextView todayOpenCountView, monthOpenCountView, yesterdayOpenCountView, totalOpenCountView;
    /**
     * Null until a permission fetch returns status "1". A later fetch that fails or returns
     * another status keeps the previous value rather than clearing it.
     */
    private UserPermission permission;

    public IndexPriceProductTopStatisticGroupMsgWidget(Context context) {
        super(context);

        initView(context);
    }

    public IndexPriceProductTopStatisticGroupMsgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public IndexPriceProductTopStatisticGroupMsgWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Called from initView during construction and from setRedDotVisible(true). Each call creates
     * three new tasks and three new pools, so repeated calls start overlapping loads.
     */
    public void refreshStatistics() {
        // The permission load and the two data loads run in parallel, each on a new cached pool.
        // So the statistics can arrive before the permission and briefly show real counts. The
        // permission result then masks all four counts.
        loadPermission(getContext());

        LoadViewLogStatisticsTask viewLogStatisticsTask = new LoadViewLogStatisticsTask(getContext(), R.string.load_default_msg,
                R.string.load_default_failed_msg);
        viewLogStatisticsTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

        LoadUnreadCountTask unReadCountTask = new LoadUnreadCountTask(getContext(), R.string.load_default_msg,
                R.string.load_default_failed_msg);
        unReadCountTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * When permission is loaded with price permission 0, this does nothing and the dot keeps its
     * current visibility. Otherwise, a true value first restarts all three loads and then shows
     * the dot.
     */
    public void setRedDotVisible(Boolean visible) {
        if (permission == null || permission.getPricePermission() != 0) {
            if (visible) {
                refreshStatistics();
            }
            todayCountRedDot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void initView(final Context context) {
        // Passing this as the root attaches the layout's children to this LinearLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_priceproduct_top_statistics_groupmsg, this);

        todayOpenCountLayout = this.findViewById(R.id.todayOpenCountLayout);
        todayCountRedDot = this.findViewById(R.id.todayCountRedDot);
        todayOpenCountView = (TextView) this.findViewById(R.id.todayOpenCountView);
        monthOpenCountView = (TextView) this.findViewById(R.id.monthOpenCountView);
        yesterdayOpenCountView = (TextView) this.findViewById(R.id.yesterdayOpenCountView);
        totalOpenCountView = (TextView) this.findViewById(R.id.totalOpenCountView);

        // The views above must already be assigned, because the tasks' result handlers write into
        // them.
        refreshStatistics();

        todayOpenCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the permission as it stands at tap time. Before the permission task has
                // stored a value, it is null and the tap goes to the price activity.
                if (permission != null && permission.getPricePermission() == 0) {
                    DevWaitingActivity.startWithTitle(context, true, "客户查阅跟踪");
                } else {
                    MainPriceActivity.start(context, 1);
                    // Hides the dot locally, which is possible because permission is not 0 on this
                    // branch. It then asks RedDotManager to fetch the
                    // PriceProudctViewLog_NewOpenId red type.
                    setRedDotVisible(false);
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.PriceProudctViewLog_NewOpenId);
                }
            }
        });
    }

    private void loadPermission(Context context) {
        LoadPermissionTask loadPermissionTask = new LoadPermissionTask(context,
                R.string.load_default_msg, R.string.load_default_failed_msg);
        loadPermissionTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadPermissionTask extends LoadingTask {
        public LoadPermissionTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        /**
         * Runs on the task's worker thread and makes two independent calls. If the permission call
         * throws, the error is printed and getModules is still attempted. The permission field is
         * written from this thread, and only on status "1". The returned value is the module
         * entry, or null when getModules throws.
         */
        public BaseEntry<ArrayList<ModuleInfo>> fetchPermission(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                BaseEntry<UserPermission> result = api.getUserPermission(WebApplication.getInstance().getUserInfo().getUserId());
                if (result.getStatus().equals("1"))
                    permission = result.getData();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                return api.getModules();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * All four counts (today, month, yesterday and total) are masked.
         */
        public void showPermissionResult(BaseEntry<ArrayList<ModuleInfo>> result) {
            // Without price permission the counts stay masked
            if (permission != null && permission.getPricePermission() == 0) {
                todayOpenCountView.setText("****");
                monthOpenCountView.setText("****");
                yesterdayOpenCountView.setText("****");
                totalOpenCountView.setText("****");
            }

            // Only the module status drives this toast. The masking above depends on the
            // permission alone, so a failed module load still masks the counts.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchPermission((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            showPermissionResult((BaseEntry<ArrayList<ModuleInfo>>) result);
        }
    }

    private class LoadViewLogStatisticsTask extends LoadingTask {
        public LoadViewLogStatisticsTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        /**
         * Uses the impl class by its fully qualified name, because the simple name PriceProductApi
         * already refers to the imported interface.
         */
        public BaseEntry<ViewLogStatistics> fetchViewLogStatistics(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return api.fetchViewLogStatistics();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A status other than "1" leaves both the views and the statistics field untouched. On
         * status "1", the field is updated even if the counts stay masked.
         */
        public void applyStatistics(BaseEntry<ViewLogStatistics> result) {
            if (result.getStatus().equals("1")) {
                statistics = result.getData();

                if (permission == null || permission.getPricePermission() != 0) {
                    // Appending "" turns each count into its string form for setText.
                    todayOpenCountView.setText(statistics.getTodayOpenCount() + "");
                    monthOpenCountView.setText(statistics.getMonthOpenCount() + "");
                    yesterdayOpenCountView.setText(statistics.getYesterdayOpenCount() + "");
                    totalOpenCountView.setText(statistics.getTotalOpenCount() + "");
                }
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchViewLogStatistics((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            applyStatistics((BaseEntry<ViewLogStatistics>) result);
        }
    }

    private class LoadUnreadCountTask extends LoadingTask {
        public LoadUnreadCountTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        /**
         * Calls fetchPricePermission through the MessageStatusApi interface, here implemented by
         * PriceShareApi. Exceptions are printed and turned into a null return.
         */
        public BaseEntry<Integer> fetchUnreadCount(Void... params) {
            MessageStatusApi api = new PriceShareApi();
            try {
                return api.fetchPricePermission();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleUnreadCount(BaseEntry<Integer> result) {
            if (result.getStatus().equals("1")) {
                if (permission != null && permission.getPricePermission() == 0) {

                }
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchUnreadCount((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleUnreadCount((BaseEntry<Integer>) result);
        }
    }
}
