/*
 * Moves the account to a new mobile number in two stages, chosen by the save button's label. In
 * the first stage the number must pass IdCardValidator.isMobileNumber and an ID number must be
 * entered; then CheckMobileTask sends the number to the API and, on status "1", opens
 * BankCardVerifyDialog with the user passed in through start. The resend and voice buttons each
 * run SendCodeTask. A successful send seeds the shared countdown field and starts
 * countdownHandler, which ticks once a second and re-enables resending when it reaches zero. Both
 * tasks make their API call in doInBackground and handle the reply in onSuccess.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.evrinor.dh.dialog.BankCardVerifyDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.util.MessageUtil;
import com.talrelor.library.NumberKeyboard;

import java.util.concurrent.Executors;

public class EditMobileActivity extends BaseActivity {
    private View voiceLayout;
    private TextView resendButton;            //重发验证码
    private EditText newMobileEdit;
    private EditText idNumberEdit;
    private EditText vcodeEdit;               //验证码
    private TextView voiceButton;
    private TextView voiceTipView;
    private ViewFlipper viewFlipper;
    private Button saveButton;

    /**
     * Seconds left before another code may be requested; set to 60 by SendCodeTask.onCodeSent and
     * decremented only inside countdownHandler.
     */
    private int countdown;                    //重发计时器
    private NumberKeyboard keyboard;      //键盘
    /**
     * Read from the "tag_data" extra in onCreate and later handed to BankCardVerifyDialog; it is
     * null if the caller put no such extra.
     */
    private UserCenterInfo userInfo;

    //跳转
    public static void start(Activity activity, UserCenterInfo user) {
        // The caller receives request code 330 back in its onActivityResult;
        // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing instance of this screen.
        Intent intent = new Intent(activity, EditMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", user);
        activity.startActivityForResult(intent, 330);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmobile);
        voiceLayout = findViewById(R.id.voiceEnableLayout);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        saveButton = (Button) findViewById(R.id.savebtn);
        resendButton = (TextView) findViewById(R.id.re_send_btn);
        voiceButton = (TextView) findViewById(R.id.voiceView);
        voiceTipView = (TextView) findViewById(R.id.voiceMsgView);
        newMobileEdit = (EditText) findViewById(R.id.newMobileView);
        idNumberEdit = (EditText) findViewById(R.id.idNumberView);
        vcodeEdit = (EditText) findViewById(R.id.vcodeView);
        // The keyboard is shown on focus rather than on click, so it also appears when the save
        // handler calls requestFocus on an empty ID field.
        idNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == R.id.idNumberView) {
                    if (hasFocus) showIdCardKeyboard();
                }
            }
        });
        userInfo = (UserCenterInfo)getIntent().getSerializableExtra("tag_data");
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; the mobile-format check happens on the save
                // path alone, so any non-empty text is sent.
                if (newMobileEdit.getText().toString().equals("")) {
                    MessageUtil.showMessageDialog(EditMobileActivity.this, "请输入新手机号");
                } else {
                    // The resend button sends verify type "1"; onCodeSent treats only "2" as a
                    // voice request.
                    sendVerifyCode(newMobileEdit.getText().toString(), "4", "1");
                }
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newMobileEdit.getText().toString().equals("")) {
                    MessageUtil.showMessageDialog(EditMobileActivity.this, "请输入新手机号");
                } else {
                    // Verify type "2" makes onCodeSent show the voice-code notice after a
                    // successful send.
                    sendVerifyCode(newMobileEdit.getText().toString(), "4", "2");
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label reads "下一步" the number and ID are checked. With any other label,
                // only an empty verification code is reported.
                if (saveButton.getText().equals("下一步")) {
                    if (IdCardValidator.isMobileNumber(newMobileEdit.getText().toString())) {
                        if (idNumberEdit.getText().toString().equals("")) {
                            MessageUtil.showShortToast(EditMobileActivity.this, "请输入身份证号");
                            idNumberEdit.requestFocus();
                        }else{
                           // CheckMobileTask takes no parameters and reads the number straight
                           // from newMobileEdit. Each click creates a new cached thread pool for
                           // it.
                           new CheckMobileTask(EditMobileActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                        }
                    } else {
                        MessageUtil.showMessageDialog(EditMobileActivity.this, "请输入正确手机号");
                        newMobileEdit.findFocus();
                        newMobileEdit.requestFocus();
                    }
                } else if (vcodeEdit.getText().toString().equals("")) {
                    MessageUtil.showMessageDialog(EditMobileActivity.this, "请输入验证码");
                    vcodeEdit.findFocus();
                    vcodeEdit.requestFocus();
                }
            }

        });
        // The keyboard is created once here and attached to the ID field later by
        // showIdCardKeyboard.
        keyboard = WebApplication.getInstance().createKeyboard(this, (LinearLayout) findViewById(R.id.customkeyboard_rootview), getContentView(this));
    }

    /**
     * Binds the shared keyboard to idNumberEdit with argument 11 half a second after focus
     * arrives, not inside the focus callback. Each gain of focus posts another delayed bind.
     */
    private void showIdCardKeyboard() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {

                WebApplication.getInstance().bindKeyboard(keyboard, idNumberEdit, 11);
            }
        };
        handler.postDelayed(runnable, 500);
    }

    //重发倒计时，每秒刷新一次
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 300 is handled. Trace: onCodeSent sets countdown to 60 and sends 300 at
            // once, so the button reads 59s; each tick reposts itself after 1000 ms and counts
            // down to 0s. The tick after 0s takes the zero branch, about 60 s after the first.
            if (msg.what == 300) {
                // At zero the resend text is restored, the voice tip is hidden and the voice
                // layout comes back. The handler does not repost, so the countdown stops until the
                // next successful send.
                if (countdown == 0) {
                    resendButton.setEnabled(true);
                    resendButton.setText("重新获取");
                    voiceTipView.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    WebApplication.getInstance().resetVoiceCodeHint(voiceButton);
                } else {
                    // The pre-decrement makes the first tick show 59, and the button, the voice
                    // hint and the tip all show the same value.
                    resendButton.setText(String.format("%ds", --countdown).toLowerCase());
                    WebApplication.getInstance().updateVoiceCodeHint(String.format("语音验证码(%d秒后重发)", countdown), voiceButton, EditMobileActivity.this);
                    voiceLayout.setVisibility(View.GONE);
                    voiceTipView.setText(String.format("%ds后可再次获取语音验证码", countdown));
                    voiceTipView.setVisibility(View.VISIBLE);
                    countdownHandler.sendEmptyMessageDelayed(300, 1000);
                }
            }
        }
    };

    /**
     * Each send creates a new SendCodeTask. The three strings become params[0..2] in sendCode: the
     * mobile number, the type (parsed with Integer.valueOf) and the verify type.
     */
    private void sendVerifyCode(String mobile, String type, String verifyType) {
        new SendCodeTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{mobile, type, verifyType});

    }

    /**
     * Sends the new number to api.cancelStaff in the background. Any ExError or other exception is
     * printed and becomes a null result.
     */
    private class CheckMobileTask extends LoadingTask {
        public CheckMobileTask(Context context, int paramInt1, int paramInt2) {
            super(context, paramInt1, paramInt2);
        }

        public BaseEntry  checkMobile(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.cancelStaff(newMobileEdit.getText().toString());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return checkMobile((Void[]) params);
        }

        /**
         * Status "1" opens a non-cancelable BankCardVerifyDialog with the user, the ID number and
         * the new number; any other status shows the server's message as a toast.
         */
        public void onMobileChecked(BaseEntry result){
            if (result.getStatus().equals("1")) {
                BankCardVerifyDialog dialog = new BankCardVerifyDialog(EditMobileActivity.this,userInfo, idNumberEdit.getText().toString(), newMobileEdit.getText().toString());
                dialog.setCancelable(false);
                dialog.show();
            } else {
                MessageUtil.showShortToast(this.context, result.getMsg());
            }
        }
        @Override
        public void onSuccess(Object result) {
            onMobileChecked((BaseEntry<String>)result);
        }
    }

    private class SendCodeTask extends LoadingTask {
        /**
         * Defaults to "1" and is overwritten in sendCode from params[2] before the call, so
         * onCodeSent knows whether the voice notice applies.
         */
        private String verifyType="1";
        public SendCodeTask(Activity activity, int loadingMessageId, int failMessageId) {
            super(activity, loadingMessageId, failMessageId);
            // Sets its progress view to loading_layout; CheckMobileTask sets no layoutRes.
            this.layoutRes = R.layout.loading_layout;
        }

        public BaseEntry<String> sendCode(String... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                verifyType= params[2];
                return api.getShopField(params[0],Integer.valueOf(params[1]),params[2]);
            }  catch (ExError ex) {
                // Only an ExError message is kept, in the inherited errorMessage field; other
                // exceptions just return null.
                errorMessage = ex.getMessage();
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void onCodeSent(BaseEntry<String> result){
            System.out.println("result.getStatus():"+result.getStatus()+"|"+!result.getStatus().equals("1"));
            // Any status other than "1" shows the server's message in a dialog, and the countdown
            // is not started.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(this.context, result.getMsg());
            } else {
                if(verifyType.equals("2")){
                    WebApplication.getInstance().showVoiceCodeNotice(context);
                }
                // Disabling resend and starting at 60 go together: only the countdown handler's
                // zero branch enables the button again.
                countdown = 60;
                resendButton.setEnabled(false);
                countdownHandler.sendEmptyMessage(300);
                vcodeEdit.findFocus();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return sendCode((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onCodeSent((BaseEntry<String>)result);
        }
    }
}
