/*
 * Shows one saved bank card with its bank icon, name, account holder, card type and last four
 * digits. From here the user can unbind the card or open its recharge records in a web view. start
 * puts the card in the "tag_data" extra, and onCreate reads it back to fill the views. The unbind
 * button only shows a confirmation dialog; the dialog's confirm action runs UnbindCardTask, which
 * closes the screen on success.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import java.util.concurrent.Executors;

/**
 * 类名：PayBankCardDetailActivity <br/>
 * 功能：银行卡明细 <br/>
 */
public class PayBankCardDetailActivity extends BaseActivity {
    private ImageView bankIconView;
    private TextView bankNameText;
    private TextView bankCardTypeText;
    private View unbindBtn;
    private View recordsView;
    /**
     * Built once in onCreate and reused for every unbind click; its confirm listener starts the
     * unbind task.
     */
    private com.evrinor.dh.dialog.MessageDialog confirmDialog;
    private PayBankCardInfo cardInfo;

    /**
     * The card must be serializable into the "tag_data" extra, because onCreate reads it from
     * there and dereferences it without a check.
     */
    public static void start(Context context, PayBankCardInfo cardInfo) {
        Intent intent = new Intent(context, PayBankCardDetailActivity.class);
        intent.putExtra("tag_data", cardInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybankcarddetail);
        bankIconView = (ImageView) findViewById(R.id.bankIconView);
        bankNameText = (TextView) findViewById(R.id.bankNameView);
        bankCardTypeText = (TextView) findViewById(R.id.bankCardTypeNameView);
        unbindBtn = findViewById(R.id.unbindBtn);
        recordsView = findViewById(R.id.recordsView);
        confirmDialog = new com.evrinor.dh.dialog.MessageDialog(this);
        confirmDialog.setButtons("提示", "是否删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UnbindCardTask(PayBankCardDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeTask(Executors.newCachedThreadPool(), new Void[]{});
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        cardInfo = (PayBankCardInfo) getIntent().getSerializableExtra("tag_data");
        // The drawable name is the bank code in lower case, e.g. "ABC" looks up "abc".
        // getIdentifier returns 0 when no such drawable exists, and then the generic bank icon is
        // used.
        int flag = getResources().getIdentifier(cardInfo.getBankCode().toLowerCase(), "drawable", getPackageName());
        if (flag != 0) {
            bankIconView.setImageResource(flag);
        } else {
            bankIconView.setImageResource(R.drawable.bank);
        }
        bankNameText.setText(cardInfo.getBankName() + "(" + cardInfo.getAccountName() + ")");
        // Card type 2 gets the "信用卡" label and any other value "储蓄卡". The suffix is the last four
        // characters of the card number, so the number needs at least four characters.
        bankCardTypeText.setText((cardInfo.getCardType() == 2 ? "信用卡" : "储蓄卡") + " | 尾号" + cardInfo.getCardNo().substring(cardInfo.getCardNo().length() - 4, cardInfo.getCardNo().length()));
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.show();
            }
        });
        recordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL template is looked up by the key "cardrechargelist", and its "${cardId}"
                // placeholder is replaced with this card's id.
                String url = WebApplication.getInstance().getUrlByKey("cardrechargelist").replace("${cardId}",cardInfo.getId() + "");
                WebViewActivity.start(PayBankCardDetailActivity.this,"",url);
            }
        });
    }

    private class UnbindCardTask extends LoadingTask<Void, BaseEntry> {

        public UnbindCardTask(Context context, int loadingMsgId, int errorMsgId) {
            super(context, loadingMsgId, errorMsgId);
        }

        /**
         * Unbinds by the card id as a string; errors are printed and turned into a null result.
         */
        @Override
        public BaseEntry doInBackground(Void... params) {
            BankCardApi api = new WithdrawCardApi();
            try {
                return api.unbindCard(cardInfo.getId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // On status "1" the screen closes; otherwise the server message is shown as a toast.
            if (baseEntry.getStatus().equals("1")) {
                finish();
            } else {
                MessageUtil.showShortToast(PayBankCardDetailActivity.this, baseEntry.getMsg());
            }
        }
    }

}
