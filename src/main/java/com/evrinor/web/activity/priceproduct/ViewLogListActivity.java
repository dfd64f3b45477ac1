/*
 * Shows the view-log pull-to-refresh list full screen; onCreate binds the views and every onResume
 * calls the list's initPageParams.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.priceproduct.ViewLogPtrListView;

public class ViewLogListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private ViewLogPtrListView viewLogListView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen in
     * the task before it is brought forward. Any Context can start it, because no result is
     * expected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ViewLogListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceproduct_viewlog_list);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        viewLogListView = (ViewLogPtrListView) findViewById(R.id.ptrlistview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call runs on each return to the foreground, so the list's initPageParams runs again
        // each time the user comes back from another screen.
        viewLogListView.initPageParams();
    }
}
