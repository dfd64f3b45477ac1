/*
 * Fragment version of the view-log list: createView inflates the same layout as
 * ViewLogListActivity and binds the action bar and list, and onResume calls the list's
 * initPageParams on each resume.
 */
package com.evrinor.web.activity.priceproduct.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.priceproduct.ViewLogPtrListView;

public class ViewLogListFragment extends BaseFragment {
    private CustomButtonTop actionBar;
    private ViewLogPtrListView viewLogListView;
    public ViewLogListFragment() {
    }

    public static ViewLogListFragment newInstance(){
        ViewLogListFragment fragment = new ViewLogListFragment();
        return fragment;
    }
    @Override
    protected void initViews(View view) {
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewLogListView is set only in createView, so this call depends on the view having been
        // created before the fragment resumes.
        viewLogListView.initPageParams();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This reuses the activity's layout. Any change to the R.id.ptrlistview or R.id.actionbar
        // ids affects both screens.
        View view = inflater.inflate(R.layout.activity_priceproduct_viewlog_list, container, false);
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        viewLogListView = (ViewLogPtrListView) view.findViewById(R.id.ptrlistview);
         return view;
    }



}
