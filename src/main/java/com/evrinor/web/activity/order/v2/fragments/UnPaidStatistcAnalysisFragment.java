/*
 * Shows the receivable side of the statistics inside one scroll view: an overall unpaid total, a
 * per-friend order list and a per-staff order list. initViews binds the widgets and makes the
 * friend widget's "more" action open the friend order statistics screen. loadData then asks each
 * widget to load and scrolls back to the top.
 */
package com.evrinor.web.activity.order.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evrinor.web.R;

import com.evrinor.web.activity.order.v2.FriendOrderStatisticsActivity;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.widget.order.FriendOrderStatisticWidget;
import com.evrinor.web.widget.order.OrderTopTotalUnPaidStatisticWidget;
import com.evrinor.web.widget.order.StaffOrderStatisticWidget;

public class UnPaidStatistcAnalysisFragment extends BaseFragment {

    private ScrollView scrollView;
    private OrderTopTotalUnPaidStatisticWidget totalUnpaidWidget;
    private FriendOrderStatisticWidget friendOrderWidget;
    private StaffOrderStatisticWidget staffOrderWidget;

    public static UnPaidStatistcAnalysisFragment newInstance(){
        UnPaidStatistcAnalysisFragment fragment = new UnPaidStatistcAnalysisFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_statistics_analysis, container, false);
        return contentView;
    }

    @Override
    protected void initViews(View contentView) {
        scrollView = (ScrollView)contentView.findViewById(R.id.scrollView);
        totalUnpaidWidget = (OrderTopTotalUnPaidStatisticWidget)contentView.findViewById(R.id.topTotalUnpaidStatisticView);
        friendOrderWidget = (FriendOrderStatisticWidget) contentView.findViewById(R.id.friendOrderStatisticView);
        staffOrderWidget = (StaffOrderStatisticWidget)contentView.findViewById(R.id.staffOrderStatisticView);
        friendOrderWidget.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendOrderStatisticsActivity.start(getActivity());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // Each widget fetches its own data; this fragment only triggers the loads.
        totalUnpaidWidget.loadStatistic();
        friendOrderWidget.setPageIndex(3);
        staffOrderWidget.refresh();
        // Posted rather than run directly, so the scroll runs after the work already queued on the
        // main thread, such as layout caused by the widgets' new content, and leaves the view at
        // the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }
}
