/*
 * Main friend-management screen, made of a read-only friend list with a section index and
 * pull-down refresh, a search box that opens Activity_ServiceSearchFriend, and a title-bar add
 * button with a popup menu. The search box is disabled until FriendsListView reports loaded
 * friends, then focused again after a short delay. The popup links to invite links and to
 * customer-group management, which only users with a non-zero getIsBoss value reach. onResume
 * reruns an empty search every time the screen comes back to the front.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.invitelink.InviteLinkListActivity;
import com.evrinor.web.activity.pricecustomer.CustomerGroupListActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;
import com.evrinor.web.widget.popwindow.PopupMenuWindow;

import java.util.ArrayList;

public class FriendManageActivity extends BaseActivity {

    CustomButtonTop titleBar;
    SearchBox searchBox;
    FriendsListView friendsListView;
    PopupMenuWindow popupMenu;

    ArrayList<FriendItem> friendList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendmng);

        titleBar = (CustomButtonTop)findViewById(R.id.actionbar);
        searchBox = (SearchBox)findViewById(R.id.searcheditxt);
        friendsListView = (FriendsListView)findViewById(R.id.friendListView);

        searchBox.setSearchHint("客户搜索");
        searchBox.focusInput();
        searchBox.setEnabled(false);
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null as the group, so this search is not limited to one group, unlike the
                // one in FriendListWithGroupActivity.
                Activity_ServiceSearchFriend.start(FriendManageActivity.this, false, null);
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
                friendList = friendItems;
                // Once the list arrives the box is enabled, and focus is requested again 500 ms
                // later; a load failure leaves the box disabled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchBox.focusInput();
                    }
                },500);
            }

            @Override
            public void onLoadFailed() {

            }
        });
        popupMenu = new PopupMenuWindow(this);
        titleBar.setmImageBtn1Visiable(true);
        titleBar.getmImageBtn1().setImageResource(R.drawable.orderflow_add_icon);
        titleBar.getmImageBtn1().setOnClickListener(new ClickListener(){
            @Override
            public void onViewClick(final View v) {
                // Does nothing while the popup is already showing; otherwise the menu view is
                // inflated anew and its listeners are bound on every opening.
                if (!popupMenu.isShowing()) {
                    View contentView = LayoutInflater.from(FriendManageActivity.this).inflate(R.layout.friendmng_popup_view, null);

                    contentView.findViewById(R.id.inviteLinkLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InviteLinkListActivity.start((Context) FriendManageActivity.this);
                            popupMenu.dismiss();
                        }
                    });

                    contentView.findViewById(R.id.groupLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A getIsBoss value of 0 routes to DevWaitingActivity, titled with the
                            // group-management label, instead of the group list; any other value
                            // opens CustomerGroupListActivity. Both paths close the popup.
                            if(WebApplication.getInstance().getUserInfo().getIsBoss() == 0){
                                DevWaitingActivity.startWithTitle(FriendManageActivity.this, true, "客户组管理");
                            }
                            else {
                                CustomerGroupListActivity.start((Context) FriendManageActivity.this);
                            }
                            popupMenu.dismiss();
                        }
                    });

                    popupMenu.setContent(contentView);
                    popupMenu.setDimBackground(true);
                    // Anchored at the tapped add button with Gravity.BOTTOM, over a dimmed
                    // background.
                    popupMenu.showAt(v, Gravity.BOTTOM, 0.0F);
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // An empty query on every resume means the list is searched afresh whenever the user comes
        // back from a screen opened here.
        friendsListView.search("");
    }
}
