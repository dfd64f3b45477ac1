/*
 * Pays an order through the Alipay SDK. The order comes in as an intent extra, and its amount is
 * shown when the screen opens. Saving runs AlipayOrderTask, which fetches pay info for the order
 * off the main thread. On success the task starts a thread that calls PayTask.payV2 and posts the
 * result map to payHandler. On the main thread, payHandler shows a toast and, on success, returns
 * RESULT_OK and closes the screen.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.alipay.sdk.app.PayTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.PayResult.PayResult;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.Map;
import java.util.concurrent.Executors;

public class LevelUpAlipayActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private ImageView bankIconView;
    private TextView moneyView;
    private TextView bankNameView;
    private TextView bankCardNoView;
    private View changePayCardLayout;
    private View saveBtn;
    private OrderInfo orderInfo;
    private Activity activity = this;
    private View hadBankCardLayout;
    private TextView selBankTxtView;

    private MessageDialog dialog;

    private boolean isPaying = false;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field is
     * initialised when the activity is constructed, so messages are handled on the main thread.
     * Only what = 1 is acted on, which is the value the pay thread sends.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Wraps the SDK's result map so its status string can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MessageUtil.showShortToast(LevelUpAlipayActivity.this, "\u652f\u4ed8\u6210\u529f");
                        // On success the caller gets RESULT_OK. A failure only shows a toast, so
                        // the user can tap save again.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        MessageUtil.showShortToast(LevelUpAlipayActivity.this, "\u652f\u4ed8\u5931\u8d25");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call starts a new task on a new cached thread pool, with the order as its only
     * parameter.
     */
    private void payAlipay() {
        new AlipayOrderTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{orderInfo});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once only when the amount text is empty; since onCreate always fills it,
        // the confirm dialog is what normally opens.
        if (moneyView.getText().toString().equals("")) {
            super.onBackPressed();
        } else {
            final MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setButtons("\u63d0\u793a", "\u662f\u5426\u653e\u5f03\u4ed8\u6b3e",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelupalipay);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        bankIconView = (ImageView) findViewById(R.id.bankIconView);
        moneyView = (TextView) findViewById(R.id.moneyView);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        bankCardNoView = (TextView) findViewById(R.id.bankCardNoView);
        changePayCardLayout = findViewById(R.id.changePayCardLayout);
        saveBtn = findViewById(R.id.saveBtn);
        hadBankCardLayout = findViewById(R.id.hadBankCardLayout);
        selBankTxtView = (TextView) findViewById(R.id.selBankTxtView);

        // The order extra must be present, because its amount is read just below.
        orderInfo = (OrderInfo) this.getIntent().getSerializableExtra("tag_orderinfo");

        dialog = new MessageDialog(this);

        moneyView.setText(orderInfo.getTxtAmount() + "\u5143");
        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payAlipay();
            }
        });
    }

    private class AlipayOrderTask extends LoadingTask {
        public AlipayOrderTask(Context context, int dialogmessage, int errorMessage) {
            super(context, dialogmessage, errorMessage);
        }

        public BaseEntry<AppPayInfo> queryAlipayInfo(OrderInfo... params) {
            ApiService service = new ApiServiceImpl();
            OrderInfo orderInfo = params[0];
            try {
                // Only the order id is sent. Any exception is printed and null is returned.
                BaseEntry<AppPayInfo> appPayInfo = service.upgradeOrderPay(orderInfo.getOrderId());
                return appPayInfo;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryAlipayInfo((OrderInfo[]) params);
        }

        public void handleResult(final BaseEntry<AppPayInfo> appPayInfo) {
            // Status "1" means the server returned a pay string to hand to the SDK.
            if (appPayInfo.getStatus().equals("1")) {
                // the Alipay SDK call blocks, so it runs off the main thread
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask task = new PayTask(LevelUpAlipayActivity.this);
                        // Passes the server's pay string and true to payV2 and gets back the
                        // result map.
                        Map<String, String> result = task.payV2(appPayInfo.getData().getPayInfo(), true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        // The UI update and finish must run on the main thread, so the map goes
                        // through payHandler with what = 1 rather than being handled here.
                        payHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                // A failed status shows the server's message as a toast and does not start the
                // SDK.
                MessageUtil.showShortToast(context, appPayInfo.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }
    }
}
