/*
 * Passes the serializable "appMenus" extra of each broadcast to the callback given to setCallback.
 * Without a callback the menus are still stored in the field, but nothing is told.
 */
package com.evrinor.web.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinor.web.model.ResponseModel.AppMenus;

public class AppMenuBroadcastReceiver extends BroadcastReceiver {

    private AppMenus appMenus;
    private AppMenuCallback callback;

    public void setCallback(AppMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields null, which is passed on as it is.
        appMenus = (AppMenus) intent.getSerializableExtra("appMenus");
        if (callback != null) {
            callback.onAppMenusReceived(context, appMenus);
        }
    }

    public interface AppMenuCallback {
        void onAppMenusReceived(Context context, AppMenus appMenus);
    }
}
