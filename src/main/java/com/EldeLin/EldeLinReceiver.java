/*
 * Receives push events from the Alibaba push SDK and routes them into the app. Notifications are
 * parsed into an ExtraInfo that may trigger voice playback through WebApplication. Opening a
 * notification either shows the pushed page for the current shop or starts a shop-switch dialog.
 * Custom messages are dispatched by title to PushBroadcaster, which rebroadcasts them locally, and
 * the remaining callbacks only log.
 */
package com.EldeLin;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.dialog.SwitchShopDialogActivity;
import com.evrinor.web.model.ResponseModel.push.ExtraInfo;
import com.evrinor.web.model.ResponseModel.push.FlowInfo;

import java.lang.reflect.Type;
import java.util.Map;

public class EldeLinReceiver extends MessageReceiver {
    private PushBroadcaster broadcaster;
    private LocalBroadcastManager broadcastManager;
    private final String firstCode = "2";
    private final String secondCode = "3";

    public EldeLinReceiver() {
        Log.i("EldeLinReceiver", "EldeLinReceiver: ");
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e("EldeLinReceiver", "Receive notification, title: " + title + ", summary: "
                + summary + ", extraMap: " + new Gson().toJson(extraMap));
        broadcastManager = LocalBroadcastManager.getInstance(context);
        handleExtras(extraMap);
    }

    // Type 1 plays the message text, type 9 plays the voice text of the flow info.
    public static void handleExtras(Map<String, String> extraMap) {
        Type type = new TypeToken<ExtraInfo>() {}.getType();
        Gson gson = new Gson();
        // Round-trips the string map through JSON so Gson can fill ExtraInfo's typed fields, such
        // as the numeric type, from string values; a null map serializes to "null" and parses back
        // to null, so nothing plays.
        ExtraInfo extraInfo = gson.fromJson(new Gson().toJson(extraMap), type);
        Log.i("EldeLinReceiver", "onNotification: " + extraInfo);
        // A type-1 push with a null message falls into the else branch and plays nothing, because
        // its type is not 9.
        if (extraInfo != null && extraInfo.getType() == 1 && extraInfo.getMsg() != null) {
            Log.i("EldeLinReceiver", "onNotification: " + extraInfo.getMsg());
            WebApplication.getInstance().playVoice(extraInfo.getMsg());
        } else {
            FlowInfo flowInfo = null;
            if (extraInfo != null && extraInfo.getType() == 9)
            {
                Log.i("EldeLinReceiver", "getType()==9: " + extraInfo.getType());

                flowInfo = extraInfo.getFlowInfo();
            }


            // Type 9 plays only when the flow info exists and its voice text is neither null nor
            // empty; types other than 1 and 9 play nothing.
            if (extraInfo != null && extraInfo.getType() == 9 &&flowInfo!=null&& flowInfo.get_Voice()!=null
                    &&!flowInfo.get_Voice().equals(""))
            {
                 WebApplication.getInstance().playVoice(flowInfo.get_Voice());
            }
        }
    }

    // Opens the pushed content directly when it belongs to the current shop, otherwise asks to switch shops.
    public static void handleShopSwitch(Context context, String extraMap) {
        Type type = new TypeToken<ExtraInfo>() {}.getType();
        Gson gson = new Gson();
        // Gson returns null for a null extraMap string, which ends the method before anything is
        // stored or opened.
        ExtraInfo extraInfo = gson.fromJson(extraMap, type);
        if (extraInfo == null) {
            return;
        }
        // The parsed info is stored on the application before branching, so it is set on both the
        // direct-open path and the switch-dialog path.
        WebApplication.getInstance().setPushExtraInfo(extraInfo);
        if(extraInfo.getAccountShopId()==WebApplication.getInstance().getUserInfo().getShopId()){
            WebApplication.getInstance().openPushPage(context);
        }else{
            SwitchShopDialogActivity.start(context, extraInfo.getAccountShopId());
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        String userInfo = cPushMessage.getContent();
        // The title is lowercased before matching, so "AppMenu", "APPMENU" and "appmenu" all
        // select the menu branch; any other title is ignored and its content is not parsed.
        String type = cPushMessage.getTitle().toLowerCase();
        Log.i("EldeLinReceiver", "onMessage: " + userInfo);
        Log.i("EldeLinReceiver", "onMessage: " + type);
        // The singleton keeps the context from its first creation, so this call's context is used
        // only when no instance exists yet.
        broadcaster = PushBroadcaster.getInstance(context);
        if (type.equals("appmenu")) {
            broadcaster.sendAppMenus(userInfo);
        }
        if (type.equals("credentials")) {
            // The content must be a decimal integer string such as "42"; anything else makes
            // Integer.parseInt throw NumberFormatException out of this callback.
            broadcaster.sendCredentials(Integer.parseInt(userInfo));
        }
        if (type.equals("user")) {
            broadcaster.sendUserInfo(userInfo);
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("EldeLinReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("EldeLinReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e("EldeLinReceiver", "onNotificationRemoved");
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("EldeLinReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        // Receives the extras as a raw JSON string rather than a map, so the string is handed
        // straight to Gson.
        handleShopSwitch(context, extraMap);
    }

}
