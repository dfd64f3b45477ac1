/*
 * Shows a remote receipt's amount and polls the server every 5 seconds for its order's payment
 * status until the order is paid or the screen is destroyed. start passes the Receipt as a
 * serializable extra. onCreate reads it, takes its order info and starts PollOrderTask, whose
 * background loop hands each getOrderDetail reply to onProgressUpdate through publishProgress. A
 * reply with status "1" and pay status 1 opens PaySuccessActivity, finishes this screen and sets
 * the stop flag, which onDestroy also sets. The confirm button shows a ReceiptDialog for the same
 * receipt.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.widget.ReceiptDialog;

import java.util.concurrent.Executors;

//远程收款状态，轮询订单支付结果
public class RemoteReceiptStatusActivity extends BaseActivity {

    Receipt receipt;
    PayChannelInfo payChannelInfo;

    /** Waits for the payment of the receipt's order, e.g. after the payer's code was scanned. */
    public static void start(Context context, Receipt receipt) {
        Intent intent = new Intent(context, RemoteReceiptStatusActivity.class);
        intent.putExtra("tag_data", receipt);
        context.startActivity(intent);
    }
    private TextView resultView;
    private TextView moneyView;
    private TextView poundageView;
    private View confirmView; //确认- 显示弹窗
    private OrderInfo orderInfo;
    
    private ReceiptDialog receiptDialog; //回执弹窗
    private void showReceiptDialog() { //回执Dialog
        receiptDialog = new ReceiptDialog(this, receipt);
        receiptDialog.show();
    }

    //轮询订单状态
    private PollOrderTask pollTask = null;

    private class PollOrderTask extends AsyncTask<Void, BaseEntry<OrderInfo>, Void> {
        /**
         * Checked once per pass. After stop(), the worker may still finish the current request and
         * up to one 5-second sleep before it exits.
         */
        private Boolean stopped = false;

        protected Void doInBackground(Void... params) {
            ApiService api = new ApiServiceImpl();
            while (!stopped) {
                try {
                    // A failed request publishes nothing, and the loop tries again after the
                    // sleep. A null orderInfo ends up in the second catch the same way.
                    publishProgress(api.getOrderDetail(orderInfo.getOrderId()));
                } catch (ExError e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // Fixed 5-second poll interval. An interrupt is only printed and does not end
                    // the loop.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPollResult(BaseEntry<OrderInfo>... result) {
            super.onProgressUpdate(result);

            BaseEntry<OrderInfo> info = result[0];
            // Paid means a non-null reply, status "1" and payStatus 1. Any other reply leaves
            // polling running.
            if (info != null && info.getStatus().equals("1") && info.getData().getPayStatus() == 1) {
                PaySuccessActivity.launch(RemoteReceiptStatusActivity.this, receipt.getMoney() + "", "");
                RemoteReceiptStatusActivity.this.finish();
                stop();
            }
        }

        // 停止轮询
        public void stop() {
            stopped = true;
        }

        @Override
        protected void onProgressUpdate(BaseEntry<OrderInfo>... objs) {
            onPollResult(objs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remotereceiptstatus);
        receipt = (Receipt) getIntent().getSerializableExtra("tag_data");
        payChannelInfo = (PayChannelInfo) getIntent().getSerializableExtra("tag_data_channelinfo");
        if (receipt != null) {
            orderInfo = receipt.getOrderinfo();
        }

        resultView = (TextView) findViewById(R.id.resultView);
        confirmView = findViewById(R.id.confireView); //确认按钮
        moneyView = (TextView) findViewById(R.id.moneyView);
        poundageView = (TextView) findViewById(R.id.poundageView);

        if (orderInfo != null) {
            // Commission scheme 2 shows the buyer-pays-fee notice; any other value hides it.
            if (receipt.getCommissionScheme() == 2) {
                poundageView.setVisibility(View.VISIBLE);
                poundageView.setText("买方付手续费");
            } else {
                poundageView.setVisibility(View.GONE);
            }

            // Two decimals, for example 12.5 becomes "¥12.50元". The view is left unset when the
            // receipt or its order info is missing.
            moneyView.setText(String.format("¥%.2f", receipt.getMoney()) + "元");
        }


        pollTask = new PollOrderTask();
        pollTask.executeOnExecutor(Executors.newCachedThreadPool());

        confirmView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showReceiptDialog();
            }
        });
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Setting the flag lets the worker thread end at its next loop check. Clearing the field
        // keeps a second onDestroy from touching it.
        if (pollTask != null) {
            pollTask.stop();
            pollTask = null;
        }
    }
}
