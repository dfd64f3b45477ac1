/*
 * Standalone screen that holds SellerOrderFragment with its back button shown, and closes itself
 * when a FriendItem is posted on EventBus. The fragment replaces whatever is in
 * fragment_container, and the activity's own EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.SearchBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellerOrderListActivity extends BaseTranslucentActivity implements SearchBox.OnSearchChangeListener {
    private SellerOrderFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, SellerOrderListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerorderlist);
        // Passing true makes the fragment show its back button, and that button finishes this
        // activity.
        fragment = SellerOrderFragment.newInstance(true);
        // Using replace rather than add leaves exactly one fragment in the container, even when
        // onCreate runs again after the activity is re-created.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSearchTextChanged(String text) {

    }

    @Override
    public void onSearchSubmitted(String text) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelFriendEvent(FriendItem event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
