/*
 * Opens the paged list of withdrawal orders and hands all loading to its pull-to-refresh list
 * view.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;
import com.evrinor.web.widget.ptrlistview.withdraw.WithDrawOrderPtrListView;

/**
 * 提现记录：分页列出本店的提现单，每次回到页面都从第一页重新加载
 */
public class TakeMoneyListActivity extends BaseActivity {

    private WithDrawOrderPtrListView orderListView;

    /**
     * @param type the kind of list the caller asks for; withdrawals are the one kind this list shows
     */
    public static void start(Activity activity, int type) {
        // The intent carries no extras, so the list gets nothing from the caller, including the
        // type.
        Intent intent = new Intent(activity, TakeMoneyListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takemoneylist);
        orderListView = (WithDrawOrderPtrListView) findViewById(R.id.ptrlistview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume means the first display and every return to the screen both start
        // over from the first page.
        orderListView.initPageParams();
    }
}
