/*
 * Finishes login by SMS-style verification code for the phone number passed in "tag_data".
 * onCreate requests a code at once with type "1"; each successful send starts a 60-second
 * countdown thread that posts to CountdownHandler, which drives the re-get button and the
 * voice-code views. The login button is enabled only while the code field holds exactly 4
 * characters. Tapping it runs LoginCheckTask, which branches three ways: an existing user with one
 * shop login goes through LoginTask, several go to SelLoginActivity, and otherwise the returned
 * token is stored and FetchUserTask loads the user. Both LoginTask and FetchUserTask set RESULT_OK
 * and open MainTabActivity.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.model.ResponseModel.user.ShopUserInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class LoginByCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used in onActivityResult.
     */
    private static final String TAG7 = LoginByCodeActivity.class.getSimpleName();
    private CustomButtonTop topButton;
    private TextView reGetVcodeButton;
    private EditText vcodeEdit;
    /**
     * Created in onCreate on the UI thread, so messages posted from the countdown thread are
     * handled there.
     */
    private Handler timerHandler;

    /**
     * Phone number from "tag_data", used for code requests, login and the stored phone number.
     * onCreate takes its last three characters, so it must be at least 3 long.
     */
    private String mobile;
    private RoundTextView saveButton;
    private TextView mobileView;
    private TextView voiceView;
    private TextView voiceMsgView;
    private View voiceEnableLayout;


    /**
     * From an Activity the screen is started with request code 666, so the caller receives its
     * result; from any other context it is a plain start and no result comes back.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears activities above
     * it.
     */
    public static void start2(Context context, String data) {
        final Intent intent = new Intent(context, LoginByCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", data);
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent, 666);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSlidable(false);
        this.setContentView(R.layout.activity_loginbycode);

        this.mobile = this.getIntent().getStringExtra("tag_data");

        this.reGetVcodeButton = (TextView) this.findViewById(R.id.ReGetVcodeButton);
        this.topButton = (CustomButtonTop) this.findViewById(R.id.CustomTop);
        this.vcodeEdit = (EditText) this.findViewById(R.id.VcodeEdit);

        this.mobileView = (TextView) this.findViewById(R.id.mobileView);

        this.voiceView = (TextView) this.findViewById(R.id.voiceView);
        this.voiceMsgView = (TextView) this.findViewById(R.id.voiceMsgView);
        this.voiceEnableLayout = this.findViewById(R.id.voiceEnableLayout);
        this.saveButton = (RoundTextView) this.findViewById(R.id.saveView);
        this.vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Enabled only at exactly 4 characters; 3 or 5 characters leave it disabled.
                if(charSequence.toString().length() == 4){
                    WebApplication.getInstance().setButtonEnabled(saveButton, true);
                }else {
                    WebApplication.getInstance().setButtonEnabled(saveButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the typed code as the single argument that checkLogin reads as vCode[0].
                new LoginCheckTask(LoginByCodeActivity.this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{vcodeEdit.getText().toString()});
            }
        });
        // Must exist before requestVoiceCode below, whose success path starts the countdown that
        // posts to this handler.
        this.timerHandler = new CountdownHandler();
        this.topButton.setTopButtonClickEvent(this);
        this.reGetVcodeButton.setOnClickListener(this);
        this.voiceView.setOnClickListener(this);

        // Shows only the last three digits; e.g. "12345678901" becomes "发送至*901".
        this.mobileView.setText("发送至*" + this.mobile.substring(this.mobile.length() - 3, this.mobile.length()));

        // Asks for a code as soon as the screen opens, with type "1", the same request as the
        // re-get button.
        this.requestVoiceCode();
    }

    /**
     * Posts 61 messages one second apart. For i = 60 down to 1 it sends what 0 with the number,
     * and for i = 0 it sends what 1 with "重新获取". The button therefore reads 60s, 59s … 1s and
     * resets about 60 s after the start. Each successful send starts its own thread.
     */
    private void startCountdown() {
        new Thread(new Runnable() {
            public void run() {
                for (int i = 60; i >= 0; --i) {
                    Message message = new Message();
                    Bundle mData = new Bundle();

                    if (i != 0) {
                        message.what = 0;
                        mData.putString("msgkey", "" + i);
                    } else {
                        message.what = 1;
                        mData.putString("msgkey", "重新获取");
                    }

                    message.setData(mData);

                    timerHandler.sendMessage(message);

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sends code type "1" for mobile; SendCodeTask remembers the type for its result handling.
     */
    private void requestVoiceCode() {
        new SendCodeTask(this,
                R.string.load_default_msg,
                R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{mobile, "1"});
    }

    /**
     * The top button and re-get are exclusive through else-if. voiceView is checked in a separate
     * if and requests code type "2".
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.mTopButton) {
            this.onBackPressed();
        } else if (i == R.id.ReGetVcodeButton) {
            this.requestVoiceCode();
        }

        if (i == R.id.voiceView) {
            new SendCodeTask(this,
                    R.string.load_default_msg,
                    R.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{mobile, "2"});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG7, "onActivityResult resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to request code 666, the code start2 uses, and passes an OK result on to
        // this screen's own caller.
        if(requestCode == 666 && resultCode == RESULT_OK){
            finishWithResult();
        }
    }

    private void finishWithResult(){
        this.setResult(RESULT_OK);
        finish();
    }

    /**
     * what 0 shows the remaining seconds, disables re-get and hides voiceEnableLayout. Any other
     * value restores the re-get label, re-enables it, hides voiceMsgView, shows voiceEnableLayout
     * and resets the voice hint.
     */
    private class CountdownHandler extends Handler {
        private CountdownHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The seconds arrive as a string and are parsed back to an int for "%ds", e.g.
                // "42" becomes "42s"; the same text goes to the voice hint.
                reGetVcodeButton.setText(String.format("%ds", Integer.valueOf(msg.getData().getString("msgkey"))));
                WebApplication.getInstance().updateVoiceCodeHint(String.format("%ds", Integer.valueOf(msg.getData().getString("msgkey"))), voiceView, LoginByCodeActivity.this);
                reGetVcodeButton.setEnabled(false);
                voiceEnableLayout.setVisibility(View.GONE);
            } else {
                reGetVcodeButton.setText(msg.getData().getString("msgkey"));
                reGetVcodeButton.setEnabled(true);
                voiceMsgView.setVisibility(View.GONE);
                voiceEnableLayout.setVisibility(View.VISIBLE);
                WebApplication.getInstance().resetVoiceCodeHint(voiceView);
            }
            super.handleMessage(msg);
        }
    }


    private class SendCodeTask extends LoadingTask {
        /**
         * Defaults to "1"; requestCode overwrites it with params[1] so that handleCodeResult knows
         * which type was sent.
         */
        String codeType = "1";
        public SendCodeTask(Activity activity, int pendingMessage, int errorMessage) {
            super(activity, pendingMessage, errorMessage);
            this.layoutRes = R.layout.loading_layout;
        }

        @Override
        public Object doInBackground(Object[] paramVarArgs) {
            String[] params = (String[]) paramVarArgs;
            return requestCode(params);
        }

        @Override
        public void onSuccess(Object result) {
            handleCodeResult((BaseEntry<String>) result);
        }

        /**
         * params[0] is the mobile and params[1] the code type. On ExError its message is stored in
         * errorMessage and null is returned; other exceptions are printed and also yield null.
         */
        public BaseEntry<String> requestCode(String... params) {
            BaseEntry<String> baseEntry = null;
            WebApi webApi = new HttpApiClient();
            try {
                this.codeType = params[1];
                baseEntry = webApi.sendVerifyCode(params[0], params[1]);
            } catch (ExError apiError) {
                this.errorMessage = apiError.getMessage();
                apiError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return baseEntry;
        }

        public void handleCodeResult(BaseEntry<String> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // The voice notice appears only for type "2". Both types then start the countdown
                // and open the keyboard on the code field.
                if(this.codeType.equals("2")){
                    WebApplication.getInstance().showVoiceCodeNotice(this.context);
                }
                startCountdown();
                WebApplication.getInstance().showSoftInput(vcodeEdit);
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }


    private class LoginCheckTask extends LoadingTask {


        public LoginCheckTask(Context context, int pendingMessage, int errorMessage) {
            super(context, pendingMessage, errorMessage);
        }

        @Override
        public Object doInBackground(Object[] paramVarArgs) {
            String[] params = (String[]) paramVarArgs;
            return this.checkLogin(params);
        }

        @Override
        public void onSuccess(Object result) {
            BaseEntry<LoginOrRegisterInfo> baseEntry = (BaseEntry<LoginOrRegisterInfo>) result;
            onLoginCheckResult(baseEntry);
        }

        /**
         * Logs in or registers with mobile and the typed code; the other three arguments are null.
         * Any exception is printed and null is returned.
         */
        public BaseEntry<LoginOrRegisterInfo> checkLogin(String... vCode) {
            BaseEntry<LoginOrRegisterInfo> baseEntry = null;
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                baseEntry = appUserApi.loginOrRegister(mobile, vCode[0], null, null, null);
            } catch (ExError authError) {
                authError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return baseEntry;
        }


        public void onLoginCheckResult(BaseEntry<LoginOrRegisterInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                AppPreferences.setPhoneNumber(this.context, LoginByCodeActivity.this.mobile);
                // An existing user (isNewUser 0) with a non-null login list has that list saved
                // app-wide. Exactly one entry logs in directly; any other size, including an empty
                // list, opens SelLoginActivity and finishes this screen. Every other case stores
                // the reg value as the token and fetches the user detail.
                if (baseEntry.getData().getIsNewUser() == 0 && baseEntry.getData().getLogin()!=null) {
                    WebApplication.getInstance().setLoginList(baseEntry.getData().getLogin());
                    if(baseEntry.getData().getLogin().size()==1) {
                        new LoginTask(this.context,
                                R.string.load_default_msg,
                                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                                new ShopUserInfo[]{(ShopUserInfo) baseEntry.getData().getLogin().get(0)});
                    }else {
                        SelLoginActivity.start(context, baseEntry.getData().getLogin());
                        LoginByCodeActivity.this.finish();
                    }
                } else {
                    AppPreferences.setToken(this.context, baseEntry.getData().getReg());
                    new FetchUserTask(this.context,
                            R.string.load_default_msg,
                            R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }

    private class LoginTask extends LoadingTask {
        public LoginTask(Context context, int pendingMessage, int errorMessage) {
            super(context, pendingMessage, errorMessage);
        }

        @Override
        public Object doInBackground(Object[] paramVarArgs) {
            ShopUserInfo[] userInfos = (ShopUserInfo[]) paramVarArgs;
            return this.loginWithShop(userInfos);
        }

        @Override
        public void onSuccess(Object result) {
            BaseEntry<UserDetailInfo> baseEntry = (BaseEntry<UserDetailInfo>) result;
            this.onLoginResult(baseEntry);
        }

        /**
         * Two steps: loginWithPassword with the shop id, user id and code, each turned into a
         * string, then, on status "1", the token is stored before getUserDetail is called. A
         * failed login is wrapped in a new entry that carries its status and message so
         * onLoginResult can show it. Exceptions yield null.
         */
        public BaseEntry<UserDetailInfo> loginWithShop(ShopUserInfo... shopStaffInfos) {
            AppUserApi appUserApi = new AppUserApiImpl();
            BaseEntry<UserDetailInfo> baseEntry = null;
            try {
                ShopUserInfo shopStaffInfo = shopStaffInfos[0];
                BaseEntry<Token> loginEntry = appUserApi
                        .loginWithPassword(
                                "" + shopStaffInfo.getShopId(),
                                "" + shopStaffInfo.getUserId(),
                                "" + shopStaffInfo.getCode()
                        );
                if (loginEntry.getStatus().equals("1")) {
                    AppPreferences.setToken(this.context, loginEntry.getData());
                    baseEntry = appUserApi.getUserDetail();
                } else {
                    baseEntry = new BaseEntry<UserDetailInfo>();
                    baseEntry.setStatus(loginEntry.getStatus());
                    baseEntry.setMsg(loginEntry.getMsg());
                }
            } catch (ExError authError) {
                authError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return baseEntry;
        }


        /**
         * On success it stores the user info and phone number, sets RESULT_OK and opens
         * MainTabActivity; this screen is not finished here.
         */
        public void onLoginResult(BaseEntry<UserDetailInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                WebApplication.getInstance().setUserInfo(baseEntry.getData());
                AppPreferences.setPhoneNumber(this.context, LoginByCodeActivity.this.mobile);
                LoginByCodeActivity.this.setResult(Activity.RESULT_OK);
                MainTabActivity.start(this.context);
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }

    private class FetchUserTask extends LoadingTask {
        public FetchUserTask(Context context, int pendingMessage, int errorMessage) {
            super(context, pendingMessage, errorMessage);
        }

        @Override
        public Object doInBackground(Object[] paramVarArgs) {
            Void[] params = (Void[]) paramVarArgs;
            return this.fetchUserDetail(params);
        }

        @Override
        public void onSuccess(Object result) {
            BaseEntry<UserDetailInfo> baseEntry = (BaseEntry<UserDetailInfo>) result;
            this.onUserDetailResult(baseEntry);
        }

        /**
         * The argument is ignored; this runs after onLoginCheckResult has stored the reg token.
         */
        public BaseEntry<UserDetailInfo> fetchUserDetail(Void... voids) {
            BaseEntry<UserDetailInfo> baseEntry = null;
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                baseEntry = appUserApi.getUserDetail();
            } catch (ExError authError) {
                authError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return baseEntry;
        }

        /**
         * Same success path as LoginTask.onLoginResult without storing the phone number, which
         * onLoginCheckResult has already saved.
         */
        public void onUserDetailResult(BaseEntry<UserDetailInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                WebApplication.getInstance().setUserInfo(baseEntry.getData());
                LoginByCodeActivity.this.setResult(Activity.RESULT_OK);
                MainTabActivity.start(this.context);
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }
}
