/*
 * Shows one order's details and then its bill list. onCreate takes the order id from the intent
 * and binds the views, and initView starts a background loader for the order detail. Only when
 * that detail's status is "1" are the views filled and a second loader started for the bills, so
 * the two requests always run one after the other and bills are never requested otherwise. Both
 * loaders read the shared orderId field and write into the view fields bound in initView.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.OrderChannelAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;
import com.evrinor.web.model.ResponseModel.OrderDetailInfo;
import com.evrinor.web.widget.NoScrollListview;

import java.util.List;

public class ReceiptOrderDetailsActivity extends BaseActivity {


    /**
     * Holds this instance so the inner loader classes can pass it as the context for new loaders
     * and for the bills adapter.
     */
    private Activity activity = this;
    private TextView channelView;
    private TextView commissionView;
    private TextView createPeopleView;
    private TextView createTimeView;
    private TextView orderIdView;
    private TextView arriveTypeView;
    private TextView amountView;
    private TextView statusView;
    private ImageView statusImage;
    private String orderId;
    private NoScrollListview orderListView;
    private View paymentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_order_details);

        // Passed unchanged to both requests; it is null if the intent carries no such extra.
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView() {
        channelView = (TextView) findViewById(R.id.tv_channel);
        commissionView = (TextView) findViewById(R.id.tv_commission);
        createPeopleView = (TextView) findViewById(R.id.tv_create_people);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        arriveTypeView = (TextView) findViewById(R.id.tv_arrive_type);
        amountView = (TextView) findViewById(R.id.tv_amount);
        statusView = (TextView) findViewById(R.id.tv_status);
        statusImage = (ImageView) findViewById(R.id.img_status);
        orderListView = (NoScrollListview) findViewById(R.id.lv_order);
        paymentLayout = findViewById(R.id.payment_layout);

        // Both message arguments here are the default load message, while the bills loader passes
        // a failed-message resource as its second argument.
        new OrderDetailLoader(activity, R.string.load_default_msg, R.string.load_default_msg).execute(orderId);
    }

    private class OrderDetailLoader extends LoadingTask<String, BaseEntry<OrderDetailInfo>> {
        public OrderDetailLoader(Activity context, int message, int cancelMessageRid) {
            super(context, message, cancelMessageRid);
        }

        @Override
        public BaseEntry<OrderDetailInfo> doInBackground(String... params) {
            BaseEntry<OrderDetailInfo> detail = null;

            WebApi webApi = new HttpApiClient();
            try {
                // Any exception from the call is printed and swallowed, so the method returns
                // whatever detail holds, which is null when the call threw.
                detail = webApi.getOrderDetails(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return detail;
        }

        @Override
        public void onSuccess(BaseEntry<OrderDetailInfo> detailInfo) {
            // Views are filled only when the status string is exactly "1"; any other status leaves
            // them as the layout defines them.
            if (detailInfo.getStatus().equals("1")) {
                OrderDetailInfo data = detailInfo.getData();
                channelView.setText(data.getPayChannelName());
                // The null check runs first, so a missing scheme falls to the second label; only
                // the exact string "2" selects the first one.
                if (data.getCommissionScheme() != null && data.getCommissionScheme().equals("2")) {
                    commissionView.setText("买家承担");
                } else {
                    commissionView.setText("卖家承担");
                }
                createPeopleView.setText(data.getPayeeUserName());
                createTimeView.setText(data.getCreateTime());
                orderIdView.setText(data.getOrderId());
                arriveTypeView.setText(data.getArriveType());
                // Only "1" selects the first label with the done drawable; any other value, such
                // as "0", selects the second label with the time drawable.
                if (data.getPayStatus().equals("1")) {
                    statusView.setText("已付款");
                    statusImage.setImageDrawable(getResources().getDrawable(R.drawable.k_pdone));
                } else {
                    statusView.setText("待付款");
                    statusImage.setImageDrawable(getResources().getDrawable(R.drawable.k_ptime));
                }
                // The amount is prefixed with "+ ", so an amount of "12.50" is shown as "+ 12.50".
                amountView.setText("+ " + data.getAmount());

                // Started only from here, so bills load after a detail with status "1"; it uses
                // the outer orderId field rather than the id inside the response.
                new OrderBillsLoader(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(orderId);

            }
        }
    }

    private class OrderBillsLoader extends LoadingTask<String, BaseEntry<List<OrderBillsInfo>>> {
        public OrderBillsLoader(Activity context, int message, int cancelMessageRid) {
            super(context, message, cancelMessageRid);
        }

        @Override
        public BaseEntry<List<OrderBillsInfo>> doInBackground(String... params) {
            BaseEntry<List<OrderBillsInfo>> bills = null;

            WebApi webApi = new HttpApiClient();
            try {
                // Asks for this order's bills, with the two middle arguments null and the last one
                // fixed at "2".
                bills = webApi.getOrderBills(params[0], null, null, "2");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return bills;
        }

        @Override
        public void onSuccess(BaseEntry<List<OrderBillsInfo>> billsInfoList) {
            if (billsInfoList.getStatus().equals("1")) {
                // A non-empty list gets a new adapter and shows the payment layout; an empty list
                // hides it. For other statuses the layout's visibility is not changed.
                if (billsInfoList.getData().size() > 0) {
                    orderListView.setAdapter(new OrderChannelAdapter(activity, billsInfoList.getData()));
                    paymentLayout.setVisibility(View.VISIBLE);
                } else {
                    paymentLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
