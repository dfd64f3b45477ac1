/*
 * Shows the indirectly invited merchants in a pull-to-refresh list. createView inflates the
 * layout, initViews looks up the list view, and loadData resets that view's paging. initData is
 * empty, so this fragment keeps no data of its own.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import com.evrinor.web.widget.ptrlistview.GrandChildrenPtrListView;

/**
 * 邀请记录：间接邀请的商户列表
 */
public class InviteGrandChildrenListFragment extends BaseFragment {

    private GrandChildrenPtrListView listView;

    public static InviteGrandChildrenListFragment newInstance() {
        return new InviteGrandChildrenListFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_grandchildren_list, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        // The cast fails if the layout's ptrlistview is not a GrandChildrenPtrListView.
        listView = (GrandChildrenPtrListView) rootView.findViewById(R.id.ptrlistview);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // listView is set only in initViews, so this needs initViews to have run first; otherwise
        // it is null here.
        listView.initPageParams();
    }
}
