/*
 * Shows customer search results for a keyword given to start. The keyword travels in the
 * "tag_data" extra. onResume hands it to CustomerSearchWidget.search on every resume, so the
 * search runs on first display and again whenever the user comes back to this screen.
 */
package com.evrinor.web.activity.pricecustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.searchview.CustomerSearchWidget;

public class CustomerListWithGroupActivity extends BaseActivity {

    private CustomButtonTop topBar;
    private CustomerSearchWidget searchWidget;

    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, CustomerListWithGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_withgroup);

        this.topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        this.searchWidget = (CustomerSearchWidget) findViewById(R.id.customerPtrListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the screen was started without the extra, getStringExtra returns null, and search
        // receives that null.
        this.searchWidget.search(getIntent().getStringExtra("tag_data"));
    }
}
