/*
 * Shows a shop menu list under an action bar whose top button is hidden and whose menu button
 * opens an in-app page through WebApplication.openWebPage. All wiring happens in createView, the
 * other BaseFragment hooks are empty, and onResume starts the list load.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.ShopMenuPtrListView;

public class TabShopMenuFragment extends BaseFragment {
    CustomButtonTop actionBar;
    ShopMenuPtrListView shopListView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shopmenu, container, false);
        this.actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        actionBar.setTopButtonVisible(false);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("如何入驻");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openWebPage(getActivity(), "", "be_join2");
            }
        });
        // Kept as a field because onResume calls it directly.
        this.shopListView  = (ShopMenuPtrListView) view.findViewById(R.id.ptrlistview);
        return view;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is asked to load again each time the fragment returns
        // to the foreground.
        this.shopListView.startLoad(false);
    }

    @Override
    protected void loadData() {

    }
}
