/*
 * Runs the phone-number login screen, which tries a one-tap login through PhoneNumberAuthHelper
 * and falls back to SMS-code login. A click on the login button starts two things at once: a
 * 3-second DelayTask and a token request with a 5000 ms timeout. A token callback acts only while
 * the timer is still within 3 seconds, and it cancels the timer. If the timer finishes first, it
 * opens LoginByCodeActivity itself. A token goes to TokenLoginTask, which may chain into
 * ShopUserLoginTask. Both tasks share the loading dialog through showLoadingDialog and
 * dismissLoadingDialog.
 */
package com.evrinor.web.activity.user;

import cn.com.beltebex.lib.until.IdCardValidator;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.CommonUtils;

import com.flyco.roundview.RoundTextView;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.ProtocalDialogFragment;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.activity.HelpServiceActivity;
import com.evrinor.web.activity.LoginActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.model.ResponseModel.user.ShopUserInfo;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.util.Date;
import java.util.concurrent.Executors;

public class LoginByMobileActivity extends BaseTranslucentActivity {

    /**
     * 顶部条
     */
    private CustomButtonTop actionBar;
    private ClearEditText mobileEdit;
    private RoundTextView loginButton;
    private View registerView;
    private View helpServiceView;

    private String tag = LoginByMobileActivity.class.getSimpleName();

    /**
     * The timer for the current login attempt; the token callbacks read its start time and cancel
     * it. It stays null until the first click.
     */
    private DelayTask delayTask;
    private PhoneNumberAuthHelper authHelper;
    private InitResult initResult;
    /**
     * Maps each permission request code to the callback waiting on it, so
     * onRequestPermissionsResult can route the answer back; it is created on first use.
     */
    private SparseArray<PermissionCallback> permissionCallbacks;
    /**
     * The next request code to use; it goes up by one for each request, so overlapping requests
     * get separate callbacks.
     */
    private int requestCode = 0;
    Dialog loadingDialog;

    public static void start(Context context) {
        startWithMessage(context,null);
    }

    /**
     * A non-empty msg is shown as a message dialog once onCreate runs; null or "" shows nothing.
     */
    public static void startWithMessage(Context context, String msg) {
        Intent intent = new Intent(context, LoginByMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_msg", msg);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(false);
        setContentView(R.layout.activity_loginbymobile);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        mobileEdit = (ClearEditText) findViewById(R.id.mobileView);
        loginButton = (RoundTextView) findViewById(R.id.loginView);
        registerView = findViewById(R.id.registerMsgView);
        helpServiceView = findViewById(R.id.helpServiceView);

        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("密码登录");

        LinearLayout r = (LinearLayout) findViewById(R.id.customkeyboard_rootview);

        WebApplication.getInstance().initCustomKeyboard(LoginByMobileActivity.this, r,getContentView(LoginByMobileActivity.this));
        // A phone number stored by an earlier successful login is filled in, and the button is
        // enabled so the user can log in right away.
        if(!AppPreferences.getPhoneNumber(LoginByMobileActivity.this).equals("")) {
            mobileEdit.setText(AppPreferences.getPhoneNumber(LoginByMobileActivity.this));
            WebApplication.getInstance().setButtonEnabled(loginButton,true);
        }
        else
            WebApplication.getInstance().setButtonEnabled(loginButton,false);

        // Both callbacks use the same 3-second check against delayTask, so a result that arrives
        // after the fallback has already opened the code screen is ignored.
        authHelper = PhoneNumberAuthHelper.getInstance(LoginByMobileActivity.this, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String jsonString) {
                // Only while CommonUtils.secondsBetween reports under 3 seconds since the click:
                // the timer is cancelled so it won't also open the code screen, and the token JSON
                // is sent to the server.
                if(CommonUtils.secondsBetween(new Date(),delayTask.getStartTime()) < 3)
                {
                    delayTask.cancel(true);
                    Log.i(tag, "onTokenSuccess");
                    new TokenLoginTask(LoginByMobileActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), jsonString);
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void onTokenFailed(String jsonString) {
                // In the same window, a token failure opens the code login at once instead of
                // waiting for the timer, and resets the dialog and button.
                if (CommonUtils.secondsBetween(new Date(), delayTask.getStartTime()) < 3) {
                    delayTask.cancel(true);
                    Log.i(tag, "onTokenFailed:" + jsonString);
                    LoginByCodeActivity.start2(LoginByMobileActivity.this, mobileEdit.getText().toString());
                    dismissLoadingDialog();
                    loginButton.setEnabled(true);

                }
            }
        });

        authHelper.setDebugMode(true);

        // checkAuthEnvEnable runs only once READ_PHONE_STATE is known to be granted, either now or
        // in the permission callback; a denial only shows a toast.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallback() {
                        @Override
                        public void onGranted(boolean hasAlwaysDeniedPermission) {
                            initResult = authHelper.checkAuthEnvEnable();
                        }

                        @Override
                        public void onDenied(boolean hasAlwaysDeniedPermission) {
                            Toast.makeText(LoginByMobileActivity.this, "请允许相关权限", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            initResult = authHelper.checkAuthEnvEnable();
        }

        // Set by startWithMessage; a plain start passes null, which shows no dialog.
        String msg = getIntent().getStringExtra("tag_msg");
        if(msg != null && !msg.equals("")) {
            MessageUtil.showMessageDialog(this,msg);
        }
        actionBar.setTopButtonVisible(false);

        //手机号码变化事件
        mobileEdit.setTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button; the number format is checked only on
                // click.
                if(s.toString().length() >0)
                    WebApplication.getInstance().setButtonEnabled(loginButton,true);
                else
                    WebApplication.getInstance().setButtonEnabled(loginButton,false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mobileEdit.setCustomKeyBoardMode(true);

        helpServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpServiceActivity.start(LoginByMobileActivity.this);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: for a valid number, the dialog shows, the button is disabled, the timer
                // starts and a token is requested. If neither token callback runs within 3 s,
                // DelayTask's onPostExecute opens the code login instead.
                if (IdCardValidator.isMobileNumber(mobileEdit.getText().toString())) {
                    showLoadingDialog();
                    loginButton.setEnabled(false);
                    delayTask = new DelayTask();
                    delayTask.executeOnExecutor(Executors.newCachedThreadPool());
                    authHelper.getAuthToken(5000);

                } else
                    MessageUtil.showMessageDialog(LoginByMobileActivity.this, "请输入正确手机号");


            }
        });

