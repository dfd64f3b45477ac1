/*
 * Runs the main tab's friend list with detail rows, pull-down refresh and a sort selector whose
 * choice comes back as a StatusInfo event over EventBus. initViews binds the views, wires the sort
 * popup and both create buttons, and registers for events; onDestroyView unregisters. loadData
 * starts with status 2, and each sort event reloads with the chosen status and toggles the section
 * index. Resume and invisibility both refresh the list, and tapping the search box opens a
 * separate search screen rather than filtering here.
 */
package com.evrinor.web.activity.friends.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.activity.friends.Activity_CommonlyAndSearchFriend;
import com.evrinor.web.activity.friends.AddOrEditIntelnalFriendActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;
import com.evrinor.web.widget.friends.SortByPopupWindow;
import com.evrinor.web.widget.popwindow.PopupMenuWindow;

import java.util.ArrayList;

import com.evrinor.web.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabFriendSearchFragment extends BaseFragment {

    public static MainTabFriendSearchFragment newInstance() {
        MainTabFriendSearchFragment friendManagerFragment = new MainTabFriendSearchFragment();
        return friendManagerFragment;
    }

    CustomButtonTop actionBar;
    SearchBox searchBox;
    FriendsListView friendsListView;
    View createButton;
    /**
     * One popup per view. Its selection is not read from it directly but arrives through
     * onUpdateSortByEvent.
     */
    SortByPopupWindow sortPopup;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_mainsearchfriend, container, false);
    }

    @Override
    protected void initViews(View view) {
        createButton = view.findViewById(R.id.mCreateButton);
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        searchBox = (SearchBox) view.findViewById(R.id.searcheditxt);
        friendsListView = (FriendsListView) view.findViewById(R.id.friendListView);
        sortPopup = new SortByPopupWindow(getActivity());

        searchBox.setSearchHint("客户搜索");
        searchBox.focusInput();
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_CommonlyAndSearchFriend.start(getActivity(), true, true);
            }
        });

        friendsListView.setSortByViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when it is not already showing, so repeated taps on the
                // sort view do not stack popups.
                if (!sortPopup.isPopupShowing()) {
                    sortPopup.showPopup();
                }
            }
        });
        friendsListView.setShowDetails(true);
        friendsListView.setInternal(true);
        friendsListView.setOnlyRead(true);
        // The index starts hidden to match the first load with status 2, which onUpdateSortByEvent
        // would also show without an index.
        friendsListView.setSectionIndexVisible(false);
        friendsListView.setDownRefresh(true);

        friendsListView.setListener(new FriendsListView.FriendsListener() {
            @Override
            public void onFriendsLoaded(ArrayList<FriendItem> friendItems) {
                searchBox.setEnabled(true);
                MainTabFriendSearchFragment.this.friendItems = friendItems;
            }

            @Override
            public void onLoadFailed() {

            }
        });

        popupWindow = new PopupMenuWindow(getActivity());

        // The create button in the layout and the action-bar add button do the same thing: open
        // the new-entry screen with false.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOrEditIntelnalFriendActivity.launchNew(getActivity(), false);
            }
        });


        actionBar.setmImageBtn1Visiable(true);
        actionBar.getmImageBtn1().setImageResource(R.drawable.orderflow_add_icon);
        actionBar.getmImageBtn1().setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AddOrEditIntelnalFriendActivity.launchNew(getActivity(), false);
            }
        });

        // This registration must stay paired with the unregister in onDestroyView, because
        // EventBus throws if a subscriber that is still registered registers again.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSortByEvent(StatusInfo info) {
        sortPopup.dismissPopup();
        friendsListView.setSortByText(info.getName());
        if (info.getStatus() == 1) {
            friendsListView.setSectionIndexVisible(true);
        } else {
            friendsListView.setSectionIndexVisible(false);
        }
        friendsListView.loadPage(info.getStatus());

    }

    @Override
    protected void loadData() {
        // The first load uses status 2, the same reload a sort event with status 2 would trigger.
        friendsListView.loadPage(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Searches only when the inherited visible flag is set, so a resumed but hidden tab does
        // not search.
        if(visible)
        friendsListView.search("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    PopupMenuWindow popupWindow;
    ArrayList<FriendItem> friendItems;

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i(tag, "onInvisible!");
        // The null check covers calls that arrive before initViews has bound the list.
        if (friendsListView!=null) {
            friendsListView.refreshList();
        }
    }

    @Override
    protected void initData() {

    }
}
