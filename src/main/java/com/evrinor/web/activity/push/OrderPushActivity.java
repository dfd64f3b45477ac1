/*
 * Hosts a pull-to-refresh list of order pushes. The list loads when the activity is created and
 * reloads whenever a RefreshPushWxListEvent is posted on the default EventBus. The activity
 * subscribes in onCreate and unsubscribes in onDestroy.
 */
package com.evrinor.web.activity.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.event.push.RefreshPushWxListEvent;
import com.evrinor.web.widget.ptrlistview.push.OrderPushPtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPushActivity extends BaseActivity {
    OrderPushPtrListView listView;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderPushActivity.class);
        // With CLEAR_TOP, if an instance already sits in the task, the activities above it are
        // removed instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_orderpush);


        listView = (OrderPushPtrListView)this.findViewById(R.id.ptrListView);
        listView.load();
        // Registering after listView is assigned means the event handler never sees a null list.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivers the event on the UI thread, which the view reload needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(RefreshPushWxListEvent event) {
        this.listView.load();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
