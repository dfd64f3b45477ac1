/*
 * Shows one debt payment flow's details from a PaymentsFlowDetailInfo passed in the "tag_data"
 * extra. start() does not open the screen itself: it runs FlowDetailTask, which fetches the record
 * by flow number in the background and, on a success status, opens this activity with the fetched
 * record as the extra. onCreate fills the text views, picks the title and order label from
 * flowType, and shows each rate row only when its value is present. FlowDetailFetchTask holds the
 * network call, and FlowDetailTask adds the navigation.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PaymentsFlowDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * 欠账流水详情界面
 */
public class NullahFlowsDetailsActivity extends BaseActivity {
    // 标题栏
    private CustomButtonTop actionBar;
    /**
     * Row containers whose visibility depends on the record; the TextViews below hold their
     * values.
     */
    private View originNoLayout;
    private View baseRateLayout;
    private View subsidiesRateLayout;
    private View settlementRateLayout;
    private View offAmountLayout;//抹零
    private TextView flowNoView;//单号
    private TextView flowTypeNameView;//交易类型
    private TextView amountView;//金额
    private TextView channelNameView;//交易渠道
    private TextView aTimeView;//交易时间
    private TextView operatorNameView;//操作员
    private TextView originNoView;//订单号
    private TextView baseRateView;
    private TextView subsidiesRateView;
    private TextView settlementRateView;
    private TextView offAmountView;
    private TextView originNoNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nullahflows_details);
        // 标题栏
        actionBar = (CustomButtonTop) this.findViewById(R.id.action_bar);
        originNoLayout = this.findViewById(R.id.originNoLayout);
        baseRateLayout = this.findViewById(R.id.baseRateLayout);
        subsidiesRateLayout = this.findViewById(R.id.subsidiesRateLayout);
        settlementRateLayout = this.findViewById(R.id.settlementRateLayout);
        offAmountLayout = this.findViewById(R.id.offAmountLayout);

        flowNoView = (TextView) this.findViewById(R.id.flowNoView);
        flowTypeNameView = (TextView) this.findViewById(R.id.flowTypeNameView);
        amountView = (TextView) this.findViewById(R.id.amountView);
        channelNameView = (TextView) this.findViewById(R.id.channelNameView);
        aTimeView = (TextView) this.findViewById(R.id.aTimeView);
        operatorNameView = (TextView) this.findViewById(R.id.operatorNameView);
        originNoView = (TextView) this.findViewById(R.id.originNoView);
        baseRateView = (TextView) this.findViewById(R.id.baseRateView);
        subsidiesRateView = (TextView) this.findViewById(R.id.subsidiesRateView);
        settlementRateView = (TextView) this.findViewById(R.id.settlementRateView);
        offAmountView = (TextView) this.findViewById(R.id.offAmountView);
        originNoNameView = (TextView) this.findViewById(R.id.originNoNameView);

        // Without the extra there is nothing to show, so the activity closes before touching any
        // view.
        PaymentsFlowDetailInfo flowDetailInfo = (PaymentsFlowDetailInfo) getIntent().getSerializableExtra("tag_data");
        if (flowDetailInfo == null) {
            finish();
            return;
        }
        flowNoView.setText(flowDetailInfo.getFlowNo());
        flowTypeNameView.setText(flowDetailInfo.getFlowTypeName());
        amountView.setText(flowDetailInfo.getAmount());
        channelNameView.setText(flowDetailInfo.getChannelName());
        aTimeView.setText(flowDetailInfo.getATime());
        operatorNameView.setText(flowDetailInfo.getOperatorName());
        // Only types "1" and "2" set a title; any other type keeps the layout's own title.
        if (flowDetailInfo.getFlowType().equals("1")) {
            actionBar.setTitle("销售流水明细");
        }
        if (flowDetailInfo.getFlowType().equals("2")) {
            actionBar.setTitle("采购流水明细");
        }
        // flowType 1：销售流水，2：采购流水
        if (flowDetailInfo.getFlowType().equals("1") || flowDetailInfo.getFlowType().equals("2")) {
            originNoLayout.setVisibility(View.VISIBLE);
            if (flowDetailInfo.getOrderId() == null) {
                originNoLayout.setVisibility(View.GONE);
            }
            originNoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            originNoView.setText(flowDetailInfo.getOriginNo());
            if (flowDetailInfo.getFlowType().equals("1")) {
                originNoNameView.setText("销售单");
            }
            if (flowDetailInfo.getFlowType().equals("2")) {
                originNoNameView.setText("采购单");
            }
        } else {
            originNoLayout.setVisibility(View.GONE);
        }
        // Each rate row shows only for a non-null, non-empty value, e.g. a baseRate of "" hides
        // baseRateLayout. When getRate() is null, no rate row's visibility is touched, so the
        // layout defaults stay.
        if (flowDetailInfo.getRate() != null) {
            if (flowDetailInfo.getRate().getBaseRate() != null && !flowDetailInfo.getRate().getBaseRate().equals("")) {
                baseRateLayout.setVisibility(View.VISIBLE);
                baseRateView.setText(flowDetailInfo.getRate().getBaseRate());
            } else {
                baseRateLayout.setVisibility(View.GONE);
            }
            if (flowDetailInfo.getRate().getOffAmount() != null && !flowDetailInfo.getRate().getOffAmount().equals("")) {
                offAmountLayout.setVisibility(View.VISIBLE);
                offAmountView.setText(flowDetailInfo.getRate().getOffAmount());
            } else {
                offAmountLayout.setVisibility(View.GONE);
            }
            if (flowDetailInfo.getRate().getSettlementRate() != null && !flowDetailInfo.getRate().getSettlementRate().equals("")) {
                settlementRateLayout.setVisibility(View.VISIBLE);
                settlementRateView.setText(flowDetailInfo.getRate().getSettlementRate());
            } else {
                settlementRateLayout.setVisibility(View.GONE);
            }
            if (flowDetailInfo.getRate().getSubsidiesRate() != null && !flowDetailInfo.getRate().getSubsidiesRate().equals("")) {
                subsidiesRateLayout.setVisibility(View.VISIBLE);
                subsidiesRateView.setText(flowDetailInfo.getRate().getSubsidiesRate());
            } else {
                subsidiesRateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the detail for the flow number in params[0] in the background; any exception is
     * printed and null returned.
     */
    public static abstract class FlowDetailFetchTask extends
            LoadingTask<String, BaseEntry<PaymentsFlowDetailInfo>> {

        public FlowDetailFetchTask(Context context, int message, int cancalMessage, boolean show) {
            super(context, message, cancalMessage, show);
        }

        @Override
        public BaseEntry<PaymentsFlowDetailInfo> doInBackground(String... params) {
            WebApi api = new HttpApiClient();
            try {
                return api.getPaymentsFlow(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Public and static, so start() can run it from any Context without an instance of this
     * activity.
     */
    public static class FlowDetailTask extends FlowDetailFetchTask {

        public FlowDetailTask(Context context, int message, int cancalMessage, boolean show) {
            super(context, message, cancalMessage, show);
        }

        @Override
        public void onSuccess(BaseEntry<PaymentsFlowDetailInfo> result) {
            handleDetailResult(result);
        }

        public void handleDetailResult(BaseEntry<PaymentsFlowDetailInfo> result) {
            // Status "1" opens the detail screen carrying the fetched record, clearing activities
            // above any existing instance in the task; other statuses show the message in a
            // dialog.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, NullahFlowsDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                context.startActivity(intent);
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * The screen appears only after a success status, since the fetch runs first on a fresh cached
     * thread pool with show set to true.
     */
    public static void start(final Context context, final String flowNo) {
        new FlowDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true)
                .executeOnExecutor(Executors.newCachedThreadPool(), flowNo);
    }
}
