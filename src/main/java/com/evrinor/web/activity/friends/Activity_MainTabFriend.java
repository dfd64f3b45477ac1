/*
 * Hosts the friend search fragment in a container and closes itself once a FriendItem is posted on
 * the default EventBus. Registering in onCreate and unregistering in onDestroy bracket the
 * subscription, so a destroyed instance no longer receives selections. The search callbacks are
 * empty.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.activity.friends.fragments.MainTabFriendSearchFragment;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.SearchBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_MainTabFriend extends BaseTranslucentActivity implements SearchBox.OnSearchChangeListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, Activity_MainTabFriend.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    private MainTabFriendSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintabfriend);

        this.searchFragment = MainTabFriendSearchFragment.newInstance();
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, searchFragment).commit();

        EventBus.getDefault().register(this);
    }

    /**
     * Any FriendItem posted on the bus finishes this screen; the event's content is not read.
     * ThreadMode.MAIN delivers it on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelFriendEvent(FriendItem event) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSearchTextChanged(String keyword) {

    }

    @Override
    public void onSearchSubmitted(String keyword) {

    }

}
