/*
 * Shows how many companies were invited, taken from the ProfitStatisticsInfo that launch passes
 * under "tag_info", above a pull-to-refresh list of business invite records. The count is read
 * once in onCreate, and the list is then set up to page through the records.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;
import com.evrinor.web.widget.ptrlistview.BusinessInviteRecordPtrListView;

public class BusinessInviteRecordsActivity extends BaseActivity {
    private TextView companyCountView;

    private BusinessInviteRecordPtrListView ptrListView;

    public static void launch(Context context, ProfitStatisticsInfo info) {
        Intent i = new Intent(context, BusinessInviteRecordsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("tag_info", info);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrinor.web.R.layout.activity_invitebusinessrecords);

        companyCountView = (TextView)findViewById(com.evrinor.web.R.id.companyCountView);

        // Expects the info extra set by launch, since its count is read straight away.
        ProfitStatisticsInfo profitInfo = (ProfitStatisticsInfo)getIntent().getSerializableExtra("tag_info");
        // Concatenating with "" turns the count into text, e.g. 12 becomes "12".
        companyCountView.setText("" + profitInfo.getCompanyCount());

        ptrListView = (BusinessInviteRecordPtrListView)findViewById(com.evrinor.web.R.id.ptrlistview);
        ptrListView.initPageParams();
    }
}
