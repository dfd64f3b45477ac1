/*
 * Shows income and outlay totals for today, for the current month and for third-party receipts,
 * plus today's income count. The figures are fetched once through TradeFlowApi in a LoadingTask
 * that starts the first time the pager reports this page as visible. doInBackground delegates to
 * loadStat, and onSuccess hands the result to showStat, which fills the text views. Three panels
 * open detail activities for receivables, in/out flow and external flow.
 */
package com.evrinor.web.activity.flow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.flow.ExternalFlowInOutActivity;
import com.evrinor.web.activity.flow.FlowInOutActivity;
import com.evrinor.web.activity.flow.FlowReceivablesActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.StatisticMerge;

import java.util.Date;
import java.util.concurrent.Executors;

public class FlowCountFragment extends Fragment {

    private View todayLayout;
    private View flowChartLayout;

    private View externalFlowLayout;

    private TextView todayIncomeView;
    private TextView todayIncomeCountView;

    private TextView totalIncomeView;
    private TextView totalOutlayView;
    private TextView thridpartyIncomeView;
    private TextView thridpartyOutlayView;

    private TextView currentMonthFlow;
    private TextView currentExternalMonthFlow;

    /**
     * Set once the first load starts, so later visibility changes do not fetch again for this
     * fragment instance.
     */
    private Boolean loaded = false;

    public static FlowCountFragment newInstance() {
        FlowCountFragment fragment = new FlowCountFragment();
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            // Each first load runs on a newly created cached thread pool rather than on a shared
            // executor.
            new StatLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool());
            loaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_flowcount, container, false);

        todayLayout = view.findViewById(R.id.todayLayout);
        flowChartLayout = view.findViewById(R.id.flowChartLayout);
        externalFlowLayout = view.findViewById(R.id.externalFlowLayout);
        todayIncomeView = view.findViewById(R.id.todayIncomeView);
        todayIncomeCountView = view.findViewById(R.id.todayIncomeCountView);
        totalIncomeView = view.findViewById(R.id.totalIncomeView);
        totalOutlayView = view.findViewById(R.id.totalOutlayView);
        thridpartyIncomeView = view.findViewById(R.id.thridpartyIncomeView);
        thridpartyOutlayView = view.findViewById(R.id.thridpartyOutlayView);

        currentMonthFlow = view.findViewById(R.id.currentMonthFlow);
        currentExternalMonthFlow = view.findViewById(R.id.currentExternalMonthFlow);

        // Date.getMonth counts from 0, so in March it returns 2 and the labels show 3.
        int currentMonth = new Date().getMonth() + 1;

        currentMonthFlow.setText(String.format("%s月实时流水", currentMonth));
        currentExternalMonthFlow.setText(String.format("%s月第三方收款流水", currentMonth));

        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowReceivablesActivity.start(getActivity());
            }
        });

        flowChartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowInOutActivity.start(getActivity());
            }
        });

        externalFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalFlowInOutActivity.start(getActivity());
            }
        });

        return view;
    }

    private class StatLoadTask extends LoadingTask<Void, BaseEntry<StatisticMerge>> {

        public StatLoadTask(Context context, int loadingMsg, int loadingFailedMsg) {
            super(context, loadingMsg, loadingFailedMsg);
        }

        /**
         * Any failure is printed and turned into a null result instead of an exception.
         */
        public BaseEntry<StatisticMerge> loadStat(Void... voids) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                return api.getFlowStatistic();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showStat(BaseEntry<StatisticMerge> statEntity) {
            // Only status "1" updates the views; any other status leaves the previous text in
            // place.
            if (statEntity.getStatus().equals("1")) {

                //今日
                todayIncomeView.setText(String.format("%.2f", Double.valueOf(statEntity.getData().getToday().getIncome())));
                // The count is set as it comes, with no number formatting.
                todayIncomeCountView.setText(statEntity.getData().getToday().getIncomeCount());
                //本月
                totalIncomeView.setText(String.format("%.2f", Double.valueOf(statEntity.getData().getMonth().getIncome())));
                totalOutlayView.setText(String.format("%.2f", Double.valueOf(statEntity.getData().getMonth().getOutlay())));
                //第三方收款
                thridpartyIncomeView.setText(String.format("%.2f", Double.valueOf(statEntity.getData().getThirdparty().getIncome())));
                thridpartyOutlayView.setText(String.format("%.2f", Double.valueOf(statEntity.getData().getThirdparty().getOutlay())));

            }
        }

        @Override
        public BaseEntry<StatisticMerge> doInBackground(Void... voids) {
            return loadStat(voids);
        }

        @Override
        public void onSuccess(BaseEntry<StatisticMerge> statisticEntityBaseEntry) {
            showStat(statisticEntityBaseEntry);
        }
    }
}
