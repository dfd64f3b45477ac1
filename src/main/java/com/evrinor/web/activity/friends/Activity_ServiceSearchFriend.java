/*
 * Full-screen customer search that filters friends as the user types, optionally within the group
 * passed as "tag_groupguid". Each text change sends the keyword to FriendsListView, which is set
 * read-only with no section index or header; an empty keyword clears the list. The screen fades in
 * from onCreate and fades out from finish, and the search box is clicked 400 ms after each resume.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;

import java.util.ArrayList;

public class Activity_ServiceSearchFriend extends BaseTranslucentActivity implements SearchBox.OnSearchChangeListener {
    /**
     * An Activity context starts the screen for result with code 666; other contexts start it
     * plainly.
     */
    public static void start(Context context, Boolean isInternal, String groupGuid) {
        Intent intent = new Intent(context, Activity_ServiceSearchFriend.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_isinternal", isInternal);
        intent.putExtra("tag_groupguid", groupGuid);

        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 666);
        else
            context.startActivity(intent);
    }

    View cancelView;
    SearchBox searchBox;
    FriendsListView friendsListView;

    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicesearchfriend);

        this.cancelView = this.findViewById(R.id.cancelView);
        this.searchBox = (SearchBox) this.findViewById(R.id.searcheditxt);
        this.friendsListView = (FriendsListView) this.findViewById(R.id.friendListView);
        this.friendsListView.setSectionIndexVisible(false);
        this.friendsListView.setHeaderShown(false);
        this.friendsListView.setOnlyRead(true);

        // Sets the search type, the hint and a 16-character limit. The listener set below receives
        // each text change.
        this.searchBox.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        this.searchBox.setSearchHint("客户搜索");
        this.searchBox.setMaxCharLength(16);

        this.searchBox.focusInput();
        this.searchBox.setOnSearchChange(this);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_ServiceSearchFriend.this.finish();
            }
        });

        overridePendingTransition(R.anim.alpha_in, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Delays the click by 400 ms after each resume, including returns from other screens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox.performClick();
            }
        }, 400);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish makes every exit path, including the cancel button, play the fade-out.
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onSearchTextChanged(String key) {
        this.keyword = key;

        // Any non-empty keyword starts a load, so each change issues a request. The group guid is
        // read from the intent again each time.
        if (this.keyword.length() > 0) {
            this.friendsListView.loadFriends(this.keyword, getIntent().getStringExtra("tag_groupguid"));
        } else {
            this.friendsListView.showFriends(new ArrayList<FriendItem>());
        }
    }

    @Override
    public void onSearchSubmitted(String s) {

    }
}
