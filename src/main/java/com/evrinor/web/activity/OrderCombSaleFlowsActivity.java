/*
 * Lists the sale flows of a combined order from an OrderCombDetailInfo passed in the "tag_data"
 * extra, with the order amount shown above the list.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ui.adapter.SaleFlowAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;

public class OrderCombSaleFlowsActivity extends BaseActivity {

    /**
     * The detail record is the only extra this screen reads.
     */
    public static void start(Context context, OrderCombDetailInfo detailInfo) {
        Intent intent = new Intent(context, OrderCombSaleFlowsActivity.class);
        intent.putExtra("tag_data", detailInfo);
        context.startActivity(intent);
    }

    private CustomButtonTop actionBar;
    private TextView amountView;
    private SaleFlowAdapter saleFlowsAdapter;
    private NoScrollListview listView;

    private OrderCombDetailInfo detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleflows_details);
        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        amountView = (TextView) this.findViewById(R.id.amountView);
        listView = (NoScrollListview) this.findViewById(R.id.listView);
        // One record feeds both parts: getSaleflows() fills the SaleFlowAdapter rows and
        // getOrder() gives the amount.
        detailInfo = (OrderCombDetailInfo) getIntent().getSerializableExtra("tag_data");
        saleFlowsAdapter = new SaleFlowAdapter(this);
        saleFlowsAdapter.setItems(detailInfo.getSaleflows());
        listView.setAdapter(saleFlowsAdapter);
        amountView.setText(detailInfo.getOrder().getAmount());

    }
}
