/*
 * Shows the signed-in user's subscribed shops in a pull-to-refresh list and reloads that list each
 * time the fragment resumes or becomes visible to the user. Both paths go through refreshShop,
 * which passes the current user's open id to the list view's loader.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.priceshare.SubscribeShopPtrListView;

public class TabIndexSubscribeShopFragment extends BaseFragment {

    CustomButtonTop actionBar;
    SubscribeShopPtrListView listView;
    @Override
    public void onResume() {
        super.onResume();
        refreshShop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible triggers a reload; a call with false just updates the
        // fragment's state.
        if (isVisibleToUser) {
            Log.i(tag, "isVisibleToUser!!!");
            refreshShop();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribeshop, container, false);
        this.actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        this.listView = (SubscribeShopPtrListView) view.findViewById(R.id.ptrListView);
        this.actionBar.setTopButtonVisible(false);
        return view;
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

    private void refreshShop() {
        // Both guards are needed: this hint can arrive before createView has set listView, and
        // there may be no signed-in user yet. In either case nothing loads until a later resume or
        // visibility change.
        if (WebApplication.getInstance().getUserInfo() != null && this.listView != null) {
            this.listView.loadByShopId(WebApplication.getInstance().getUserInfo().getOpenId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
