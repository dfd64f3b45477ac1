/*
 * Shows the D0 withdrawal order list and fetches it again each time the screen resumes. This
 * covers the return from TakeD0MoneyActivity, which opens this screen after a withdrawal is
 * submitted.
 */
package com.evrinor.web.activity.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.withdraw.WithDrawOrderPtrListView;

/**
 * D0提现记录
 */
public class D0WithDrawOrderListActivity extends BaseActivity {

    private WithDrawOrderPtrListView orderListView;

    public static void start(Context context) {
        Intent intent = new Intent(context, D0WithDrawOrderListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the launching context is not an Activity,
        // such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d0withdraworderlist);

        orderListView = (WithDrawOrderPtrListView) findViewById(R.id.ptrlistview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume rather than onCreate, so coming back to this screen also reloads the
        // list.
        orderListView.initPageParams();
    }
}
