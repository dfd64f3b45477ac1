/*
 * Shows in/out flow with charts through a list view that builds its own tabs from a month, a date
 * range and an in/out type. The query is kept in the fragment's arguments and handed to the list
 * each time the view is created. search later reloads the list from another month.
 */
package com.evrinor.web.activity.flow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.widget.ptrlistview.FlowOutInPtrListView;

public class FlowOutInChartFragment extends Fragment {

    private FlowOutInPtrListView listView;

    public static FlowOutInChartFragment newInstance(String searchMonth, String beginDate, String endDate, String outintype) {
        FlowOutInChartFragment fragment = new FlowOutInChartFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreateView.
        bundle.putString("tag_searchmonth", searchMonth);
        bundle.putString("tag_begindata", beginDate);
        bundle.putString("tag_enddata", endDate);
        bundle.putString("tag_outintype", outintype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flowinout_with_chart, container, false);
        listView = view.findViewById(R.id.ptrlistview);
        loadData(getArguments().getString("tag_searchmonth"), getArguments().getString("tag_begindata"),
            getArguments().getString("tag_enddata"), getArguments().getString("tag_outintype"));
        return view;
    }

    public void loadData(String searchMonth, String beginDate, String endDate, String outintype) {
        // Passing the child fragment manager ties any fragments the list creates for its tabs to
        // this fragment's lifecycle rather than to the activity's.
        listView.setupTabs(searchMonth, beginDate, endDate, outintype, FlowOutInChartFragment.this.getChildFragmentManager());
    }

    public void search(String month) {
        // Uses the list created in onCreateView, so it works only once the view exists.
        listView.reloadFromDate(month);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
