/*
 * Lets the user choose a complaint type. `start` passes the currently chosen `ComplaintTypeInfo`
 * under "tag_data", and `onCreate` reads it back and forwards it to the list view's
 * `filterByComplaintType`.
 */
package com.evrinor.web.activity.complaint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.widget.ptrlistview.complaint.TypePtrListView;

public class TypeListActivity extends BaseActivity {

    //region Static Field
    private static final String TAG = TypeListActivity.class.getSimpleName();
    //endregion

    //region View
    private TypePtrListView typeListView;
    //endregion

    //region Init
    public static void start(Context context, ComplaintTypeInfo complaintType) {
        Intent intent = new Intent(context, TypeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", complaintType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_type_list);

        typeListView = (TypePtrListView) findViewById(R.id.ptrlistview);

        // `ReportShopActivity` passes its `complaintType` field, which is null until a type has
        // been picked, so `filterByComplaintType` may receive null here.
        ComplaintTypeInfo complaintType = (ComplaintTypeInfo) getIntent().getSerializableExtra("tag_data");
        typeListView.filterByComplaintType(complaintType);

    }
    //endregion
}
