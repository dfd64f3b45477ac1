/*
 * Opens a friend search fragment configured by two intent flags and closes when a friend is
 * selected. A selection arrives either as a FriendItem on the EventBus or as the result of an
 * activity started with request code 666. In the second case this screen re-posts the item on the
 * bus before finishing, so other subscribers receive it too.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.activity.friends.fragments.FriendSearchFragment;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.SearchBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_SearchFriend extends BaseTranslucentActivity implements SearchBox.OnSearchChangeListener {

    /**
     * Defaults: add menu shown, read-only off.
     */
    public static void start(Context context) {
        Activity_SearchFriend.start(context, true, false);
    }

    public static void start(Context context, Boolean showAddMenu) {
        Activity_SearchFriend.start(context, showAddMenu, false);
    }

    public static void start(Context context, Boolean showAddMenu, Boolean onlyRead) {
        Intent intent = new Intent(context, Activity_SearchFriend.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_showadd", showAddMenu);
        intent.putExtra("tag_onlyread", onlyRead);

        // An Activity context starts the screen for result with code 666 so the caller can receive
        // the selection; other contexts start it plainly.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 666);
        else
            context.startActivity(intent);
    }

    private FriendSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriend);

        // Missing extras default to true for both flags, unlike start's false default for
        // read-only. The third argument is always true.
        this.searchFragment = FriendSearchFragment.newInstance(
                getIntent().getBooleanExtra("tag_showadd", true),
                getIntent().getBooleanExtra("tag_onlyread", true),
                true);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, searchFragment).commit();

        EventBus.getDefault().register(this);
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("searchFriend onActivityResult:" + requestCode + "|" + resultCode);

        // Handles code 666 from activities this screen launched itself. The selected item comes
        // back under EXTRA_TEMPLATE and is posted so bus subscribers receive it.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {

            EventBus.getDefault().post((FriendItem) data.getSerializableExtra(android.content.Intent.EXTRA_TEMPLATE));

            finish();
        }
    }
}
