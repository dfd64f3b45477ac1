// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), which no registry serves.
// No push channel runs here; a delivered broadcast (e.g. from a test) is handed to the callbacks.
// The intent carries EXTRA_KIND (one of the KIND_ values), EXTRA_TITLE, EXTRA_SUMMARY (the message
// content for KIND_MESSAGE) and EXTRA_EXTRA_MAP (a HashMap<String, String>, given to the
// notification callbacks that take a map; the others get it as JSON text).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_KIND = "push_kind";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_SUMMARY = "push_summary";
    public static final String EXTRA_EXTRA_MAP = "push_extra_map";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";

    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION = "notification";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_NOTIFICATION_CLICKED_NO_ACTION = "notification_clicked_no_action";
    public static final String KIND_NOTIFICATION_IN_APP = "notification_in_app";
    public static final String KIND_NOTIFICATION_REMOVED = "notification_removed";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the SDK's receiver, which reads Aliyun's own push broadcasts, this stub
        // dispatches only on EXTRA_KIND, so an intent with a missing or unknown kind reaches no
        // callback.
        String kind = intent.getStringExtra(EXTRA_KIND);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        @SuppressWarnings("unchecked")
        Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra(EXTRA_EXTRA_MAP);
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        String extraJson = new JSONObject(extraMap).toString();
        if (KIND_MESSAGE.equals(kind)) {
            onMessage(context, new CPushMessage(title, summary));
        } else if (KIND_NOTIFICATION.equals(kind)) {
            onNotification(context, title, summary, extraMap);
        } else if (KIND_NOTIFICATION_OPENED.equals(kind)) {
            onNotificationOpened(context, title, summary, extraJson);
        } else if (KIND_NOTIFICATION_CLICKED_NO_ACTION.equals(kind)) {
            onNotificationClickedWithNoAction(context, title, summary, extraJson);
        } else if (KIND_NOTIFICATION_IN_APP.equals(kind)) {
            // This stub always passes openType 0 and a null activity and URL, whereas the SDK
            // passes the notification's own open type, activity and URL.
            onNotificationReceivedInApp(context, title, summary, extraMap, 0, null, null);
        } else if (KIND_NOTIFICATION_REMOVED.equals(kind)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
