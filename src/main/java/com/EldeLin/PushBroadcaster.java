/*
 * Turns push message payloads into in-process broadcasts. One lazily created instance holds a
 * LocalBroadcastManager, and each send method parses or wraps its payload, puts it under a fixed
 * extra key and sends it with a fixed action. A receiver must register for that action and read
 * that key to get the data.
 */
package com.EldeLin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.AppMenus;
import com.evrinor.web.model.ResponseModel.User;

import java.lang.reflect.Type;

public class PushBroadcaster {
    private static PushBroadcaster instance;
    private Context context;
    private static LocalBroadcastManager broadcastManager;

    private PushBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance and the manager; contexts passed on later calls are
     * ignored.
     */
    public static PushBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new PushBroadcaster(context);
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
        return instance;
    }

    public void sendUserInfo(String extra) {
        Type type = new TypeToken<User>() {}.getType();
        // Gson maps the JSON content onto User; null or empty content yields a null user, which is
        // still broadcast.
        User user = new Gson().fromJson(extra, type);

        Intent intent = new Intent("mobile.i77.com.cn.ququcashier.UserLoginInfoBroadCastReceiver");
        // putExtra takes the parsed object, so User must be Serializable or Parcelable for this
        // call to compile.
        intent.putExtra("UserLoginInfo", user);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendCredentials(int credentials) {
        Log.i("EldeLinReceiver", "receiveWithCredentals: " + credentials);
        Intent intent = new Intent("mobile.i77.com.cn.ququcashier.CredentialsBroadcastReceiver");
        intent.putExtra("credentials", credentials);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendAppMenus(String extra) {
        Log.i("EldeLinReceiver", "reciveWithUserAppMenus: " + extra);
        Type type = new TypeToken<AppMenus>() {}.getType();
        AppMenus appMenus = new Gson().fromJson(extra, type);

        Intent intent = new Intent("mobile.i77.com.cn.ququcashier.AppMenusBroadCastReceiver");
        intent.putExtra("appMenus", appMenus);
        broadcastManager.sendBroadcast(intent);
    }

}
