/*
 * Shows a NewCustomerLogPtrListView under a top bar and calls its initPageParams each time the
 * screen resumes.
 */
package com.evrinor.web.activity.pricecustomer;

import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.pricecustomer.NewCustomerLogPtrListView;

public class NewCustomerLogListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private NewCustomerLogPtrListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcustomerlog_list);
        actionBar = (CustomButtonTop)this.findViewById(R.id.actionbar);
        listView = (NewCustomerLogPtrListView)this.findViewById(R.id.ptrlistview);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so it runs on first display and again whenever the user returns to
        // this screen.
        listView.initPageParams();
    }
}
