/*
 * Runs a phone-and-verification-code login screen. GetVcodeTask asks the server for a text code
 * (type "1") or a voice code (type "2"); when it succeeds, a background thread counts down 60
 * seconds through TimerHandler, which disables resending and hides the voice option until the
 * count ends. Submitting the phone and code runs ShopListTask, which fetches the shops tied to
 * that phone; when exactly one comes back, ShopLoginTask logs in with its shop id, user id and
 * code, saves the token, loads the user details and opens the main tab screen. Each task reports
 * through LoadingTask's onSuccess, and GetVcodeTask and ShopListTask copy caught ExError messages
 * into errorMessage.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.ShopUserInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GettingPwdActivity extends BaseTranslucentActivity implements
        View.OnClickListener {
    /**
     * Expects params[0] to be the phone number and params[1] the code type, "1" from the resend
     * button or "2" from the voice view.
     */
    private class GetVcodeTask extends LoadingTask {
        /**
         * Overwritten in doInBackground before the request is sent; onVcodeResult reads it to
         * decide whether to show the voice-code notice.
         */
        String vcodeType = "1";

        public GetVcodeTask(Activity context, int loadingMessage,
                            int loadingFailedMessage) {
            super(context, loadingMessage, loadingFailedMessage);
            // Set after the super constructor, so it replaces whatever layout LoadingTask chose.
            layoutRes = R.layout.loading_layout;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestVcode((String[]) params);
        }

        public BaseEntry<String> requestVcode(String... params) {
            ApiService apiService = new ApiServiceImpl();

            try {
                // Stored before the call, so the field holds the requested type even if the
                // request throws.
                vcodeType = params[1];
                return apiService.sendVerifyCode(params[0], params[1]);
            } catch (ExError e) {
                // Only ExError text reaches errorMessage here; other exceptions are just logged.
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(Object result) {
            onVcodeResult((BaseEntry) result);

        }

        /**
         * The response status is not checked here, so the countdown starts whenever onSuccess is
         * reached.
         */
        public void onVcodeResult(BaseEntry<String> result) {
            if (vcodeType.equals("2")) {
                WebApplication.getInstance().showVoiceCodeNotice(context);
            }
            startCountdown();
            vcodeEdit.getFocus();
        }
    }

    /**
     * Expects params[0] to be the phone number and params[1] the typed verification code, both
     * passed to getCenterShops.
     */
    private class ShopListTask extends LoadingTask {
        public ShopListTask(Context context, int loadingMessage,
                            int loadingFailedMessage) {
            super(context, loadingMessage, loadingFailedMessage);
            layoutRes = R.layout.loading_layout;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryShops((String[]) params);
        }

        public BaseEntry<ArrayList<CenterShopInfo>> queryShops(String... params) {
            AppUserApi apiService = new AppUserApiImpl();

            try {
                return apiService.getCenterShops(params[0], params[1]);
            } catch (ExError e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                // Unlike GetVcodeTask, any exception's message is copied into errorMessage here,
                // not only ExError's.
                errorMessage = e.getMessage();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(Object result) {
            onShopsResult((BaseEntry) result);
        }

        public void onShopsResult(BaseEntry<ArrayList<CenterShopInfo>> result) {

            // With status "1", login proceeds only when exactly one shop is returned; with zero or
            // several shops nothing more happens in this method.
            if (result.getStatus().equals("1")) {
                if (result.getData().size() == 1) {
                    // The CenterShopInfo element is stored into a ShopUserInfo array, which the
                    // compiler allows only because CenterShopInfo is a ShopUserInfo; the login
                    // runs on a new cached thread pool, not the default executor.
                    new ShopLoginTask(context, R.string.load_default_msg,
                            R.string.load_default_failed_msg).executeOnExecutor(
                            Executors.newCachedThreadPool(), new ShopUserInfo[]{result.getData()
                                    .get(0)});
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Does not set layoutRes, so it keeps the layout LoadingTask picks by default.
     */
    private class ShopLoginTask extends LoadingTask {

        public ShopLoginTask(Context context, int loadingMessage,
                             int loadingFailedMessage) {
            super(context, loadingMessage, loadingFailedMessage);
        }

        @Override
        public Object doInBackground(Object[] parameter) {
            return loginShop((ShopUserInfo[]) parameter);
        }

        /**
         * Makes two calls in order: password login, then getUserDetail, which takes no arguments
         * and runs only after the returned token has been saved to AppPreferences.
         */
        public BaseEntry<UserDetailInfo> loginShop(ShopUserInfo... parameter) {
            AppUserApi apiService = new AppUserApiImpl();

            try {
                BaseEntry<Token> result = apiService.loginWithPassword(parameter[0]
                        .getShopId() + "", parameter[0].getUserId() + "",
                        parameter[0].getCode() + "");
                if (result.getStatus().equals("1")) {
                    AppPreferences.setToken(context, result.getData());

                    return apiService.getUserDetail();
                } else {
                    // A failed login is copied into a BaseEntry of the detail type, so
                    // onLoginResult handles both outcomes through one status and message.
                    BaseEntry<UserDetailInfo> userResult = new BaseEntry<UserDetailInfo>();
                    userResult.setStatus(result.getStatus());
                    userResult.setMsg(result.getMsg());
                    return userResult;
                }

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves the method with null.
            return null;
        }

        @Override
        public void onSuccess(Object result) {
            onLoginResult((BaseEntry) result);
        }

        public void onLoginResult(BaseEntry<UserDetailInfo> result) {

            if (result.getStatus().equals("1")) {
                // Saves whatever phoneEdit holds when the result arrives, not the value sent with
                // the request.
                AppPreferences.setPhoneNumber(context,phoneEdit.getText().toString());
                WebApplication.getInstance().setUserInfo(result.getData());

                MainTabActivity.start(context);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    private CustomButtonTop topBar;
    private ClearEditText phoneEdit;
    private ClearEditText vcodeEdit;
    private Button reGetVcodeButton;
    private Button saveButton;
    private ViewFlipper viewFlipper;
    /**
     * Created in onCreate on the main thread; the countdown thread sends its messages here so the
     * views are updated on that thread.
     */
    private Handler timerHandler;
    private TextView voiceView;
    private TextView voiceMsgView;
    private View voiceEnableLayout;

    private static final String TAG = GettingPwdActivity.class.getSimpleName();

    /**
     * Each call starts a new thread that sends 61 messages one second apart: i from 60 down to 1
     * as what 0 carrying the seconds left, then i = 0 as what 1 carrying the resend label, roughly
     * 60 seconds after the first.
     */
    private void startCountdown() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 60; i >= 0; i--) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    if (i != 0) {
                        msg.what = 0;
                        data.putString("msgkey", i + "");
                    } else {
                        msg.what = 1;
                        data.putString("msgkey", "重新获取");
                    }

                    msg.setData(data);
                    // sendMessage is safe to call from this worker thread; the handling happens on
                    // the thread that owns timerHandler.
                    timerHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult resultCode:" + resultCode
                + "|RESULT_MOBILE_LOGIN:101");
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 101 from a child screen is passed up to this screen's own caller, and
        // this screen then closes.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, then the login screen is opened with 0 as its second
        // argument.
        super.onBackPressed();

        LoginActivity.start(this, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mTopButton) {
            // The top button goes through onBackPressed so it also reopens the login screen.
            onBackPressed();
        } else if (v.getId() == R.id.ReGetVcodeButton) {
            // The text-code path only checks for 11 characters, while the voice path below uses
            // IdCardValidator.isMobileNumber instead.
            if (phoneEdit.getText().toString().length() == 11) {
                GetVcodeTask task = new GetVcodeTask(this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                // Runs on AsyncTask's default executor, unlike the voice request, which uses a new
                // cached thread pool.
                task.execute(new String[]{phoneEdit.getText().toString(), "1"});
            } else {
                MessageUtil.showShortToast(this, "请输入11位手机号！");
            }

        } else if (v.getId() == R.id.SavaButton) {
            // The phone length is checked first, then that some code was typed, before the shop
            // lookup starts.
            if (phoneEdit.getText().toString().length() != 11) {
                MessageUtil.showShortToast(this, "请输入11位手机号！");
            } else if (vcodeEdit.getText().length() == 0) {
                MessageUtil.showShortToast(this, "请输入验证码！");
            } else {
                ShopListTask task = new ShopListTask(this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                task.execute(new String[]{phoneEdit.getText().toString(), vcodeEdit.getText
                        ().toString()});
            }
        }

        // A separate if rather than another else-if; the voice view has its own id, so a click on
        // it matches none of the branches above.
        if (v.getId() == R.id.voiceView) {
            if (!IdCardValidator.isMobileNumber(phoneEdit.getText().toString())) {
                MessageUtil.showShortToast(this, "请输入正确的手机号码");
                return;
            }
            GetVcodeTask task = new GetVcodeTask(this,
                    R.string.load_default_msg,
                    R.string.load_default_failed_msg);
            task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{phoneEdit.getText()
                    .toString(), "2"});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(false);
        setContentView(R.layout.activity_gettingpwd);
        saveButton = (Button) findViewById(R.id.SavaButton);
        reGetVcodeButton = (Button) findViewById(R.id.ReGetVcodeButton);
        viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);

        topBar = (CustomButtonTop) findViewById(R.id.CustomTop);
        phoneEdit = (ClearEditText) findViewById(R.id.InputPhoneNumEdit);
        vcodeEdit = (ClearEditText) findViewById(R.id.VcodeEdit);
        voiceView = (TextView) findViewById(R.id.voiceView);
        voiceMsgView = (TextView) findViewById(R.id.voiceMsgView);
        voiceEnableLayout = findViewById(R.id.voiceEnableLayout);

        // Created after the views are found, since its messages update reGetVcodeButton,
        // voiceView, voiceMsgView and voiceEnableLayout.
        timerHandler = new TimerHandler();

        topBar.setTitle("");
        topBar.setTopButtonClickEvent(this);

        reGetVcodeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        voiceView.setOnClickListener(this);

    }

    /**
     * what 0 means the countdown is running and carries the seconds left as a string; any other
     * what restores the idle state.
     */
    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The seconds string is parsed back to an int for the format, so "45" yields a
                // label ending in "(45s)".
                reGetVcodeButton.setText(String.format("重新发送(%ds)", Integer.valueOf
                        (msg.getData().getString("msgkey"))).toLowerCase());
                WebApplication.getInstance().updateVoiceCodeHint(String.format("重新发送(%ds)",Integer.valueOf(msg.getData().getString("msgkey"))), voiceView, GettingPwdActivity.this);
                reGetVcodeButton.setEnabled(false);
                // While counting down, the voice option is hidden and a message with the seconds
                // left is shown in its place.
                voiceEnableLayout.setVisibility(View.GONE);
                voiceMsgView.setText(String.format("%ds后可再次获取语音验证码",
                        Integer.valueOf(msg.getData().getString("msgkey"))));
                voiceMsgView.setVisibility(View.VISIBLE);

            } else {
                // At the end the button shows the label carried in the message and is enabled
                // again, and the voice option comes back.
                reGetVcodeButton.setText(msg.getData().getString("msgkey"));
                reGetVcodeButton.setEnabled(true);
                voiceMsgView.setVisibility(View.GONE);
                voiceEnableLayout.setVisibility(View.VISIBLE);
                WebApplication.getInstance().resetVoiceCodeHint(voiceView);
            }
            super.handleMessage(msg);
        }
    }
}
