// Stand-in for the Meiqia customer-chat SDK (com.meiqia.core), which no registry serves.
// No chat service is reachable here, so there are never unread messages.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;

public class MQManager {

    private static final MQManager instance = new MQManager();

    public static MQManager getInstance(Context context) {
        return instance;
    }

    /** Hands the unread messages to the callback. */
    public void getUnreadMessages(OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<MQMessage>());
    }
}
