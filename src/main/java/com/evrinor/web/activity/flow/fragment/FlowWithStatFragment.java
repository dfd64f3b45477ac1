/*
 * Shows the flow list with statistics and applies the date filters chosen in SelFlowDateActivity.
 * The fragment subscribes to the default EventBus when its view is created and unsubscribes when
 * the view is destroyed. Each FlowSelDateEvent posted while the view exists is passed to the list
 * as a begin date, an end date and a type. The BaseFragment loadData hook resets the list.
 */
package com.evrinor.web.activity.flow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.widget.ptrlistview.FlowWithStatPtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 流水及统计
 */
public class FlowWithStatFragment extends BaseFragment {

    FlowWithStatPtrListView listView;
    private Boolean loaded = false;

    public static FlowWithStatFragment newInstance() {
        FlowWithStatFragment fragment = new FlowWithStatFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_flowlist_stat, container, false);
        listView = (FlowWithStatPtrListView) view.findViewById(R.id.ptrlistview);
        // Registration is paired with the unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so a view rebuilt without that unregister would fail here.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        System.out.println("F-lazyLoad!!");

        listView.reset();
    }

    @Override
    protected void onResumeVisible() {
        System.out.println("F-refreshLoad!!");
    }

    /**
     * MAIN mode delivers the event on the main thread, so the list can update its views directly.
     * The type is 0 for a month and 1 for a date range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(FlowSelDateEvent event) {
        listView.setFilter(event.getBeginDate(), event.getEndDate(), event.getType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("F-onDestroyView!!");
        EventBus.getDefault().unregister(this);
    }
}
