/*
 * Lets a user bind a card: it shows the fee arrangement passed in by the starting intent, opens
 * the scanner when the bind button is pressed, and looks the card up on a background task once a
 * QR code comes back. A card that is found gets the channel type and commission payer from the
 * intent and is handed to BindCardActivity with request code 11. If that activity reports back
 * with EXTRA_TEMPLATE set, this screen opens ReBindCardActivity with the same card and closes. The
 * cardInfo field carries the card from the lookup result to the bind result.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.zxing.BarcodeFormat;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCardInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class SetCardActivity extends BaseActivity {

    private View bindButton;
    private UserCardInfo cardInfo;
    private TextView commissionText;
    /**
     * Both default to 1 and are overwritten in onCreate from the intent extras "tag_payer" and
     * "tag_channeltype"; later they are copied onto the card that the lookup returns.
     */
    private int commissionPayer = 1;
    private int channelType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcard);
        bindButton = findViewById(R.id.bindBtn);
        commissionText = (TextView) findViewById(R.id.commissionInfoView);
        commissionPayer = getIntent().getIntExtra("tag_payer", 1);
        channelType = getIntent().getIntExtra("tag_channeltype", 1);
        showCommissionInfo(commissionPayer, channelType);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.startCapture(SetCardActivity.this);
            }
        });

    }


    /**
     * Any channelType other than 2 is labelled T0, and any payer other than 2 gets the payee-pays
     * suffix; for example, payer 2 with channel 1 shows T0 followed by the payer-pays suffix.
     */
    private void showCommissionInfo(int commissionPayer, int channelType) {
        String chanelTxt = "T0";
        if (channelType == 2) {
            chanelTxt = "T1";
        }
        if (commissionPayer == 2) {
            commissionText.setText(chanelTxt + "(付款方付手续费)");
        } else {
            commissionText.setText(chanelTxt + "(收款方付手续费)");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: QR code scan result
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Only QR-format scans start a lookup; the format name is trimmed before it is
            // compared, and other barcode formats are ignored without any message.
            if (data.getExtras().getString("codetype").trim().equals(BarcodeFormat.QR_CODE.name())) {
                String cardCode = data.getExtras().getString("capture");
                // The scanned text is the task's single parameter and is read back as params[0];
                // each scan creates a new cached thread pool.
                new CardInfoLoadTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), cardCode);
            }
        }
        // 11: card bind result
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // Relies on cardInfo, which onSuccess set before it opened the bind screen with code
            // 11.
            if (data.getBooleanExtra(Intent.EXTRA_TEMPLATE, false)) {
                ReBindCardActivity.start(this, cardInfo);
                finish();
            }
        }
    }


    private class CardInfoLoadTask extends LoadingTask<String, BaseEntry<UserCardInfo>> {

        public CardInfoLoadTask(Context context, int loadingMsg, int errorMsg) {
            super(context, loadingMsg, errorMsg);
        }


        @Override
        public BaseEntry<UserCardInfo> doInBackground(String... params) {
            WebApi client = new HttpApiClient();
            try {
                // Exceptions of either kind are printed, and the task then returns null instead of
                // throwing.
                return client.getCardByCode(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserCardInfo> baseEntry) {
            // Status "1" counts as success; any other status shows the server message as a toast.
            if (baseEntry.getStatus().equals("1")) {
                cardInfo = baseEntry.getData();
                // Copying the intent values onto the card passes the fee settings chosen before
                // this screen opened on to the bind screen.
                cardInfo.setChannelType(channelType);
                cardInfo.setCommissionPayer(commissionPayer);
                BindCardActivity.start(SetCardActivity.this, cardInfo, 11);
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }
}
