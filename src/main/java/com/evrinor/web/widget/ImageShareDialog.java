/*
 * Inflates the share layout into the base sheet's contentContainer, hides the targets the
 * constructor flags leave out, and sends each tap through onClick to ShareHelper with the bitmap
 * given at construction. Both WeChat rows follow the one showWeChat flag; chat and moments differ
 * only in the target code passed to shareBitmapToWx. Every target and the cancel button close the
 * sheet after a tap.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.ShareHelper;

/**
 * Bottom sheet sharing one image to WeChat (chat or moments), QQ or Alipay; the ctor flags pick
 * which targets show.
 */
public class ImageShareDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {

    private final Bitmap bitmap;
    private final ShareHelper shareHelper;

    public ImageShareDialog(Activity activity, Bitmap bitmap, boolean showWeChat, boolean showQQ, boolean showAlipay, String title) {
        super(activity);
        this.bitmap = bitmap;
        this.shareHelper = new ShareHelper(activity);
        LayoutInflater.from(activity).inflate(R.layout.selsharecomborderview, contentContainer);
        findViewById(R.id.shareWeixinLayout).setVisibility(showWeChat ? View.VISIBLE : View.GONE);
        findViewById(R.id.shareWeixinFriendLayout).setVisibility(showWeChat ? View.VISIBLE : View.GONE);
        findViewById(R.id.shareQQLayout).setVisibility(showQQ ? View.VISIBLE : View.GONE);
        findViewById(R.id.shareAlipayLayout).setVisibility(showAlipay ? View.VISIBLE : View.GONE);
        findViewById(R.id.shareWeixinLayout).setOnClickListener(this);
        findViewById(R.id.shareWeixinFriendLayout).setOnClickListener(this);
        findViewById(R.id.shareQQLayout).setOnClickListener(this);
        findViewById(R.id.shareAlipayLayout).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    public void setOnDismissListener(com.bigkoo.pickerview.listener.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    public void show() {
        super.show();
    }

    /**
     * @param timeline moments instead of a chat
     * @param dismiss  whether the sheet closes afterwards
     */
    public void shareToWeChat(boolean timeline, boolean dismiss) {
        // Target code 2 is moments and 1 is a chat, matching onClick, which passes timeline true
        // for shareWeixinFriendLayout and false for shareWeixinLayout.
        shareHelper.shareBitmapToWx(bitmap, timeline ? 2 : 1);
        if (dismiss) dismiss();
    }

    public void shareToQQ(boolean zone, boolean dismiss) {
        shareHelper.shareBitmapToQq(bitmap);
        if (dismiss) dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareWeixinLayout) {
            shareToWeChat(false, true);
        } else if (v.getId() == R.id.shareWeixinFriendLayout) {
            shareToWeChat(true, true);
        } else if (v.getId() == R.id.shareQQLayout) {
            shareToQQ(false, true);
        } else if (v.getId() == R.id.shareAlipayLayout) {
            shareHelper.shareImageToZfb(bitmap);
            // Alipay has no helper method with a dismiss flag, so the sheet is closed here
            // directly.
            dismiss();
        } else {
            // Any other view reaching here, in practice cancelBtn, only closes the sheet.
            dismiss();
        }
    }
}
