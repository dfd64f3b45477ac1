/*
 * Runs phone-number sign-up across two pages of a ViewFlipper: the first page takes the mobile
 * number, SMS or voice code and an optional invite code, and the second takes the password. Every
 * click goes through onClick, which checks the input and then starts a LoadingTask subclass. A
 * non-empty invite code goes through CheckInviteCodeTask first, which then calls
 * startVerifyCodeTask; a verified code flips to the second child. SendCodeTask starts a 60-second
 * countdown in voiceCountdown, which the Handler ticks once per second with message 300.
 * RegisterTask posts the password page's values and, on status "1", stores the phone number and
 * token and opens the main tab screen.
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.RequestParameter.user.RegisterParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class RegisterActivity extends BaseTranslucentActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Button nextButton;
    private ClearEditText phoneNumEdit;
    // 跳转到当前类的方法
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // With CLEAR_TOP, an instance already in the task is reused and the activities above it
        // are finished, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    private CustomButtonTop topBar;

    /**
     * Used by the Next button when there is no invite code, and by CheckInviteCodeTask after the
     * invite check passes, so verification always runs after any invite check. VerifyCodeTask
     * reads the array as params[0] = phone and params[1] = code. Each call makes a new cached
     * thread pool.
     */
    private void startVerifyCodeTask(String phoneNumber, String vcode) {
        VerifyCodeTask task = new VerifyCodeTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(
                Executors.newCachedThreadPool(), new String[]{phoneNumber, vcode}
        );
    }

    private ViewFlipper viewFlipper;
    private Button saveButton;
    private Button resendButton;
    private ClearEditText pwdEdit;
    private ClearEditText repeatPwdEdit;
    private View registerMsgView;
    private ClearEditText vcodeEdit;
    private TextView voiceMsgView;
    private View voiceEnableLayout;
    private WebView webView;

    private ClearEditText inviteCodeEdit;
    private TextView redPacketAmountView;
    private TextView voiceView;
    /**
     * Both counters start at 0. SendCodeTask sets voiceCountdown to 60, and message 300 counts it
     * down. smsCountdown drives message 200, which updates the Next button text.
     */
    private int voiceCountdown, smsCountdown = 0;

    //flipper的切换动画
    public void animateFlipper(ViewFlipper flipper) {
        // Passing false means each animation keeps its own interpolator. The set pairs the
        // platform slide-in-left and slide-out-right animations and is applied after the flipper
        // changes child.
        AnimationSet set = new AnimationSet(false);
        Animation animation1 = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation animation2 = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        set.addAnimation(animation1);
        set.addAnimation(animation2);
        flipper.setAnimation(set);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 from a child started for result is passed on as RESULT_OK to this screen's
        // caller, and this screen then closes.
        if (resultCode == 101) {
            setResult(RESULT_OK);
            finish();
        }
    }

    //返回
    @Override
    public void onBackPressed() {
        // IntroduceActivity is started first, then the default handling finishes this screen. The
        // top bar's back button also lands here.
        IntroduceActivity.launch(this);
        super.onBackPressed();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every action except the protocol link checks its input first and
        // shows a toast on the first failure.
        int viewId = v.getId();
        if (viewId == R.id.registerMsgView) {//协议
            ProtocolActivity.start(this, "protocol.html");
        } else {
            if (viewId == R.id.voiceView) {
                // The voice-code link sends type "2"; the resend button sends type "1".
                // SendCodeTask keeps this third element to decide whether to show the voice
                // notice.
                if (!IdCardValidator.isMobileNumber(phoneNumEdit.getText().toString())) {
                    MessageUtil.showShortToast(this, "请输入正确的手机号码");
                    return;
                }
                SendCodeTask task = new SendCodeTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
                task.executeOnExecutor(
                        Executors.newCachedThreadPool(), new String[]{phoneNumEdit.getText().toString(), inviteCodeEdit.getText().toString(), "2"}
                );
            }
            if (viewId == R.id.mTopButton)//返回按钮
            {
                onBackPressed();
            }

            //保存
            else if (viewId == R.id.savebtn) {

                //判断密码是否为空
                if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                    MessageUtil.showShortToast(this, "请输入密码");
                    pwdEdit.getFocus();
                }
                //判断密码是否存在空格
                else if (pwdEdit.getText().toString().trim().contains(" ")) {
                    MessageUtil.showShortToast(this, "密码不允许使用空格");
                    pwdEdit.getFocus();
                }
                //判断密码长度是否>=6
                else if (pwdEdit.getText().toString().trim().length() < 6) {
                    MessageUtil.showShortToast(this, "密码长度要>=6位");
                    pwdEdit.getFocus();
                }
                //判断密码格式是否正确
                else if (!IdCardValidator.isWithoutChinese(pwdEdit.getText().toString().trim())) {
                    MessageUtil.showLongToast(this, R.string.validate_without_chinese_field_msg);
                    pwdEdit.getFocus();
                }
                //再次输入了密码时，判断两次输入的密码是否一致
                else if (!TextUtils.isEmpty(repeatPwdEdit.getText().toString())
                        && !pwdEdit.getText().toString().equals(repeatPwdEdit.getText().toString())) {
                    MessageUtil.showShortToast(this, "两次输入的密码不一致");
                    repeatPwdEdit.getFocus();
                } else {
                    //检查是否为禁止使用的密码
                    Boolean inValidPwdFlag = false;
                    // The trimmed password is compared with each entry of
                    // AppFinalState.INVALID_PASSWORDS. Any match shows the toast and keeps the
                    // request from being sent.
                    for (String str : AppFinalState.INVALID_PASSWORDS) {
                        if (pwdEdit.getText().toString().trim().equals(str)) {
                            MessageUtil.showLongToast(this, R.string.invalidpwdstr);
                            inValidPwdFlag = true;
                        }
                    }
                    if (!inValidPwdFlag) {
                        RegisterParams params = new RegisterParams();
                        // A typed repeatPwdEdit has already been compared above; only pwdEdit
                        // goes into the request.
                        params.setInviterCode(inviteCodeEdit.getText().toString());
                        params.setMobile(phoneNumEdit.getText().toString());
                        params.setSmsCode(vcodeEdit.getText().toString());
                        params.setPassword(pwdEdit.getText().toString());
                        RegisterTask task = new RegisterTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        task.execute(new RegisterParams[]{params});
                    }
                }
            }
            //下一步
            else if (viewId == R.id.NextButton) {
                // The phone number must pass IdCardValidator.isMobileNumber, and the code must be
                // non-empty after trimming, before any network call.
                if (!IdCardValidator.isMobileNumber(phoneNumEdit.getText().toString())) {
                    MessageUtil.showShortToast(this, "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(vcodeEdit.getText().toString().trim())) {
                    MessageUtil.showShortToast(this, "请输入验证码");
                } else {

                    //用户注册的时候，如果有邀请码则先判断邀请码是否存在
                    if (inviteCodeEdit.getText().toString() == null || inviteCodeEdit.getText().toString().equals("")) {
                        topBar.setTitle("设置登录密码");
                        startVerifyCodeTask(phoneNumEdit.getText().toString().trim(), vcodeEdit.getText().toString().trim());
                    } else {
                        CheckInviteCodeTask checkInviteCodeTask = new CheckInviteCodeTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        checkInviteCodeTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{inviteCodeEdit.getText().toString()});
                    }
                }
            } else if (viewId == R.id.re_send_btn) {
                // Resending asks for an SMS code (type "1"). It needs only a valid phone number;
                // the verification code field is not checked.
                if (!IdCardValidator.isMobileNumber(phoneNumEdit.getText().toString())) {
                    MessageUtil.showShortToast(this, "请输入正确的手机号码");
                } else {
                    SendCodeTask task = new SendCodeTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    task.executeOnExecutor(
                            Executors.newCachedThreadPool(), new String[]{phoneNumEdit.getText().toString(), inviteCodeEdit.getText().toString(), "1"}
                    );
                }
            }
        }
    }

    //Activity创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views of both flipper pages. This activity is the click listener for the top
        // button, Next, resend, save, the protocol link and the voice link, so all of them go
        // through onClick.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        //初始化控件
        nextButton = (Button) findViewById(R.id.NextButton);
        phoneNumEdit = (ClearEditText) findViewById(R.id.PhoneNumTxt);
        inviteCodeEdit = (ClearEditText) findViewById(R.id.inviteCodeTxt);
        vcodeEdit = (ClearEditText) findViewById(R.id.VcodeTxt);
        viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
        topBar = (CustomButtonTop) findViewById(R.id.CustomTop);
        resendButton = (Button) findViewById(R.id.re_send_btn);
        pwdEdit = (ClearEditText) findViewById(R.id.pwd_edit);
        repeatPwdEdit = (ClearEditText) findViewById(R.id.repeat_pwd_edit);
        registerMsgView = findViewById(R.id.registerMsgView);
        redPacketAmountView = (TextView) findViewById(R.id.redPacketAmountTxt);
        voiceView = (TextView) findViewById(R.id.voiceView);
        voiceMsgView = (TextView) findViewById(R.id.voiceMsgView);
        voiceEnableLayout = findViewById(R.id.voiceEnableLayout);
        saveButton = (Button) findViewById(R.id.savebtn);

        webView = new WebView(this);


        topBar.setTitle("注册");
        topBar.setTopButtonClickEvent(this);
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        registerMsgView.setOnClickListener(this);
        voiceView.setOnClickListener(this);

        // The phone field takes focus first, because it is the first input the flow checks.
        phoneNumEdit.findFocus();
        phoneNumEdit.requestFocus();
    }

    //注册
    private class RegisterTask extends LoadingTask {

        public RegisterTask(Context ctx, int messageResId, int failedResId) {
            super(ctx, messageResId, failedResId);
        }

        /**
         * api.register runs on the worker thread. Any exception puts its message in the inherited
         * errorMessage field and the method returns null.
         */
        public BaseEntry<Token> requestRegister(RegisterParams... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.register(params[0]);
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception exception) {
                errorMessage = exception.getMessage();
                exception.printStackTrace();
            }
            return null;
        }


        @Override
        public Object doInBackground(Object[] paramArray) {
            // The cast works only because onClick passes an array created as RegisterParams[]. An
            // array created as Object[] would throw ClassCastException.
            return requestRegister((RegisterParams[]) paramArray);
        }


        @Override
        public void onSuccess(Object result) {
            onRegisterResult((BaseEntry) result);
        }

        public void onRegisterResult(BaseEntry<Token> result) {
            // Status "1" stores the phone number and the returned Token in AppPreferences, sets
            // RESULT_OK for the launcher and opens MainTabActivity. Any other status shows the
            // server message.
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, "注册成功");
                AppPreferences.setPhoneNumber(context, phoneNumEdit.getText().toString());
                AppPreferences.setToken(context, result.getData());
                setResult(RESULT_OK);
                MainTabActivity.start(context);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    //校验短信验证码
    private class VerifyCodeTask extends LoadingTask {
        public VerifyCodeTask(Activity activity, int messageResId, int failedResId) {
            super(activity, messageResId, failedResId);
            // Chooses R.layout.loading_layout through the inherited layoutRes field. RegisterTask
            // and CheckInviteCodeTask leave that field unchanged.
            layoutRes = R.layout.loading_layout;
        }

        public BaseEntry<String> verifyCode(String... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Sends phone and code in the order startVerifyCodeTask packed them. Failures
                // record errorMessage and return null.
                return api.verifySmsCode(params[0], params[1]);
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception exception) {
                errorMessage = exception.getMessage();
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] paramArray) {
            return verifyCode((String[]) paramArray);
        }

        @Override
        public void onSuccess(Object result) {
            onVerifyResult((BaseEntry) result);
        }

        public void onVerifyResult(BaseEntry<String> result) {
            // Only status "1" moves on, showing the flipper's second child. Any other status keeps
            // the first page and shows the server message.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
            } else {
                viewFlipper.setDisplayedChild(1);
                animateFlipper(viewFlipper);
            }
        }
    }

    /**
     * Built in a field initializer, so it belongs to the thread that creates the activity. Each
     * message reschedules itself one second later until its counter reaches 0. For example,
     * voiceCountdown 60 produces texts from 59s down to 0s, and the 61st message re-enables the
     * resend button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 200 counts smsCountdown down on the Next button. At 0 it restores the
            // button's background, enabled state and label.
            if (msg.what == 200) {
                if (smsCountdown == 0) {
                    nextButton.setBackgroundResource(R.drawable.login_button_bg);
                    nextButton.setEnabled(true);
                    nextButton.setText("下一步");
                } else {
                    smsCountdown = smsCountdown - 1;
                    nextButton.setText("距离下次点击还剩(" + String.valueOf(smsCountdown) + ")");
                    handler.sendEmptyMessageDelayed(200, 1000);
                }
            } else if (msg.what == 300) {
                // At 0 the resend button is usable again, the countdown message is hidden and the
                // voice-code link layout comes back.
                if (voiceCountdown == 0) {
                    resendButton.setEnabled(true);
                    resendButton.setText("重新获取");

                    voiceMsgView.setVisibility(View.GONE);
                    voiceEnableLayout.setVisibility(View.VISIBLE);
                    WebApplication.getInstance().resetVoiceCodeHint(voiceView);
                } else {
                    voiceCountdown = voiceCountdown - 1;
                    resendButton.setText(String.format("重新发送(%ds)", voiceCountdown).toLowerCase());

                    WebApplication.getInstance().updateVoiceCodeHint(String.format("语音验证码(%d秒后重发)", voiceCountdown), voiceView, RegisterActivity.this);

                    // While counting, the voice-code link layout is hidden so that neither code
                    // type can be requested until the countdown ends.
                    voiceEnableLayout.setVisibility(View.GONE);
                    voiceMsgView.setText(String.format("%ds后可再次获取语音验证码", voiceCountdown));
                    voiceMsgView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(300, 1000);
                }
            }
        }
    };


    //获取验证码
    private class SendCodeTask extends LoadingTask {
        /**
         * Defaults to "1" (SMS) and is replaced by params[2] in requestCode. onCodeResult reads it
         * to tell the two request types apart.
         */
        private String codeType = "1";

        public SendCodeTask(Activity activity, int messageResId, int failedResId) {
            super(activity, messageResId, failedResId);
            layoutRes = R.layout.loading_layout;
        }

        public BaseEntry<String> requestCode(String... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // Stored before the request, so onCodeResult sees the type that was asked for.
                codeType = params[2];
                return api.sendRegisterCode(params[0], params[1], params[2]);
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] paramArray) {
            return requestCode((String[]) paramArray);
        }

        @Override
        public void onSuccess(Object result) {
            onCodeResult((BaseEntry) result);
        }

        public void onCodeResult(BaseEntry<String> result) {
            System.out.println("result.getStatus():" + result.getStatus() + "|" + !result.getStatus().equals("1"));
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
            } else {
                if (codeType.equals("2")) {
                    WebApplication.getInstance().showVoiceCodeNotice(context);
                }
                // Both code types start the same 60-second lock on the resend button, and focus
                // moves to the code field.
                voiceCountdown = 60;
                resendButton.setEnabled(false);
                handler.sendEmptyMessage(300);
                vcodeEdit.getFocus();
            }
        }
    }

    /**
     * 检查邀请码
     */
    private class CheckInviteCodeTask extends LoadingTask {
        public CheckInviteCodeTask(Context ctx, int messageResId, int failedResId) {
            super(ctx, messageResId, failedResId);
        }

        public BaseEntry<Integer> checkInviteCode(String... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Errors are only printed here; errorMessage is not set and null is returned.
                return api.checkInviterCode(params[0]);
            } catch (ExError err) {
                err.printStackTrace();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return null;
        }


        @Override
        public Object doInBackground(Object[] paramArray) {
            return checkInviteCode((String[]) paramArray);
        }


        @Override
        public void onSuccess(Object result) {
            onCheckPhoneResult((BaseEntry) result);
        }

        /**
         * Status "1" continues to SMS-code verification, re-reading the phone and code fields as
         * they are now. Any other status shows the server message and stops there.
         */
        public void onCheckPhoneResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                startVerifyCodeTask(phoneNumEdit.getText().toString().trim(), vcodeEdit.getText().toString().trim());
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }

        }
    }

}
