/*
 * Shows the payment flows of a combined order from an OrderCombDetailInfo passed in "tag_data",
 * with the order's received amount and amount above the list. The "tag_type" extra chooses the
 * title.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ui.adapter.OrderFlowListAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;

public class OrderCombFlowsActivity extends BaseActivity {

    /**
     * type "1" selects the arrival-amount title; any other value, null included, selects the
     * payment-amount title.
     */
    public static void start(Context context, OrderCombDetailInfo detailInfo, String type) {
        Intent intent = new Intent(context, OrderCombFlowsActivity.class);
        intent.putExtra("tag_data", detailInfo);
        intent.putExtra("tag_type", type);
        context.startActivity(intent);
    }

    private CustomButtonTop actionBar;
    private TextView receiveAmountView;
    private TextView amountView;
    private OrderFlowListAdapter flowsAdapter;
    private NoScrollListview flowListView;

    private OrderCombDetailInfo detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercomb_flows);
        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        receiveAmountView = (TextView) this.findViewById(R.id.recieveAmountView);
        amountView = (TextView) this.findViewById(R.id.amountView);
        flowListView = (NoScrollListview) this.findViewById(R.id.flowListView);
        // The list rows and both amounts come from this one record: getFlows() for the rows,
        // getOrder() for the totals.
        detailInfo = (OrderCombDetailInfo) getIntent().getSerializableExtra("tag_data");
        flowsAdapter = new OrderFlowListAdapter(this);
        flowsAdapter.setItems(detailInfo.getFlows());
        flowListView.setAdapter(flowsAdapter);
        receiveAmountView.setText(detailInfo.getOrder().getRecieveAmount());
        amountView.setText(detailInfo.getOrder().getAmount());
        // The null check runs first, so a missing type takes the else branch instead of calling
        // equals on null.
        if (getIntent().getStringExtra("tag_type") != null
                && getIntent().getStringExtra("tag_type").equals("1")) {
            actionBar.setTitle("到账金额");
        } else {
            actionBar.setTitle("支付金额");
        }
    }
}
