/*
 * Header view with two counters for today's and total opens, which starts a background fetch of
 * view-log statistics as soon as it is built. Each constructor calls initView, which inflates the
 * layout, binds both TextViews and then calls loadStatistics. LoadStatisticsTask runs the API call
 * off the main thread and, in onSuccess, writes both counts into the bound views and keeps the
 * data in statistics.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogStatistics;

import java.util.concurrent.Executors;

public class PriceProductStatisticHeadWidget extends LinearLayout {

    private TextView todayOpenCountView;
    private TextView totalOpenCountView;

    public PriceProductStatisticHeadWidget(Context context) {
        super(context);

        this.initView(context);
    }

    public PriceProductStatisticHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(context);
    }

    public PriceProductStatisticHeadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(context);
    }

    /**
     * Builds a new task on each call, so calling it again refreshes both counters; the two string
     * ids are the loading and failure messages given to LoadingTask.
     */
    public void loadStatistics()
    {
        LoadStatisticsTask loadStatisticsTask = new LoadStatisticsTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg);
        loadStatisticsTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void initView(Context context)
    {
        LayoutInflater.from(context).inflate(com.evrinor.web.R.layout.listview_head_priceproduct_statistics, this);

        // The views must be bound before loadStatistics runs, because the task's onSuccess writes
        // into them.
        this.todayOpenCountView = (TextView)this.findViewById(R.id.todayOpenCountView);
        this.totalOpenCountView = (TextView)this.findViewById(R.id.totalOpenCountView);

        this.loadStatistics();
    }

    /**
     * Holds the last loaded statistics; it stays null until a response with status "1" arrives.
     */
    ViewLogStatistics statistics = null;

    private class LoadStatisticsTask extends LoadingTask<Void, BaseEntry<ViewLogStatistics>> {
        public LoadStatisticsTask(Context context, int loadingMsgId, int errorMsgId) {
            super(context, loadingMsgId, errorMsgId, false);
        }

        @Override
        public BaseEntry<ViewLogStatistics> doInBackground(Void... voids) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            // An ExError or any other exception is printed and turns into a null result.
            try {
                return api.fetchViewLogStatistics();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ViewLogStatistics> result) {
            // Only status "1" updates the counters, and any other status leaves them as they were;
            // each count becomes text by appending an empty string.
            if(result.getStatus().equals("1"))
            {
                statistics = result.getData();
                todayOpenCountView.setText(statistics.getTodayOpenCount() + "");
                totalOpenCountView.setText(statistics.getTotalOpenCount() + "");
            }
        }
    }
}
