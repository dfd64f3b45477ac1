/*
 * Shows a read-only friend list limited to one group, whose id arrives in the "tag_data" extra
 * from open(). The search box stays disabled until FriendsListView reports the loaded friends.
 * Tapping the box opens Activity_ServiceSearchFriend scoped to the same group id.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;

import java.util.ArrayList;

public class FriendListWithGroupActivity extends BaseActivity {

    SearchBox searchBox;
    FriendsListView friendsListView;

    ArrayList<FriendItem> friendList;

    public static void open(Context context, String groupId){
        Intent intent = new Intent(context, FriendListWithGroupActivity.class);
        intent.putExtra("tag_data", groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendlistwithgroup);

        searchBox = (SearchBox)findViewById(R.id.searcheditxt);
        friendsListView = (FriendsListView)findViewById(R.id.friendListView);

        searchBox.setSearchHint("客户搜索");
        searchBox.focusInput();
        // Disabled until onFriendsLoaded enables it again, so a search cannot start before the
        // list has loaded.
        searchBox.setEnabled(false);
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_ServiceSearchFriend.start(FriendListWithGroupActivity.this, false, FriendListWithGroupActivity.this.getIntent().getStringExtra("tag_data"));
            }
        });

        friendsListView.setOnlyRead(true);
        friendsListView.setShowDetails(false);
        friendsListView.setListener(new FriendsListView.FriendsListener(){

            @Override
            public void onFriendsLoaded(ArrayList<FriendItem> friendItems) {
                searchBox.setEnabled(true);
                // Keeps the loaded items in friendList; a load failure leaves the search box
                // disabled.
                friendList = friendItems;
            }

            @Override
            public void onLoadFailed() {

            }
        });
        // The group id is read from the intent again here and in the search click handler rather
        // than kept in a field.
        friendsListView.filterByGroup(getIntent().getStringExtra("tag_data"));
    }
}
