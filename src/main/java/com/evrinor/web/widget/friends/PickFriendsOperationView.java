/*
 * Builds, in code, a list of friends and an empty-state text that share the same space. Once a
 * result is shown, only one of the two is visible. The data comes from the NetFriendSearch
 * singleton: reload starts a load, then showLoadedItems or showLoadFailed shows its result or the
 * failure text. The adapter also serves as the section indexer for a letter bar attached through
 * setQuickAlphabeticBar.
 */
package com.evrinor.web.widget.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talrolor.ui.adapter.friend.FriendAdapter;

import com.evrinor.web.R;
import com.evrinor.web.activity.friends.Activity_FriendDetail;
import com.evrinor.web.friendsearch.NetFriendSearch;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.tellenor.views.QuickAlphabeticBar;

import java.util.ArrayList;

/**
 * The friends tab's list: shows the friends NetFriendSearch holds, sorted by name with a letter
 * index, and reloads them through NetFriendSearch; a tap opens the friend's detail.
 */
public class PickFriendsOperationView extends LinearLayout {

    private ListView listView;
    private TextView emptyView;
    private FriendAdapter adapter;

    public PickFriendsOperationView(Context context) {
        super(context);
        initView(context);
    }

    public PickFriendsOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setDividerHeight(0);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(getResources().getColor(R.color.txt_gray));
        emptyView.setText(R.string.no_data);
        // Hidden until refreshItems or showLoadFailed decides. Both children fill the layout, so
        // each shows in place of the other.
        emptyView.setVisibility(GONE);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new FriendAdapter(context);
        adapter.setShowAlphabet(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into the adapter's items, since no header view is added
                // to this list.
                Activity_FriendDetail.startWithItem(getContext(), adapter.getItems().get(position), true);
            }
        });
    }

    public void setQuickAlphabeticBar(QuickAlphabeticBar alphabeticBar) {
        // The bar uses the adapter's sections to find a letter and scrolls this list to it.
        alphabeticBar.setSectionIndexer(adapter);
        alphabeticBar.setQuickAlphabeticLv(listView);
    }

    /** Asks NetFriendSearch to load the friends again; its listeners hear how it went. */
    public void reload() {
        // Resets the text that showLoadFailed may have replaced, so an empty result after a retry
        // reads as no data.
        emptyView.setText(R.string.no_data);
        NetFriendSearch.getInstance().loadItems();
    }

    /** Shows the items NetFriendSearch's last search left. */
    public void showLoadedItems() {
        // A new list is handed to the adapter, so later changes to the search's own list don't
        // reach the screen until this runs again.
        adapter.setItems(new ArrayList<FriendItem>(NetFriendSearch.getInstance().getItems()));
        refreshItems();
    }

    /** Shows the list, or the empty text when it holds no friend. */
    public void refreshItems() {
        adapter.notifyDataSetChanged();
        // A null or empty item list counts as empty.
        boolean empty = adapter.getItems() == null || adapter.getItems().isEmpty();
        listView.setVisibility(empty ? GONE : VISIBLE);
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    public void showLoadFailed() {
        emptyView.setText(R.string.load_failed_pull);
        listView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }
}
