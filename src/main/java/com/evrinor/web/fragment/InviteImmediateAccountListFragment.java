/*
 * Shows the directly invited accounts in a pull-to-refresh list. createView inflates the layout,
 * initViews looks up the list view, and loadData resets that view's paging. initData is empty, so
 * this fragment keeps no data of its own.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import com.evrinor.web.widget.ptrlistview.ImmediateAccountPtrListView;

/**
 * 邀请记录：直接邀请的账户列表
 */
public class InviteImmediateAccountListFragment extends BaseFragment {

    private ImmediateAccountPtrListView listView;

    public static InviteImmediateAccountListFragment newInstance() {
        return new InviteImmediateAccountListFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_immediateaccount_list, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        // The cast fails if the layout's ptrlistview is not an ImmediateAccountPtrListView.
        listView = (ImmediateAccountPtrListView) rootView.findViewById(R.id.ptrlistview);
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
