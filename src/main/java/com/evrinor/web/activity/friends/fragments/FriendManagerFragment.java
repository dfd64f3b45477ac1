/*
 * Shows a read-only, section-indexed friend list with pull-down refresh, a search box that opens a
 * separate search screen, and an action-bar menu for invite links and customer groups. All views
 * are found and wired inside createView, while initViews, initData and loadData stay empty, so
 * createView is where setup changes belong. The search box starts disabled and is enabled by the
 * list listener once friends load. onResume then re-runs the list search with an empty key each
 * time the fragment comes back.
 */
package com.evrinor.web.activity.friends.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.Activity_ServiceSearchFriend;
import com.evrinor.web.activity.friends.invitelink.InviteLinkListActivity;
import com.evrinor.web.activity.pricecustomer.CustomerGroupListActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;
import com.evrinor.web.widget.popwindow.PopupMenuWindow;

import java.util.ArrayList;

public class FriendManagerFragment  extends BaseFragment{

    public static FriendManagerFragment newInstance() {
        FriendManagerFragment friendManagerFragment = new FriendManagerFragment();
        return friendManagerFragment;
    }

    CustomButtonTop actionBar;
    SearchBox searchBox;
    FriendsListView friendsListView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.activity_friendmng, container, false);

        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        searchBox = (SearchBox) view.findViewById(R.id.searcheditxt);
        friendsListView = (FriendsListView) view.findViewById(R.id.friendListView);

        // The box is focused and then disabled so it cannot be used before the list has data;
        // onFriendsLoaded re-enables it.
        searchBox.setSearchHint("客户搜索");
        searchBox.focusInput();
        searchBox.setEnabled(false);

        // Tapping the input does not filter this list in place; it opens the service search
        // screen, passing false and null.
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_ServiceSearchFriend.start(getActivity(),false, null);
            }
        });

        friendsListView.setShowDetails(false);
        friendsListView.setInternal(false);
        friendsListView.setOnlyRead(true);
        friendsListView.setSectionIndexVisible(true);
        friendsListView.setDownRefresh(true);

        friendsListView.setListener(new FriendsListView.FriendsListener() {
            @Override
            public void onFriendsLoaded(ArrayList<FriendItem> friendItems) {
                searchBox.setEnabled(true);
                FriendManagerFragment.this.friendItems = friendItems;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchBox.focusInput();
                    }
                }, 500);
            }

            @Override
            public void onLoadFailed() {

            }
        });

        // Created once per view so the action-bar listener below can check isShowing on, and
        // reuse, the same window.
        popupWindow = new PopupMenuWindow(getActivity());

        actionBar.setmImageBtn1Visiable(true);
        actionBar.getmImageBtn1().setImageResource(R.drawable.orderflow_add_icon);
        actionBar.getmImageBtn1().setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The guard stops a second popup from stacking on repeated taps. While it is
                // closed, a fresh content view is inflated on every open, so both entry listeners
                // are attached again each time.
                if (!popupWindow.isShowing()) {

                    View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.friendmng_popup_view, null);
                    popupView.findViewById(R.id.inviteLinkLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InviteLinkListActivity.start(getActivity());
                            popupWindow.dismiss();

                        }
                    });
                    popupView.findViewById(R.id.groupLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A getIsBoss() of 0 opens DevWaitingActivity with a group-management
                            // title; any other value opens the customer group list.
                            if(WebApplication.getInstance().getUserInfo().getIsBoss()==0){//员工
                                DevWaitingActivity.startWithTitle(getActivity(),true,"客户组管理");
                            }else {
                                CustomerGroupListActivity.start(getActivity());
                            }
                            // Both menu entries dismiss the popup after starting their screen, so
                            // it is not still open on return.
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow.setContent(popupView);
                    // Touches outside close the popup, and it is shown at the bottom of the tapped
                    // button with no offset.
                    popupWindow.setOutsideDismiss(true);
                    popupWindow.showAt(v,Gravity.BOTTOM,0);
                }

            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();
        // Each return to this fragment searches the list again with an empty key rather than
        // keeping an earlier key.
        friendsListView.search("");
    }




    PopupMenuWindow popupWindow;
    ArrayList<FriendItem> friendItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
}
