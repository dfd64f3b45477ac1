/*
 * Inflates the business shop tab layout and keeps references to its CustomButtonTop and its
 * BusinessCateGoryPtrListView. Nothing further is set on either view here.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.BusinessCateGoryPtrListView;

/**
 * @desc 商家展示
 **/

public class TabBusinessShopFragment extends Fragment {
    CustomButtonTop actionBar;
    BusinessCateGoryPtrListView channelListView;

    /**
     * Looks up both views by id in the inflated layout, so it must run after inflation, as
     * onCreateView does.
     */
    private void bindViews(View view) {
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        channelListView = (BusinessCateGoryPtrListView) view.findViewById(R.id.ptrlistview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_businessshop, container, false);
        bindViews(contentView);
        return contentView;
    }
}
