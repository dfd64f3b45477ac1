/*
 * Shows the confirmation screen after money is received on an order, and offers a static way to
 * reach it from an order guid. fetchOrderDetail runs LoadOrderDetailTask, which asks OrderApiImpl2
 * for the seller's order detail in the background. On status "1" the task opens this activity with
 * the returned order and finishes the calling activity. onCreate posts refresh events for order
 * detail and order list subscribers, then fills the amount fields from the order.
 */
package com.evrinor.web.activity.order.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

import com.evrinor.web.R;

public class ReceiptFinishActivity extends BaseActivity {
    private TextView userNameView;
    private View reducedLayout;
    private TextView receiveAmountView;
    private TextView reducedAmountView;
    private TextView amountView;
    private View confirmView;
    private SellerOrderDetailInfo orderInfo;

    public static void start(Context context, SellerOrderDetailInfo order) {
        Intent intent = new Intent(context, ReceiptFinishActivity.class);
        intent.putExtra("tag_data", order);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void fetchOrderDetail(Context context, String orderGuid) {
        // Each call creates a new cached thread pool for this one task. The guid is passed as the
        // single element of the parameter array.
        new LoadOrderDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{orderGuid});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiptfinish);
        setSlidable(false);

        reducedLayout = findViewById(R.id.reducedLayout);
        confirmView = findViewById(R.id.confireView);
        receiveAmountView = (TextView) findViewById(R.id.recieveAmountView);
        userNameView = (TextView) findViewById(R.id.userNameView);
        reducedAmountView = (TextView) findViewById(R.id.reducedAmountView);
        amountView = (TextView) findViewById(R.id.amountView);

        orderInfo = (SellerOrderDetailInfo) getIntent().getSerializableExtra("tag_data");
        // Both events go out as soon as the screen opens, so subscribers such as
        // SellerOrderFragment and SellerPersonOrderActivity call autoRefresh on their lists.
        EventBus.getDefault().post(new RefreshSellerOrderDetailEvent());
        EventBus.getDefault().post(new RefreshSellerOrderListEvent());
        // When there is no reduction (zero or negative), the row is made INVISIBLE rather than
        // GONE, so it still takes up its space in the layout.
        if (orderInfo.getReducedAmount() > 0) {
            reducedLayout.setVisibility(View.VISIBLE);
        } else {
            reducedLayout.setVisibility(View.INVISIBLE);
        }
        // Amounts are shown with two decimals in the default locale; for example, 12.5 becomes
        // "12.50".
        receiveAmountView.setText(String.format("%.2f", orderInfo.getPaidAmount()));
        userNameView.setText(orderInfo.getPayFriendName());
        reducedAmountView.setText(String.format("%.2f", orderInfo.getReducedAmount()));
        amountView.setText(String.format("%.2f", orderInfo.getAmount()));

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Declared static, so it holds no reference to an activity instance. It works through the
     * context field it inherits from LoadingTask.
     */
    private static class LoadOrderDetailTask extends LoadingTask {
        public LoadOrderDetailTask(Context context, int messageStringId, int failedStringId) {
            super(context, messageStringId, failedStringId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast holds because fetchOrderDetail always passes a String array whose first
            // element is the order guid.
            return requestOrderDetail((String[])params);
        }

        @Override
        public void onSuccess(Object obj) {
            handleOrderDetail((BaseEntry<SellerOrderDetailInfo>)obj);
        }

        public BaseEntry<SellerOrderDetailInfo> requestOrderDetail(String... params) {
            OrderApi2 api = new OrderApiImpl2();
            try {
                String orderId = params[0];

                // If the API throws ExError or any other exception, the stack trace is printed and
                // the method returns null instead.
                return api.fetchSellerOrderDetail(orderId);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleOrderDetail(BaseEntry<SellerOrderDetailInfo> entry) {
            // Status "1" counts as success. Any other status shows the server's message in a
            // dialog and keeps the current screen open.
            if (entry.getStatus().equals("1")) {
                ReceiptFinishActivity.start(context, entry.getData());
                // The calling screen is finished only when the context is an Activity. With any
                // other context, the receipt screen is just started.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }
}
