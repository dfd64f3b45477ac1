/*
 * Shows a pull-to-refresh list of balance flow entries. start launches the screen, and onCreate
 * inflates the layout, binds the list view and calls initPageParams on it, so any paging the list
 * does begins from that call.
 */
package com.evrinor.web.activity.fictitious;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.fictitious.FlowingPtrListView;

/***
 * 虚拟商品 余额明细列表
 */

public class FlowingListActivity extends BaseActivity {

    private FlowingPtrListView listView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance of this screen already in the task, closing the
     * activities above it, instead of stacking a second copy.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FlowingListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fictitious_flowing_list);

        listView = (FlowingPtrListView) findViewById(R.id.ptrlistView);
        listView.initPageParams();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