        // The menu button, labelled for password login, switches to LoginActivity and closes this
        // screen.
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(LoginByMobileActivity.this,0);
                finish();
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://m.appsite.example/shop_xieyi.html";
                WebViewActivity.start(LoginByMobileActivity.this, "", url);
            }
        });

        WebApplication.getInstance().addActivity(this);

        //显示服务协议
        if(AppPreferences.getFirstOpenProtocol(LoginByMobileActivity.this))
        {
            // Not cancelable, so the user must answer the protocol dialog before going on.
            ProtocalDialogFragment protocalDialogFragment = ProtocalDialogFragment.newInstance();
            protocalDialogFragment.setCancelable(false);
            protocalDialogFragment.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * The fallback timer. It returns true when the 3-second sleep completes and false if the sleep
     * is interrupted, so only a full run opens the code login.
     */
    private class DelayTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set when the task is constructed, which is at click time, before the background sleep
         * starts.
         */
        private Date startTime = new Date();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public Date getStartTime() {
            return startTime;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Log.i(tag, "SendTask begin");
                Thread.sleep(3 * 1000);
                Log.i(tag, "SendTask 3000:");
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i(tag, "e :" + e.getMessage());
            }
            Log.i(tag, "SendTask false");
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.i(tag, "SendTask result:" + result);
            // Re-enabled in both cases so a later attempt is possible.
            loginButton.setEnabled(true);
            if (result) {
                dismissLoadingDialog();
                LoginByCodeActivity.start2(LoginByMobileActivity.this, mobileEdit.getText().toString());
            }
        }
    }

    /**
     * Sends the one-tap token and the typed number to the server and routes the user by the reply.
     */
    private class TokenLoginTask extends LoadingTask<String, BaseEntry<LoginOrRegisterInfo>> {


        public TokenLoginTask(Context context, int loadingmsg, int loadingsuccessmsg) {
            super(context, loadingmsg, loadingsuccessmsg, false);
        }

        @Override
        public BaseEntry<LoginOrRegisterInfo> doInBackground(String... data) {

            AppUserApi api = new AppUserApiImpl();
            try {
                // The token is the JSON string passed from onTokenSuccess; the three middle
                // arguments are null in this path.
                return api.loginOrRegister(mobileEdit.getText().toString(), null, null,null, data[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<LoginOrRegisterInfo> result) {
            super.onPostExecute(result);
            // Null means the call threw. onSuccess then can't run its checks, so the dialog is
            // closed here.
            if (result == null) {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onSuccess(BaseEntry<LoginOrRegisterInfo> result) {
            // Status "1" is success. An existing user with an account list logs in directly when
            // there is exactly one account, or picks from SelLoginActivity when there are several.
            // A new user, or one with no list, goes to MainTabActivity. Any other status falls
            // back to code login.
            if (result.getStatus().equals("1")) {
                AppPreferences.setPhoneNumber(context, mobileEdit.getText().toString());
                if (result.getData().getIsNewUser() == 0 && result.getData().getLogin() != null) {

                    WebApplication.getInstance().setLoginList(result.getData().getLogin());
                    if (result.getData().getLogin().size() == 1) {
                        new ShopUserLoginTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), result.getData().getLogin().get(0));
                        // The early return leaves the loading dialog open; ShopUserLoginTask
                        // closes it when it finishes.
                        return;
                    } else
                        SelLoginActivity.start(context, result.getData().getLogin());
                } else {
                    setResult(RESULT_OK);
                    MainTabActivity.start(context);
                }
            } else {
                LoginByCodeActivity.start2(context, mobileEdit.getText().toString());
            }
            dismissLoadingDialog();
        }
    }

    /**
     * result becomes -1 if any permission is missing. If all are granted and a callback is given,
     * onGranted fires at once. Otherwise, on Android M and above, the callback is stored under the
     * current code and a request is made; below M, onDenied fires.
     */
    protected void checkPermissions(String[] permissions, PermissionCallback callback) {
        int result = 0;
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                result = -1;
            }
        }

        if (result == 0 && callback != null) {
            callback.onGranted(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionCallbacks == null) {
                    permissionCallbacks = new SparseArray<PermissionCallback>();
                }
                permissionCallbacks.put(requestCode, callback);
                requestPermissions(permissions, requestCode++);
            } else {
                if (callback != null) {
                    callback.onDenied(false);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallbacks == null) {
            return;
        }
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        permissionCallbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        // An empty grantResults array counts as denied; otherwise every entry must be
        // PERMISSION_GRANTED.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted(false);
        } else {
            callback.onDenied(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) // 此处的 RESULT_OK 是系统自定义得一个常量
        {
            // The screen closes only when a child started with request code 666 returns RESULT_OK.
            if(requestCode == 666)
                finish();
        }
    }
    /**
     * Every call in this class passes false for hasDeniedAllways.
     */
    public interface PermissionCallback {
        void onGranted(boolean hasDeniedAllways);

        void onDenied(boolean hasDeniedAllways);
    }

    /**
     * Each call replaces the stored dialog, so dismissLoadingDialog acts only on the most recent
     * one.
     */
    public void showLoadingDialog() {
        loadingDialog = LoadingDialogHelper.showLoadingDialog(this,
                getResources().getString(R.string.loading_security_login), false);
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog was shown yet or it is already closed, so repeated calls from
     * several paths are harmless.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Logs into the single account returned by TokenLoginTask. It saves the token and opens the
     * main screen on success.
     */
    private class ShopUserLoginTask extends LoadingTask<ShopUserInfo, BaseEntry<Token>> {
        public ShopUserLoginTask(Context context, int loadingmsg, int loadingsuccessmsg) {
            super(context, loadingmsg, loadingsuccessmsg, false);
        }


        @Override
        public BaseEntry<Token> doInBackground(ShopUserInfo... data) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Shop id, user id and code are each turned into a string by concatenating them
                // with "".
                return api.loginWithPassword(""+data[0].getShopId(), ""+data[0].getUserId(), "" + data[0].getCode());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<Token> result) {
            super.onPostExecute(result);
            // A null result means the request threw; the dialog is closed here because onSuccess
            // cannot read a null status, and the base task shows the failure message.
            if (result == null) {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onSuccess(BaseEntry<Token> result) {
            // On failure the loading dialog is closed and the server message is shown.
            if (result.getStatus().equals("1")) {
                AppPreferences.setPhoneNumber(context, mobileEdit.getText().toString());
                // The stored token, together with the phone number saved on the line above, is
                // kept for later sessions.
                AppPreferences.setToken(context, result.getData());
                setResult(RESULT_OK);
                MainTabActivity.start(context);
                dismissLoadingDialog();
            } else {
                dismissLoadingDialog();
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

}
