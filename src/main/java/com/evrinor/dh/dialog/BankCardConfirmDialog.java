/*
 * Collects the SMS code that finishes adding a bank card. The constructor fills in the card line
 * and the masked phone line, then wires three buttons. Resend runs SendCodeTask, and confirm
 * checks the typed code and passes it to BindCardTask. On status "1" the dialog closes and the
 * host activity finishes with RESULT_OK. Otherwise the backend message stays under the input so
 * the user can try again. Both tasks read the final fields captured at construction.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

/**
 * Confirms adding a pay bank card: shows the card the bank lookup found and takes the SMS code
 * the add request had sent to the card's mobile; with the right code the card is bound and the
 * add screen closes with RESULT_OK.
 */
public class BankCardConfirmDialog extends Dialog {
    private final Activity activity;
    /**
     * Fixed at construction and read by both tasks, so a resend or a bind always uses the card the
     * dialog was opened for. checkCode goes to bindCard along with the code the user types.
     */
    private final String accountName, cardNo, idNumber, mobile, bankName, bankCode, cardType, checkCode;
    private final EditText codeInput;
    private final TextView warningText;

    public BankCardConfirmDialog(Activity activity, String accountName, String cardNo, String idNumber, String mobile,
                                 String bankName, String bankCode, String cardType, String checkCode) {
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been set.
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bankcardconfirm_dialog);
        this.activity = activity;
        this.accountName = accountName;
        this.cardNo = cardNo;
        this.idNumber = idNumber;
        this.mobile = mobile;
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.cardType = cardType;
        this.checkCode = checkCode;

        // Views are looked up only after setContentView. In the card line below, cardNo
        // 6222001234567890 with cardType "2" shows bankName, the credit-card label and 尾号7890. Any
        // other cardType gets the savings-card label. The phone line keeps characters 0–2 and
        // everything from index 7, so 13812345678 shows as 138****5678.
        codeInput = (EditText) findViewById(R.id.VcodeTxt);
        warningText = (TextView) findViewById(R.id.warningtxt);
        ((TextView) findViewById(R.id.cardInfoView)).setText(bankName + " " + ("2".equals(cardType) ? "信用卡" : "储蓄卡")
                + " 尾号" + cardNo.substring(cardNo.length() - 4));
        ((TextView) findViewById(R.id.msgtxt)).setText("验证码已发送至手机" + mobile.substring(0, 3) + "****" + mobile.substring(7));

        // Each tap starts a new SendCodeTask on its own cached thread pool.
        findViewById(R.id.takeValidateCodeTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendCodeTask(activity).executeTask(Executors.newCachedThreadPool());
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the add screen underneath stays open.
                dismiss();
            }
        });
        findViewById(R.id.upCodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // The trimmed input must have at least four characters. For example, "123" gets a
                // prompt and no request, while "1234" or longer is sent unchanged.
                if (code.length() < 4) {
                    warningText.setText("请输入短信验证码");
                    return;
                }
                // Clears any earlier backend or length warning before the new request, so a stale
                // message is not left on screen.
                warningText.setText("");
                new BindCardTask(activity).executeTask(Executors.newCachedThreadPool(), code);
            }
        });
    }

    /** Asks for the code again: the same add request that sent the first one. */
    private class SendCodeTask extends LoadingTask<Void, BaseEntry> {
        SendCodeTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            BankCardApi api = new WithdrawCardApi();
            try {
                return api.addBankCard(accountName, cardNo, idNumber, mobile);
            } catch (Exception e) {
                // Any exception is printed, and the task then returns null.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" gets a fixed confirmation toast; any other status shows the backend's
            // message instead.
            MessageUtil.showShortToast(activity, result.getStatus().equals("1") ? "验证码已发送" : result.getMsg());
        }
    }

    /**
     * The code the user typed arrives as params[0].
     */
    private class BindCardTask extends LoadingTask<String, BaseEntry<PayBankCardInfo>> {
        BindCardTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<PayBankCardInfo> doInBackground(String... params) {
            BankCardApi api = new WithdrawCardApi();
            try {
                // Sends the card and bank fields from the lookup, the stored checkCode and the
                // typed SMS code.
                return api.bindCard(accountName, cardNo, mobile, bankName, bankCode, cardType, checkCode, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<PayBankCardInfo> result) {
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(activity, "添加成功");
                // The dialog is dismissed before its host activity finishes, and setResult comes
                // before finish so the caller receives RESULT_OK.
                dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // On failure the dialog stays open and shows the backend message, so the user can
                // correct the code and confirm again.
                warningText.setText(result.getMsg());
            }
        }
    }
}
