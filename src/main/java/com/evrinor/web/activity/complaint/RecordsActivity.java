/*
 * Opens the list of complaint records for one source type. `start` stores the int under
 * "tag_data`", and `onCreate` hands it to the pull-to-refresh list view through `setType`.
 */
package com.evrinor.web.activity.complaint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.complaint.RecordPtrListView;

public class RecordsActivity extends BaseActivity {

    //region Static Field
    private static final String TAG = RecordsActivity.class.getSimpleName();
    //endregion

    //region View
    private RecordPtrListView recordListView;
    //endregion

    //region Init
    public static void start(Context context, int sourceType) {
        Intent intent = new Intent(context, RecordsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_records_list);

        recordListView = (RecordPtrListView) findViewById(R.id.ptrlistview);

        // Falls back to 3 when no int extra was passed, the same default `ReportShopActivity`
        // uses, so both screens agree on the source type when launched without one.
        int sourceType = getIntent().getIntExtra("tag_data", 3);
        recordListView.setType(sourceType);
    }
    //endregion
}
