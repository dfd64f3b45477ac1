/*
 * Shows a merchant's payment QR code, built from a UserCheckCard passed in the launching intent,
 * and lets the user save or share a rendered image of it. onCreate finds the views, wires the
 * click handlers and reads the card, then calls bindData. bindData fills the fee-payer label and
 * shop name and hands the QR URL to both the on-screen image and the screenshot view. A scan
 * result under request code 1 in QR_CODE format starts CounterCardQueryTask. That task queries a
 * counter card URL in the background and either opens it in WebViewActivity or shows the server's
 * message.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.google.zxing.BarcodeFormat;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CounterCardInfo;
import com.evrinor.web.model.ResponseModel.UserCheckCard;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.BitmapShareView;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ScreenShotPayCodeView;

import java.util.concurrent.Executors;

public class PayCodeActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private ImageView closeBtn;
    private TextView shopNameView;
    private ImageView qrCodeView;
    private TextView saveBtn;
    private ScreenShotPayCodeView screenshotPayCodeView;
    private View notSaveLayout;
    private View needSaveLayout;
    private RoundTextView sendView;
    private ImageView codeTypeImageView;
    private TextView commissionPayerView;

    private UserCheckCard checkCard;
    private UserDetailInfo userDetailInfo;
    private String savedButtonText = "";

    /**
     * Does nothing when checkCard is null, leaving the layout's defaults. Otherwise commission
     * type 1 selects the "payee bears the fee" label and any other value the "payer bears the fee"
     * label.
     */
    private void bindData(){
        if(checkCard != null){
            if(checkCard.getCommissionType() == 1) {
                commissionPayerView.setText("收款方承担手续费");
            }else {
                commissionPayerView.setText("付款方承担手续费");
            }
            shopNameView.setText(checkCard.getShopName());
            showQrCode();
        }
    }

    /**
     * The same QR URL goes to two places: ScreenShotPayCodeView, which renders the saveable and
     * shareable image with shop name and title, and qrCodeView, which shows a bitmap generated by
     * the application instance.
     */
    private void showQrCode(){
        if(checkCard != null){
            screenshotPayCodeView.setQrCodeString(checkCard.getQrCodeUrl() ,checkCard.getShopName(),checkCard.getTitle(), "");
            qrCodeView.setImageBitmap(WebApplication.getInstance().createQrCodeBitmap(checkCard.getQrCodeUrl()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paycode);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        shopNameView = (TextView)findViewById(R.id.shopNameView);
        qrCodeView = (ImageView)findViewById(R.id.qrCodeView);
        saveBtn = (TextView)findViewById(R.id.saveBtn);
        needSaveLayout = findViewById(R.id.needSaveLayout);
        notSaveLayout = findViewById(R.id.notsaveLayout);
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        codeTypeImageView = (ImageView) findViewById(R.id.codeTypeImageVoew);
        commissionPayerView = (TextView) findViewById(R.id.commissionPayerView);
        sendView = (RoundTextView) findViewById(R.id.sendView);

        screenshotPayCodeView = (ScreenShotPayCodeView) findViewById(R.id.screenshotPayCodeView);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read before bindData runs at the end of onCreate, which needs it to fill the views.
        checkCard = (UserCheckCard) getIntent().getSerializableExtra("tag_data");

        // Supplies the user id that onActivityResult sends as the second parameter of the counter
        // card query.
        userDetailInfo = WebApplication.getInstance().getUserInfo();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label is kept so the delayed runnable can restore it. Meanwhile the
                // button shows "enable after 2 seconds" and stays disabled, so taps within those
                // 2000 ms start no further save.
                savedButtonText = saveBtn.getText().toString();
                saveBtn.setText("2秒后启用");
                saveBtn.setEnabled(false);
                // A Handler built without a looper argument binds to the current (UI) thread, so
                // the restore runs on the main thread about 2000 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        saveBtn.setText(savedButtonText);
                        saveBtn.setEnabled(true);
                    }
                }, 2000);
               screenshotPayCodeView.saveScreenShot();
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares whatever bitmap the screenshot view currently produces, through a
                // BitmapShareView dialog.
                Bitmap bitmap = screenshotPayCodeView.getScreenShotBitmap();
                BitmapShareView bitmapShareView = new BitmapShareView(PayCodeActivity.this,bitmap,true);
                bitmapShareView.show();
            }
        });

        bindData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK is handled. The "codetype" extra is trimmed before
        // being compared with ZXing's QR_CODE format name, and any other format is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String codeType = intent.getExtras().getString("codetype");
            codeType = codeType.trim();
            String capture = "";
            if (codeType.equals(BarcodeFormat.QR_CODE.name())) {
                capture = intent.getExtras().getString("capture");
                // The parameters are the scanned "capture" text and the user id as a string, read
                // as params[0] and params[1] in queryCounterCard. Each call creates a new cached
                // thread pool as the executor.
                new CounterCardQueryTask(PayCodeActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{capture, userDetailInfo.getUserId() + ""});
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * LoadingTask subclass: doInBackground runs queryCounterCard off the UI thread, and onSuccess
     * casts the result back and passes it to showResult.
     */
    private class CounterCardQueryTask extends LoadingTask {

        public CounterCardQueryTask(Context context, int cancelMsgSrc, int failedMsgSrc) {
            super(context, cancelMsgSrc, failedMsgSrc);
        }

        /**
         * Any ExError or other exception is printed and swallowed, so the method returns null in
         * that case.
         */
        public BaseEntry<CounterCardInfo> queryCounterCard(String... params) {
            WebApi webApi = new HttpApiClient();
            BaseEntry<CounterCardInfo> result = null;
            try {
                result = webApi.getCounterCardUrl(params[0], params[1]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Status "1" means success: the data's URL is made absolute through getFullUrl and opened
         * in WebViewActivity, started from needSaveLayout. Any other status shows the server's
         * message in a dialog.
         */
        public void showResult(BaseEntry<CounterCardInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                WebViewActivity.start(needSaveLayout,"",WebApplication.getInstance().getFullUrl(baseEntry.getData().getUrl()));
            } else {
                MessageUtil.showMessageDialog(needSaveLayout.getContext(), baseEntry.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryCounterCard((String[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            BaseEntry<CounterCardInfo> baseEntry = (BaseEntry<CounterCardInfo>) o;
            showResult(baseEntry);
        }

    }

}
