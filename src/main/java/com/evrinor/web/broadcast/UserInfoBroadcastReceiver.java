/*
 * Passes the serializable "UserLoginInfo" extra of each broadcast to the callback set by
 * setCallback. Each receipt is logged together with whether a callback is attached.
 */
package com.evrinor.web.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrinor.web.model.ResponseModel.User;

public class UserInfoBroadcastReceiver extends BroadcastReceiver {

    private User userInfo;
    private UserInfoCallback callback;

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A logged "null" shows that the broadcast arrived before a listener was set.
        Log.i("userInfoBroadcast", "onReceive: " + callback);
        userInfo = (User) intent.getSerializableExtra("UserLoginInfo");
        if (callback != null) {
            callback.onUserInfoReceived(context, userInfo);
        }
    }

    public interface UserInfoCallback {
        void onUserInfoReceived(Context context, User userInfo);
    }
}
