/*
 * Shows one employee's flow permissions in a pull-to-refresh list view, and resets that view
 * through initPageParams whenever a RefreshFlowAuthListEvent is posted. start passes the employee
 * as the tag_data extra, and onCreate hands it to the list view.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.event.RefreshFlowAuthListEvent;
import com.evrinor.web.widget.ptrlistview.FlowAuthPtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowAuthListActivity extends BaseActivity {

    private FlowAuthPtrListView listView;

    public static void start(Context context, EmployeeInfo employee) {

        Intent intent = new Intent(context, FlowAuthListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("tag_data", employee);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flowauthlist);

        listView =  (FlowAuthPtrListView)this.findViewById(R.id.flowauth_view);
        listView.setEmployee((EmployeeInfo) this.getIntent().getSerializableExtra("tag_data"));

        // The registration lasts from here until onDestroy, so refresh events reach this screen
        // only while it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, because the handler works on the list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshFlowAuthListEvent event) {

        listView.initPageParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
