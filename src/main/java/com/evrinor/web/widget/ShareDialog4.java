/*
 * Passes an empty image to the share popup, limits it to WeChat friends and Moments, and
 * showDialog displays it.
 */
package com.evrinor.web.widget;

import android.app.Activity;

/**
 * 分享链接弹窗：标题、内容、链接，分享到微信好友或朋友圈
 */
public class ShareDialog4 extends SharePopup {

    public ShareDialog4(Activity context, String title, String content, String url) {
        super(context, title, url, content, "", "wxappmessage|timeline");
    }

    public void showDialog() {
        show();
    }
}
