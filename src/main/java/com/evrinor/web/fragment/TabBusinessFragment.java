/*
 * Shows the friends list with a quick alphabetic index bar, plus buttons that open the friend-log
 * and add-friend screens. While its view exists, the fragment is registered on the NetFriendSearch
 * singleton and reacts to its load callbacks. A finished load runs a search, shows or hides the
 * new-friend marker by log count, and displays the items. A failed load shows a toast and the
 * failed state, and an empty result refreshes the items. On resume, the list reloads when the
 * singleton reports that it needs it.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrinor.web.R;
import com.evrinor.web.util.MessageUtil;

import com.tellenor.search.TelleNor;
import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.web.activity.friends.Activity_AddFriendWithSearch;
import com.evrinor.web.activity.friends.Activity_FriendLogs;
import com.evrinor.web.friendsearch.NetFriendSearch;
import com.evrinor.web.widget.friends.PickFriendsOperationView;

/**
 * The friends tab. It implements the ItemsLoadListener callbacks for NetFriendSearch: onLoadFinished
 * after items load, onEmpty to refresh, and onLoadFailed on failure.
 */
public class TabBusinessFragment extends Fragment implements TelleNor.ItemsLoadListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_business, container, false);

        initViews(view);

        return view;
    }

    PickFriendsOperationView operationView;
    QuickAlphabeticBar alphabeticBar;
    ImageView addButton;
    View newAddView;
    View friendLogsLayout;

    /**
     * The alphabetic bar is attached to the operation view before the listener is registered, so
     * it is in place before any load callback arrives.
     */
    private void initViews(View view) {
        operationView = (PickFriendsOperationView) view.findViewById(R.id.operationView);
        addButton = (ImageView) view.findViewById(R.id.addbtn);
        newAddView = view.findViewById(R.id.newAddView);
        friendLogsLayout = view.findViewById(R.id.friendlogsLayout);
        alphabeticBar = (QuickAlphabeticBar) view.findViewById(R.id.quick_alphabetic_bar);
        operationView.setQuickAlphabeticBar(alphabeticBar);
        // The listener is set on a shared singleton; onDestroyView removes it again.
        NetFriendSearch.getInstance().addListener(this);

        friendLogsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_FriendLogs.start(getActivity());
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_AddFriendWithSearch.start(getActivity());
            }
        });
    }

    @Override
    public void onLoadFinished() {
        System.out.println("mainlist onItemsLoadSuccess!!");
        // The cast picks the String overload of search, which a bare null argument would not do by
        // itself.
        NetFriendSearch.getInstance().search((String) null);

        // The marker is visible only when the merge info reports more than zero log entries.
        if (NetFriendSearch.getInstance().getMergeInfo().getLogCnt() > 0) {
            newAddView.setVisibility(View.VISIBLE);
        } else {
            newAddView.setVisibility(View.GONE);
        }

        // Items are shown after the search and the marker update above.
        operationView.showLoadedItems();
    }

    @Override
    public void onResume() {
        // Reloads the list before the base onResume runs, and only when the singleton asks for it.
        if (true == NetFriendSearch.getInstance().needsReload()) {
            operationView.reload();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removing this fragment from the singleton before the view is torn down means later load
        // callbacks no longer reach views that are gone.
        NetFriendSearch.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onEmpty() {
        // An empty result triggers a refresh of the items rather than a failed state.
        operationView.refreshItems();
    }

    @Override
    public void onLoadFailed() {
        MessageUtil.showShortToast(getActivity(), "加载失败，服务端已关闭！");
        operationView.showLoadFailed();
    }
}
