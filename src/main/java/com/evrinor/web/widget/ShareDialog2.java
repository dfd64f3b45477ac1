/*
 * Passes its arguments to the share popup in that popup's order, with the link before the content
 * and the image after it, and shows the popup on request.
 */
package com.evrinor.web.widget;

import android.app.Activity;

/**
 * 分享弹窗：标题、图片、内容、链接、可分享的平台（如 "wxappmessage|qq|timeline"）
 */
public class ShareDialog2 extends SharePopup {

    public ShareDialog2(Activity context, String title, String imgUrl, String content, String url,
                        String platforms) {
        super(context, title, url, content, imgUrl, platforms);
    }

    public void showDialog() {
        show();
    }
}
