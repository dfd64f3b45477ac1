/*
 * Shows the payer of one bill: avatar and name at the top, and a list of their payment history
 * below. The FlowDetailInfo comes in the intent from start() and is read once in onCreate. The
 * avatar image is loaded with Picasso only when a URL is present. The history list is filtered by
 * the bill's open id.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.PayHistoryFlowPtrListView;

public class PayHisotryFlowListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private PayHistoryFlowPtrListView payHistoryListView;
    private ImageView avatarView;
    private TextView nickNameView;
    private FlowDetailInfo flowDetail;

    public static void start(Context context, FlowDetailInfo flowDetailInfo) {
        Intent intent = new Intent(context, PayHisotryFlowListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", flowDetailInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payhistoryflowlist);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        payHistoryListView = (PayHistoryFlowPtrListView) findViewById(R.id.ptrlistview);
        avatarView = (ImageView) findViewById(R.id.userAvaterView);
        nickNameView = (TextView) findViewById(R.id.nickNameView);
        // Must be present in the intent, since getBill() is called on it right away.
        flowDetail = (FlowDetailInfo) getIntent().getSerializableExtra("tag_data");

        // The avatar is shown only for a non-null, non-empty URL; otherwise GONE removes it from
        // the layout.
        if(flowDetail.getBill().getPayOperatorImg() != null && !flowDetail.getBill().getPayOperatorImg().equals("")) {
            avatarView.setVisibility(View.VISIBLE);
            Picasso.get().load(flowDetail.getBill().getPayOperatorImg()).into(avatarView);
        } else {
            avatarView.setVisibility(View.GONE);
        }

        nickNameView.setText(flowDetail.getBill().getPayOperatorName());
        // Filters the history by the bill's open id.
        payHistoryListView.filterByDate(flowDetail.getBill().getOpenId());
    }
}
