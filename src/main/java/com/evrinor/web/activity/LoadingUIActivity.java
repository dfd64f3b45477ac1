package com.evrinor.web.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.CommonUtils;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Launch screen: server time first, then app settings two seconds later, then either ticket login
 * or the mobile login screen.
 */
public class LoadingUIActivity extends BaseTranslucentActivity {
    private View errorLayout;
    private View reloadButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadingUIActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WebApplication.getInstance().setLaunched(true);
        System.out.println("test str:\"ddd\"｜pow 2,0 :" + Integer.valueOf("003"));
        // A launcher intent that arrives while this activity is not the task root is finished at
        // once, so a second launch returns to the running task instead of starting over.
        if (!isTaskRoot()) {//如果你创建的Activity不是任务Task中的第一个Activity 是否是主入口？
            Intent intent = getIntent();
            String action = intent.getAction();
            // getAction() may be null for intents built in code, and equals() is called on it.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {

                finish();
                return;
            }

        }

        // Everything below is skipped for the duplicate launcher case above.
        setContentView(R.layout.loadui);

        errorLayout = findViewById(R.id.ErrorLayout);
        reloadButton = findViewById(R.id.ReLoadBtn);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry begins again from the server time request, so the whole chain runs once
                // more.
                errorLayout.setVisibility(View.INVISIBLE);
                loadServerTime();
            }
        });
        checkPermissions();

        // Loading starts right after the permission request, without waiting for the user to
        // answer it.
        startLoading();
    }

    private void startLoading() {
        loadServerTime();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void checkPermissions() {
        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};

        List<String> mPermissionList = new ArrayList<>();
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {

                mPermissionList.add(str);
            }
        }
        String[] p = new String[mPermissionList.size()];
        // requestPermissions is called only when at least one permission is missing; 123 is the
        // request code it uses.
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(p), 123);
        }
    }

    /**
     * Starts ServerTimeTask, the first step of the loading chain.
     */
    public void loadServerTime() {
        new ServerTimeTask().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed so the user cannot leave while loading.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private Boolean isInvalidState() {
        return false;
    }

    private void saveServerTime(Long serverTime) {
        AppPreferences.setServerTime(LoadingUIActivity.this, serverTime);
        // The server value is in seconds; Date needs milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        Date serverDate = new Date((long) serverTime * 1000);
        // The offset between local time and server time is kept in the application for later use.
        WebApplication.getInstance().setServerTimeOffset(CommonUtils.dateDiff(serverDate, new Date()));
        // Settings are fetched two seconds after the time is stored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ConfigTask().execute();
            }
        }, 2000);
    }

    private class ServerTimeTask extends AsyncTask<String, Void, BaseEntry<Long>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected BaseEntry<Long> doInBackground(String... params) {
            WebApi webApi = new HttpApiClient();
            try {
                return webApi.getUnixTimestamp();
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<Long> obj) {
            if (obj == null) {
                MessageUtil.showResMessage(LoadingUIActivity.this.getApplicationContext(), R.string.reload_net_error);
                errorLayout.setVisibility(View.VISIBLE);
            } else if (!obj.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(LoadingUIActivity.this.getApplicationContext(), obj.getMsg());
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                // Success with no data stops the chain with no error shown and no retry offered.
                if (obj.getData() == null) {
                } else {
                    saveServerTime(obj.getData());
                }
            }
        }
    }

    private class LoginTask extends AsyncTask<String, Void, BaseEntry<UserDetailInfo>> {
        @Override
        protected BaseEntry<UserDetailInfo> doInBackground(String... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                // The saved token string is sent as the login ticket; on success the new token
                // replaces it before the user details are fetched.
                BaseEntry<Token> loginSe = appUserApi.loginWithTicket(params[0], 0L);
                if (loginSe.getStatus().equals("1")) {
                    AppPreferences.setToken(LoadingUIActivity.this, loginSe.getData());
                    return appUserApi.getUserDetail();
                }
                // A failed login is copied into a UserDetailInfo entry so onPostExecute handles
                // both failures in one place.
                BaseEntry<UserDetailInfo> baseEntry = new BaseEntry<>();
                baseEntry.setStatus(loginSe.getStatus());
                baseEntry.setMsg(loginSe.getMsg());
                return baseEntry;
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<UserDetailInfo> obj) {
            super.onPostExecute(obj);
            // A network exception ends here with an error message and the retry layout shown.
            if (obj == null) {
                MessageUtil.showResMessage(LoadingUIActivity.this.getApplicationContext(), R.string.reload_net_error);
                errorLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (!obj.getStatus().equals("1")) {
                if (!isInvalidState()) {
                    // The stored token is cleared so the next launch goes straight to the mobile
                    // login.
                    AppPreferences.setToken(LoadingUIActivity.this, (Token) null);
                    LoginByMobileActivity.startWithMessage(LoadingUIActivity.this, obj.getMsg());
                    finish();
                }
            } else {
                WebApplication app = WebApplication.getInstance();
                app.setUserInfo(obj.getData());
                if (!isInvalidState()) {
                    MainTabActivity.start(LoadingUIActivity.this);
                }
            }
        }
    }

    private class ConfigTask extends AsyncTask<Void, Void, BaseEntry<HashMap<String, String>>> {
        @Override
        protected BaseEntry<HashMap<String, String>> doInBackground(Void... params) {
            WebApi webApi = new HttpApiClient();
            try {
                return webApi.getAppSettings();
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<HashMap<String, String>> obj) {
            super.onPostExecute(obj);
            // Null, a non-"1" status, null data or an empty settings map all count as failure.
            if (obj == null || !obj.getStatus().equals("1") || obj.getData() == null || obj.getData().size() <= 0) {
                MessageUtil.showMessageDialog(LoadingUIActivity.this.getApplicationContext(), "获取配置异常");
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                WebApplication.getInstance().setAppSettings(obj.getData());
                // A saved token decides between logging in with it and opening the mobile login
                // screen.
                if (AppPreferences.getToken(LoadingUIActivity.this) != null) {
                    new LoginTask().execute(AppPreferences.getToken(LoadingUIActivity.this).getToken());
                } else {
                    if (!isInvalidState()) {
                        LoginByMobileActivity.start(LoadingUIActivity.this);
                        finish();
                    }
                }
            }
        }
    }
}
