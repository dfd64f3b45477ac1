/*
 * Shows a dialog that requests a verification code for the given mobile number and submits the
 * code the user types back to the server. The constructor wires the views and at once calls
 * startCountdown(1), which starts SendCodeTask and a 60-second timer that hides the voice-call
 * option until it ends. The submit button runs BindMobileTask with userId, mobile and the trimmed
 * code. When that task reports status "1", the mobile is stored on userInfo, userInfo is returned
 * as the hosting activity's OK result and the activity finishes.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

/**
 * description: 添加银行卡 验证
 */
public class BankCardVerifyDialog extends Dialog {
    /**
     * voiceEnableLayout holds the option to ask for the code by phone call; it is hidden on every
     * countdown tick and shown again when the countdown ends.
     */
    private View voiceView, voiceEnableLayout;

    private TextView voiceMsgView;
    private TextView warningText;
    private EditText codeInput;
    private TextView sentHintText;
    private TextView getCodeText;
    private Button submitButton;
    private CustomButtonTop actionBar;

    /**
     * mobile and userId are the arguments of both network tasks, and userInfo is the object handed
     * back to the activity on success.
     */
    private UserCenterInfo userInfo;
    private String mobile, userId;
    private Activity activity;


    private int verifyCode = 0;
    private BankCardVerifyDialog self = this;

    /**
     * context must be an Activity because the result of a successful submission is delivered
     * through its setResult and finish. setContentView must run before any findViewById call.
     */
    public BankCardVerifyDialog(final Activity context, UserCenterInfo userCenterInfo, String id, String mobile) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addpaybankcard_dialog);

        activity = context;
        this.userInfo = userCenterInfo;
        this.mobile = mobile;
        this.userId = id;

        voiceEnableLayout = findViewById(R.id.voiceEnableLayout);
        voiceView = findViewById(R.id.voiceView);

        voiceMsgView = (TextView) findViewById(R.id.voiceMsgView);
        warningText = (TextView) findViewById(R.id.warningtxt);
        codeInput = (EditText) findViewById(R.id.VcodeTxt);
        sentHintText = (TextView) findViewById(R.id.msgtxt);
        getCodeText = (TextView) findViewById(R.id.takeValidateCodeTxt);
        submitButton = (Button) findViewById(R.id.upCodeBtn);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        codeInput.setHint("");
        actionBar.setTopButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WebApplication.getInstance().showSoftInput(codeInput);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the trimmed code has fewer than four characters, no request starts and only
                // the warning text changes.
                if (codeInput.getText().toString().trim().length() < 4) {
                    warningText.setText("");
                } else {
                    // The arguments go in the order userId, mobile, code, which matches params[0],
                    // params[1] and params[2] in BindMobileTask.doInBackground.
                    new BindMobileTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).execute(userId, mobile, codeInput.getText().toString().trim());
                }
            }
        });

        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends with code type 1, the same type used when the dialog opens; the voice
                // option below uses type 2.
                startCountdown(1);
            }
        });
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageUtil.showMessageDialog(context, "请注意接听 000-00000000 打来的验证码语音电话");
                startCountdown(2);
            }
        });

        // A code is requested as soon as the dialog is built, so the user does not have to tap
        // first.
        startCountdown(1);
    }

    /**
     * Each call sends a new request and starts a new 60-second timer. The get-code view is made
     * unclickable first, so it cannot start overlapping timers until onFinish makes it clickable
     * again.
     */
    private void startCountdown(int codeType) {
        sentHintText.setVisibility(View.VISIBLE);
        // Masks the middle of the number, keeping the first three characters and those at indexes
        // 8 to 10, so 13812345678 shows as 138*****678. mobile needs at least 11 characters or
        // substring throws.
        sentHintText.setText("已发送至手机" + mobile.substring(0, 3) + "*****" + mobile.substring(8, 11));
        getCodeText.setClickable(false);
        int MIN = 1;
        int MAX = 9;
        verifyCode = (int) ((Math.random() * MAX + MIN) * 100000);

        // mobile and the code type become params[0] and params[1] of SendCodeTask.
        new SendCodeTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(mobile, codeType + "");

        // Ticks once a second for 60 seconds, and each tick shows the whole seconds left; for
        // example, 59000 ms left shows 59.
        new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setEnabled(false);
                getCodeText.setText(millisUntilFinished / 1000 + "");
                voiceEnableLayout.setVisibility(View.GONE);
                voiceMsgView.setVisibility(View.GONE);
            }

            // When the wait ends, the get-code view is restored and the voice-call option appears,
            // so the user can pick another way to get a code.
            @Override
            public void onFinish() {
                getCodeText.setEnabled(true);
                sentHintText.setVisibility(View.GONE);
                sentHintText.setText("");
                voiceMsgView.setVisibility(View.GONE);
                voiceEnableLayout.setVisibility(View.VISIBLE);
                getCodeText.setClickable(true);
                getCodeText.setText("");
            }
        }.start();
    }

    private class BindMobileTask extends LoadingTask<String, BaseEntry> {

        public BindMobileTask(Context context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg);
            this.layoutRes = R.layout.loading_layout;
        }

        /**
         * Any exception makes this return null; the exception's message is first stored in
         * errorMessage.
         */
        @Override
        public BaseEntry doInBackground(String... params) {

            AppUserApi userApi = new AppUserApiImpl();
            try {

                return userApi.updatePassword(params[0], params[1], params[2]);

            } catch (ExError e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onBindResult(result);
        }

        /**
         * Status "1" puts the updated userInfo under Intent.EXTRA_CC and finishes the hosting
         * activity with RESULT_OK; any other status shows the server's message in a dialog.
         */
        public void onBindResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                userInfo.setMobile(mobile);

                Intent returnIntent = new Intent();
                returnIntent.putExtra(Intent.EXTRA_CC, userInfo);
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();

            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Requests a code for the mobile through getShopField, passing a fixed 4 and the code type.
     * codeType holds the last requested type and starts as "1".
     */
    private class SendCodeTask extends LoadingTask<String, BaseEntry<String>> {
        String codeType = "1";

        public SendCodeTask(Activity context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg);
            this.layoutRes = R.layout.loading_layout;
        }

        @Override
        public BaseEntry<String>  doInBackground(String... params) {

            AppUserApi userApi = new AppUserApiImpl();
            try {
                // codeType is set before the call, so it still reflects the request if the call
                // throws.
                codeType = params[1];
                return userApi.getShopField(params[0], 4, params[1]);
            } catch (ExError e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            onCodeResult(result);
        }

        /**
         * Shows the server's message as a short toast, whatever the status is.
         */
        public void onCodeResult(BaseEntry<String> result) {
            MessageUtil.showShortToast(activity, result.getMsg());

        }
    }

}
