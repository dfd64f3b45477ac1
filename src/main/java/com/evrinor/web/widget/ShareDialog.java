package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;

/**
 * The share popup (SharePopup) for a link with a title, content and icon, offering WeChat, WeChat
 * Moments and QQ; open() shows it.
 */
public class ShareDialog extends SharePopup {

    public ShareDialog(Context context, String title, String content, String icon, String url) {
        // The context must be an Activity. SharePopup takes the url before content and icon,
        // unlike this constructor.
        super((Activity) context, title, url, content, icon, "wxappmessage|timeline|qq");
    }

    public void open() {
        show();
    }
}
