/*
 * Starts FriendPayCodeActivity in transparent mode, so the code bitmap is shared and the screen
 * closes unseen.
 */
package com.evrinor.web.activity.receiptcard;

import android.content.Context;

import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

public class FriendPayCodeTransparentActivity extends FriendPayCodeActivity {
    public static void startTransparent(Context context, FriendItem friendItem) {
        start(context, friendItem, true);
    }
}
