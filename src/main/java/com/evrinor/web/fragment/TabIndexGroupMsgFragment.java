/*
 * Shows a pull-to-refresh group message list under a search box. The box cannot be typed in and
 * instead opens a customer search screen when tapped. The list's page parameters are reset on
 * every resume.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.friends.Activity_ServiceSearchFriend;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.ptrlistview.push.GroupMsgPtrListView;

public class TabIndexGroupMsgFragment extends BaseFragment {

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
    public void onResume() {
        super.onResume();
        // groupMsgList is assigned in createView, so this relies on the view having been created
        // before the fragment resumes.
        groupMsgList.initPageParams();
    }

    SearchBox searchBox;
    GroupMsgPtrListView groupMsgList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_groupmng, container, false);
        searchBox = (SearchBox) fragmentView.findViewById(R.id.searcheditxt);
        groupMsgList = (GroupMsgPtrListView) fragmentView.findViewById(R.id.ptrListView);
        searchBox.setSearchHint("客户搜索");
        // Focus is requested before the box is disabled, so the box works only as a tap target for
        // the click listener below.
        searchBox.focusInput();
        searchBox.setEnabled(false);
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_ServiceSearchFriend.start(getActivity(), false, null);
            }
        });

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
