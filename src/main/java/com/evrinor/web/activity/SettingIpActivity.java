/*
 * Lets the user choose which server the app talks to, either by typing a host and port or by
 * tapping one of three buttons with fixed addresses. Each choice is stored in AppPreferences and
 * applied to WebApplication at once, and then ServerConfigLoadTask fetches the app settings from
 * the newly chosen server. Only when that fetch returns status "1" with a non-empty map are the
 * settings installed, the screen closed and the socket disconnected. Otherwise an error toast
 * appears, and the saved address is not rolled back.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class SettingIpActivity extends Activity {

    private EditText ipInput;
    private EditText portInput;
    private Button saveButton;
    private Button set215Button;
    private Button set125Button;
    private Button set80Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingip);
        ipInput = (EditText) findViewById(R.id.iptxt);
        portInput = (EditText) findViewById(R.id.porttxt);
        saveButton = (Button) findViewById(R.id.savebtn);
        set215Button = (Button) findViewById(R.id.set215btn);
        set125Button = (Button) findViewById(R.id.set125btn);
        set80Button = (Button) findViewById(R.id.set80btn);

        if (!AppPreferences.getServerIp(this).equals("")) {
            String[] stringArr = AppPreferences.getServerIp(this).replace("https://", "").split(":");
            if (!AppPreferences.getServerIp(this).startsWith("https://")) {
                stringArr = AppPreferences.getServerIp(this).replace("http://", "").split(":");
            }
            ipInput.setText((stringArr[0]));
            // A port is filled in only when the split gives exactly two pieces, so a stored
            // address with no port leaves the port field empty.
            if (stringArr.length == 2) {
                portInput.setText(stringArr[1]);
            }
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless both fields are non-empty; the input is not checked in
                // any other way.
                if (portInput.getText().toString().equals("") || ipInput.getText().toString().equals("")) {
                    return;
                }

                String serverIp = "https://" + ipInput.getText().toString() + ":" + portInput.getText().toString();
                // The same string goes to preferences for later launches and to WebApplication for
                // requests made now, including the settings fetch just below.
                AppPreferences.setServerIp(getBaseContext(), serverIp);
                WebApplication.getInstance().setServerUrl(serverIp);
                new ServerConfigLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        set215Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setServerIp(getBaseContext(), "https://api.service.example");
                WebApplication.getInstance().setServerUrl("https://api.service.example");
                new ServerConfigLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        set125Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setServerIp(getBaseContext(), "http://203.0.113.10:3801/");
                WebApplication.getInstance().setServerUrl("http://203.0.113.10:3801/");
                new ServerConfigLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        set80Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setServerIp(getBaseContext(), "http://203.0.113.20:801");
                WebApplication.getInstance().setServerUrl("http://203.0.113.20:801");
                new ServerConfigLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }


    /**
     * Uses the library AsyncTask directly, with no loading dialog; the result is handled in
     * onPostExecute, which checks it for null.
     */
    private class ServerConfigLoadTask extends AsyncTask<Void, Void, BaseEntry<HashMap<String, String>>> {
        @Override
        protected BaseEntry<HashMap<String, String>> doInBackground(Void... voids) {
            WebApi client = new HttpApiClient();
            try {
                return client.getAppSettings();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // Success needs a non-null result, status "1" and at least one setting; an empty map
            // counts as a failure.
            if (result != null && result.getStatus().equals("1") && result.getData().size() > 0) {
                WebApplication.getInstance().setAppSettings(result.getData());
                MessageUtil.showShortToast(SettingIpActivity.this, "保存成功");
                SettingIpActivity.this.finish();
                // The socket is disconnected only after the new settings are in place, so it is
                // not left attached to the previous server.
                SocketClient.getInstance().disconnect();
            } else {
                MessageUtil.showShortToast(SettingIpActivity.this, "更新服务端配置异常");
            }
        }
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SettingIpActivity.class);
        // CLEAR_TOP reuses an instance already in the back stack and finishes the activities above
        // it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
