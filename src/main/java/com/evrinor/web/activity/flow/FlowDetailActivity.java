/*
 * Shows the details of one trade flow entry. The static loadFlowDetail runs a background task that
 * fetches the entry by its flow number. On status "1" the task starts this activity with the
 * detail object in the "tag_data" extra; on any other status it shows the server message instead.
 * onCreate reads that extra and fills the views, picking signs, labels and visible rows from
 * flowType and from which optional fields are present. While the activity lives it listens on the
 * default EventBus, and its row clicks read the flowInfo field, which onActivityResult can
 * replace.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.friends.FriendOrderActivity;
import com.evrinor.web.activity.order.v2.OrderNotExistActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowDetailActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    /**
     * Set once from the "tag_data" extra in onCreate; the click listeners read it when clicked,
     * not when they are attached.
     */
    private FlowDetailInfo flowInfo;

    private View balanceLayout;
    private TextView takeTypeView;
    private View receiveTypeLayout, staffNameLayout, storeNameLayout, payFriendNameLayout, payChannelLayout,
            payOperatorLayout, payHistoryLayout;
    private TextView storeNameView, payFriendNameView, payChannelView, payOperatorView, payHistoryView,
            orderAmountView, flowTypeNameView, amountView, aTimeView, flowNoView, balanceView, topFlowNameView;
    private ImageView payChannelAvatarView, payIconView, operatorAvatarView;
    private TextView timeTopView;
    private TextView staffNameView;
    private TextView cardNoView;

    /**
     * Opens the detail for a list item by its flow number, always with singleTop false.
     */
    public static void start(Context context, FlowInfo model) {
        loadFlowDetail(context, model.getFlowNo(), false);
    }

    /**
     * 加载流水详情
     */
    public static void loadFlowDetail(Context context, String flowNo, Boolean singleTop) {
        final String id = flowNo;

        // Each call builds a new cached thread pool. The flow number reaches the task as
        // params[0].
        new FetchFlowDetailTask(context, com.evrinor.web.R.string.load_default_msg, com.evrinor.web.R.string.load_default_failed_msg, singleTop).executeOnExecutor(Executors.newCachedThreadPool(), id);
    }

    /**
     * doInBackground runs fetchDetail off the main thread, and onSuccess hands its result to
     * handleResult. The loading and failure message resource ids are passed to LoadingTask.
     */
    private static class FetchFlowDetailTask extends LoadingTask<String, BaseEntry<FlowDetailInfo>> {
        Boolean singleTop = false;

        @Override
        public BaseEntry<FlowDetailInfo> doInBackground(String... params) {
            return fetchDetail(params);
        }

        @Override
        public void onSuccess(BaseEntry<FlowDetailInfo> entry) {
            handleResult(entry);
        }

        public FetchFlowDetailTask(Context context, int loadingMsgId, int defaultErrorMsgId, Boolean singleTop) {
            super(context, loadingMsgId, defaultErrorMsgId);
            this.singleTop = singleTop;
        }

        /**
         * Returns null when getFlowDetail throws, because both catch blocks only print the stack
         * trace.
         */
        public BaseEntry<FlowDetailInfo> fetchDetail(String... parms) {
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();

            BaseEntry<FlowDetailInfo> flowInfoBaseEntry = null;
            try {
                flowInfoBaseEntry = tradeFlowApi.getFlowDetail(parms[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return flowInfoBaseEntry;
        }

        public void handleResult(BaseEntry<FlowDetailInfo> result) {
            // Only status "1" opens the screen; any other status shows the entry's message in a
            // dialog.
            if (result.getStatus().equals("1") ) {
                Intent intent = new Intent(context, FlowDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // onCreate reads this key back with getSerializableExtra.
                intent.putExtra("tag_data", result.getData());

                if (singleTop) {
                    // setFlags replaces every flag set so far, so with singleTop the intent
                    // carries only FLAG_ACTIVITY_NEW_TASK and loses FLAG_ACTIVITY_CLEAR_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrinor.web.R.layout.activity_flows_details);
        actionBar = (CustomButtonTop) findViewById(com.evrinor.web.R.id.action_bar);
        balanceLayout = findViewById(com.evrinor.web.R.id.balanceLayout);
        takeTypeView = (TextView) findViewById(com.evrinor.web.R.id.takeTypeView);
        receiveTypeLayout = findViewById(com.evrinor.web.R.id.receiveTypeView);

        staffNameLayout = findViewById(com.evrinor.web.R.id.staffNameLayout);
        storeNameLayout = findViewById(com.evrinor.web.R.id.storeNameLayout);
        payFriendNameLayout = findViewById(com.evrinor.web.R.id.payFriendNameLayout);
        payChannelLayout = findViewById(com.evrinor.web.R.id.payChannelLayout);
        payOperatorLayout = findViewById(com.evrinor.web.R.id.payOperatorLayout);
        payHistoryLayout = findViewById(com.evrinor.web.R.id.payHistoryLayout);

        storeNameView = (TextView) findViewById(com.evrinor.web.R.id.storeNameView);
        payFriendNameView = (TextView) findViewById(com.evrinor.web.R.id.payFriendNameView);
        payChannelView = (TextView) findViewById(com.evrinor.web.R.id.payChannelView);
        payOperatorView = (TextView) findViewById(com.evrinor.web.R.id.payOperatorView);
        payHistoryView = (TextView) findViewById(com.evrinor.web.R.id.payHistoryView);
        payChannelAvatarView = (ImageView) findViewById(com.evrinor.web.R.id.payChannelAvatarView);
        payIconView = (ImageView) findViewById(com.evrinor.web.R.id.payIconView);
        operatorAvatarView = (ImageView) findViewById(com.evrinor.web.R.id.operatorAvatarView);

        orderAmountView = (TextView) findViewById(com.evrinor.web.R.id.orderAmountView);
        flowTypeNameView = (TextView) findViewById(com.evrinor.web.R.id.flowTypeNameView);
        amountView = (TextView) findViewById(com.evrinor.web.R.id.amountView);
        aTimeView = (TextView) findViewById(com.evrinor.web.R.id.aTimeView);
        topFlowNameView = (TextView) findViewById(com.evrinor.web.R.id.topFlowNameView);
        flowNoView = (TextView) findViewById(com.evrinor.web.R.id.flowNoView);
        balanceView = (TextView) findViewById(com.evrinor.web.R.id.balanceView);

        cardNoView = (TextView) findViewById(com.evrinor.web.R.id.cardNoView);
        timeTopView = (TextView) findViewById(com.evrinor.web.R.id.timeTopView);
        staffNameView = (TextView) findViewById(com.evrinor.web.R.id.staffNameView);

        flowInfo = (FlowDetailInfo) getIntent().getSerializableExtra("tag_data");

        // The amount string must parse as a float. For "12.5" the header shows "+12.50" when
        // flowType is positive and "-12.50" otherwise.
        float amount = Float.valueOf(flowInfo.getAmount());
        orderAmountView.setText((flowInfo.getFlowType() > 0 ? "+" : "-") + String.format("%.2f", amount));
        // Type 1 shows the receive row and hides the take-type text; every other type does the
        // reverse.
        takeTypeView.setVisibility(flowInfo.getFlowType() == 1 ? View.GONE : View.VISIBLE);
        receiveTypeLayout.setVisibility(flowInfo.getFlowType() == 1 ? View.VISIBLE : View.GONE);

        takeTypeView.setText(flowInfo.getFlowName());
        // Any positive flowType takes the income label and the pay-time heading; zero and negative
        // types take the outlay label and the operation-time heading.
        if (flowInfo.getFlowType() > 0) {
            flowTypeNameView.setText("收入");
            timeTopView.setText("付款时间");
        } else {
            flowTypeNameView.setText("支出");
            timeTopView.setText("操作时间");
        }

        amountView.setText(String.format("%.2f", amount));
        aTimeView.setText(flowInfo.getPayTime());
        // Type 1 always shows the literal "收款"; other types show the flow name.
        topFlowNameView.setText((flowInfo.getFlowType() == 1 ? "收款" : flowInfo.getFlowName()));
        flowNoView.setText(flowInfo.getFlowNo());

        // The "尾号 " prefix is followed by the value as returned, with no check for null or empty.
        cardNoView.setText("尾号 " + flowInfo.getEndFourSettleCard());

        // A null or empty store name hides its row; otherwise the name is shown.
        if (flowInfo.getStoreName() == null || flowInfo.getStoreName().equals("")) {
            storeNameLayout.setVisibility(View.GONE);
        } else {
            storeNameView.setText(flowInfo.getStoreName());
        }

        if (flowInfo.getPayFriendName() == null || flowInfo.getPayFriendName().equals("")) {
            payFriendNameLayout.setVisibility(View.GONE);
        } else {
            payFriendNameView.setText(flowInfo.getPayFriendName());
            // The friend's id and name are read from the field when the row is clicked.
            payFriendNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendOrderActivity.openByFriendId(FlowDetailActivity.this, FlowDetailActivity.this.flowInfo.getPayFriendId(), FlowDetailActivity.this.flowInfo.getPayFriendName());
                }
            });
        }

        // Without a bill the operator row is hidden; the channel row keeps its layout visibility.
        if (flowInfo.getBill() != null) {
            // An empty or null channel name hides the channel row even if a channel code is
            // present.
            if (flowInfo.getBill().getPayChannel() == null || flowInfo.getBill().getPayChannel().equals("")) {
                payChannelLayout.setVisibility(View.GONE);
            } else {
                payChannelLayout.setVisibility(View.VISIBLE);
                // A bill with a channel name but no channel code is treated as unrecognised. Codes
                // that are not recognised fall back to the platform_default icon.
                if ("Alipay".equals(flowInfo.getBill().getPayChannelCode())) {
                    payChannelAvatarView.setImageResource(com.evrinor.web.R.drawable.billalipay);
                } else if ("Wechat".equals(flowInfo.getBill().getPayChannelCode())) {
                    payChannelAvatarView.setImageResource(com.evrinor.web.R.drawable.wepay_icon);
                } else if ("Union".equals(flowInfo.getBill().getPayChannelCode())) {
                    payChannelAvatarView.setImageResource(com.evrinor.web.R.drawable.unionpay_circle);
                } else {
                    payChannelAvatarView.setImageResource(com.evrinor.web.R.drawable.platform_default);
                }

                payChannelView.setText(flowInfo.getBill().getPayChannel());
            }

            payOperatorLayout.setVisibility(View.VISIBLE);

            // With no operator image, the view keeps its existing text. When both the operator
            // name and the operator are non-empty, "(operator)" is appended to that text; for an
            // operator "A01" the text gains "(A01)".
            if (flowInfo.getBill().getPayOperatorImg() == null || flowInfo.getBill().getPayOperatorImg().equals("")) {
                if (flowInfo.getBill().getPayOperatorName() != null && !flowInfo.getBill().getPayOperatorName().equals("")) {
                    if (flowInfo.getBill().getPayOperator() != null && !flowInfo.getBill().getPayOperator().equals("")) {
                        payOperatorView.setText(payOperatorView.getText().toString() + "(" + flowInfo.getBill().getPayOperator() + ")");
                    }
                }
            } else {
                // With an image, the avatar is made visible and loaded asynchronously by Picasso,
                // and the operator name replaces the text.
                operatorAvatarView.setVisibility(View.VISIBLE);
                Picasso.get().load(flowInfo.getBill().getPayOperatorImg()).into(operatorAvatarView);

                payOperatorView.setText(flowInfo.getBill().getPayOperatorName());
            }
        } else {
            payOperatorLayout.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads (non-empty staff name and type 1) or type -2.
        // Type -2 therefore shows the staff name even when it is null. Type 1 with no name hides
        // the row, and every other case shows the literal "系统".
        if (flowInfo.getStaffName() != null && !flowInfo.getStaffName().equals("") && flowInfo.getFlowType() == 1 || flowInfo.getFlowType() == -2) {
            staffNameView.setText(flowInfo.getStaffName());
        } else if (flowInfo.getFlowType() == 1 && (flowInfo.getStaffName() == null || flowInfo.getStaffName().equals(""))) {
            staffNameLayout.setVisibility(View.GONE);
        } else {
            staffNameView.setText("系统");
        }

        // This runs after the branches above, so for any type other than 1 these four rows end up
        // hidden whatever those branches chose.
        if (flowInfo.getFlowType() != 1) {
            storeNameLayout.setVisibility(View.GONE);
            payFriendNameLayout.setVisibility(View.GONE);
            payChannelLayout.setVisibility(View.GONE);
            payOperatorLayout.setVisibility(View.GONE);
        }

        if (flowInfo.getBalance() != null && !flowInfo.getBalance().equals("")) {
            balanceLayout.setVisibility(View.VISIBLE);
            // A non-empty balance must parse as a float and is shown with two decimals, for
            // example "8" as "8.00".
            balanceView.setText(String.format("%.2f", Float.valueOf(flowInfo.getBalance())));
        } else {
            balanceLayout.setVisibility(View.GONE);
        }

        receiveTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceivableDetailActivity.start(FlowDetailActivity.this, FlowDetailActivity.this.flowInfo, true);
            }
        });

        payHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the history row opens the list only while payHistoryView is visible.
                if (payHistoryView.getVisibility() == View.VISIBLE) {
                    PayHisotryFlowListActivity.start(FlowDetailActivity.this, FlowDetailActivity.this.flowInfo);
                }
            }
        });
        // Registered last in onCreate and unregistered in onDestroy, so events arrive only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoExistEvent(NoExistEvent event) {
        // Delivered on the main thread; any NoExistEvent opens the not-exist screen from this
        // activity.
        OrderNotExistActivity.start((Context) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for this request code, the field is replaced by the object in
        // EXTRA_TEMPLATE. Later row clicks pass the new object, while views already filled keep
        // the old values.
        if (requestCode == 116) {
            if (resultCode == RESULT_OK) {
                this.flowInfo = (FlowDetailInfo) (data.getSerializableExtra(Intent.EXTRA_TEMPLATE));
            }
        }
    }
}
