/*
 * Shows a bottom sheet of share targets chosen by the apps string and hands the stored title,
 * link, description and image to ShareHelper when a target is tapped. The constructor hides all
 * four targets, then shows each one whose key appears in apps. A tap schedules the matching
 * ShareHelper call and dismisses the sheet at once.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.api.impl.ShareHelper;

public class SharePopup extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private ShareHelper shareApi;
    private Context context;

    private View qqLayout;
    private View alipayLayout;
    private View weixinLayout;
    private View weixinFriendLayout;
    private View cancelButton;

    private String shareLink, shareTitle, shareDesc, shareImage;

    public SharePopup(final Activity context, final String title, final String link, final String desc,
                      final String image, final String apps) {
        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selshareappview, contentContainer);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);
        cancelButton = findViewById(R.id.cancelBtn);

        qqLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);

        // Matching is by case-insensitive substring: apps "QQ,Timeline" becomes "qq,timeline",
        // which shows the QQ row and the shareWeixinFriendLayout row and leaves the
        // shareWeixinLayout row hidden. apps must be non-null.
        String appsName = apps.toLowerCase();
        if (appsName.contains("qq")) {
            qqLayout.setVisibility(View.VISIBLE);
        }
        if (appsName.contains("wxappmessage")) {
            weixinLayout.setVisibility(View.VISIBLE);
        }
        if (appsName.contains("timeline")) {
            weixinFriendLayout.setVisibility(View.VISIBLE);
        }

        //设置事件监听
        shareTitle = title;
        shareLink = link;
        shareDesc = desc;
        shareImage = image;
        // ShareHelper and all click listeners are set up only inside this check.
        if (context instanceof Activity) {
            shareApi = new ShareHelper(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.cancelBtn) {
            /*
             * 点击取消按钮事件
             */
            dismiss();
        } else {
            // new Handler() binds to the calling thread's Looper, here the UI thread running the
            // click, and the share call runs 600 ms later, after dismiss below has been called.
            // view is final so the runnable can pick the target by its id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getId() == R.id.shareQQLayout) {
                        shareApi.shareToQq(shareLink, shareTitle, shareDesc, shareImage);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        shareApi.shareWebPageToZfb(shareLink, shareTitle, shareDesc, shareImage, 0);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        shareApi.shareWebLinkWxNoFlag(shareLink, shareTitle, shareDesc, shareImage);
                    }
                    if (view.getId() == R.id.shareWeixinFriendLayout) {
                        shareApi.shareWebLinkWx(shareLink, shareTitle, shareDesc, shareImage);
                    }
                }
            }, 600);

            //取消分享弹窗
            dismiss();
        }
    }
}
