/*
 * Shows a flow list filtered by date range, flow type and income flag, under a title given by the
 * caller. start() puts all five strings into the intent, and onCreate passes four of them to the
 * list's filters and sets the title from the fifth.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.FlowWithTypePtrListView;

public class FlowWithTypeActivity extends BaseActivity {
    CustomButtonTop actionBar;
    FlowWithTypePtrListView listView;

    public static void start(Context context, String beginDate, String endDate, String flowType, String isIncome, String title) {
        Intent intent = new Intent(context, FlowWithTypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_flowtype", flowType);
        intent.putExtra("tag_income", isIncome);
        intent.putExtra("tag_title", title);
        intent.putExtra("tag_begindate", beginDate);
        intent.putExtra("tag_enddate", endDate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowlist_type);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (FlowWithTypePtrListView) findViewById(R.id.ptrlistview);

        // An extra the caller left null is read back as null and passed to the list unchanged.
        listView.setFilters(getIntent().getStringExtra("tag_begindate"), getIntent().getStringExtra("tag_enddate"),
                getIntent().getStringExtra("tag_flowtype"), getIntent().getStringExtra("tag_income"));
        actionBar.setTitle(getIntent().getStringExtra("tag_title"));
    }
}
