/*
 * Shows the third-party flows of one group: start packs the date range, in/out type and group name
 * into the launching intent, and onCreate reads them back under the same keys, using the name as
 * the action-bar title and handing the other three to the pull-to-refresh list, which runs the
 * query.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.ExternalFlowRecordPtrListView;

/**
 * The third-party flows of one group within a date range; the group name is the title and the
 * in/out type ("1" income, "-1" outlay) filters the list.
 */
public class ExternalFlowRecordActivity extends BaseActivity {

    /**
     * All four values travel as string extras; any that is missing reads back as null in onCreate.
     * CLEAR_TOP clears activities above an existing instance in the task instead of stacking more
     * on top.
     */
    public static void start(Context context, String beginDate, String endDate, String typeId, String groupName) {
        Intent intent = new Intent(context, ExternalFlowRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_begindate", beginDate);
        intent.putExtra("tag_enddate", endDate);
        intent.putExtra("tag_typeid", typeId);
        intent.putExtra("tag_title", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_externalflowrecord);

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        ExternalFlowRecordPtrListView listView = (ExternalFlowRecordPtrListView) findViewById(R.id.ptrlistview);

        actionBar.setTitle(getIntent().getStringExtra("tag_title"));
        // The arguments go in the order begin date, end date, type id; the title extra takes no
        // part in the query.
        listView.setQueryParams(getIntent().getStringExtra("tag_begindate"), getIntent().getStringExtra("tag_enddate"),
                getIntent().getStringExtra("tag_typeid"));
    }
}
