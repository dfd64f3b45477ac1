/*
 * Shows external flow records in a pull-to-refresh list for a given month, date range and in/out
 * type. The query is stored in the fragment's arguments and applied to the list each time the view
 * is created, so it survives the fragment being rebuilt. search later switches the list to another
 * month.
 */
package com.evrinor.web.activity.flow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.widget.ptrlistview.ExternalFlowOutInPtrListView;

public class FlowExternalOutInFragment extends Fragment {

    private ExternalFlowOutInPtrListView listView;

    public static FlowExternalOutInFragment newInstance(String searchMonth, String beginDate, String endDate, String outintype) {
        FlowExternalOutInFragment fragment = new FlowExternalOutInFragment();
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
        View view = inflater.inflate(R.layout.fragment_externalflowinout, container, false);
        listView = view.findViewById(R.id.ptrlistview);
        loadData(getArguments().getString("tag_searchmonth"), getArguments().getString("tag_begindata"),
            getArguments().getString("tag_enddata"), getArguments().getString("tag_outintype"));
        return view;
    }

    public void loadData(String searchMonth, String beginDate, String endDate, String outintype) {
        listView.setQuery(searchMonth, beginDate, endDate, outintype);
    }

    /**
     * Uses the list created in onCreateView, so it works only once the view exists.
     */
    public void search(String month) {
        listView.loadMonth(month);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
