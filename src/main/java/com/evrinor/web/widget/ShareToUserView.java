/*
 * Share sheet for a server-supplied ShareInfo that also offers three extra actions: the ad list,
 * the invite QR code, and copying the share URL. The platform list decides which of the qq, weixin
 * and weixin friend rows appear, and alipay stays hidden. Title and content are URL-decoded once
 * in the constructor and kept in fields that the delayed runnable reads. The ad and QR actions
 * first check the user's ID status and send a user with status 0 to the ID card screen instead.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.activity.AdvertisementListActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.invite.InviteCodeActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShareToUserView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;
    private View acShareLayout;
    private View qrcodeLayout;
    private View copyUrlLayout;

    private ShareInfo shareInfo;
    /**
     * These fields are set in the constructor's try block. If one decode call throws, that field
     * and the ones after it stay null.
     */
    private String title;
    private String avatar;
    private String content;
    private String shareUrl;

    private ShareHelper shareSdk;
    private Context context;

    public ShareToUserView(Activity context, ShareInfo shareInfo) {
        super(context);
        // getPlatform() must be non-null. Names are lowercased and joined with no separator, so
        // ["QQ","WxAppMessage"] gives "qqwxappmessage".
        String platform = "";
        for (String s : shareInfo.getPlatform()) {
            platform += s.toLowerCase();
        }
        this.context = context;
        this.shareInfo = shareInfo;

        LayoutInflater.from(context).inflate(R.layout.selshareapptouserview, contentContainer);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);
        cancelButton = findViewById(R.id.cancelBtn);
        acShareLayout = findViewById(R.id.acShareLayout);
        qrcodeLayout = findViewById(R.id.qrcodeLayout);
        copyUrlLayout = findViewById(R.id.copyUrlLayout);

        // All four share rows start hidden. Only rows matched in platform are shown again, and
        // alipay never is.
        qqLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);

        platform = platform.toLowerCase();
        // Each check is a substring match on the joined string, so any name that contains "qq"
        // anywhere shows the qq row.
        if (platform.contains("qq")) {
            qqLayout.setVisibility(View.VISIBLE);
        }
        if (platform.contains("wxappmessage")) {
            weixinLayout.setVisibility(View.VISIBLE);
        }
        if (platform.contains("timeline")) {
            weixinFriendLayout.setVisibility(View.VISIBLE);
        }
        try {
            // URLDecoder turns "+" into a space and %XX escapes into UTF-8 text, so "Hi%20there+x"
            // becomes "Hi there x". Only UnsupportedEncodingException is caught here: malformed
            // escapes throw IllegalArgumentException, and a null title or content throws
            // NullPointerException.
            title = URLDecoder.decode(shareInfo.getTitle(), "utf-8");
            // The avatar and share URL are stored as given, without decoding.
            avatar = shareInfo.getAvatar();
            content = URLDecoder.decode(shareInfo.getContent(), "utf-8");
            shareUrl = shareInfo.getShareUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // context is declared as Activity, so this test passes for any non-null context, and all
        // eight listeners are set here.
        if (context instanceof Activity) {
            shareSdk = new ShareHelper(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
            acShareLayout.setOnClickListener(this);
            qrcodeLayout.setOnClickListener(this);
            copyUrlLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            // The share action runs 600 ms later, after dismiss() has already been called below. Every
            // branch reads the click only from the view id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ad row: a user with ID status 0 goes to the ID card screen with argument 8,
                    // and any other status opens the ad list.
                    if (view.getId() == R.id.acShareLayout) {
                        if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                            Introduct_IdCardActivity.start(context, 8);
                        } else {
                            AdvertisementListActivity.start(context);
                        }
                    }
                    // QR row: the same status-0 redirect applies, and return ends the runnable.
                    // Otherwise the invite code screen opens only when shareInfo is non-null.
                    if (view.getId() == R.id.qrcodeLayout) {
                        if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                            Introduct_IdCardActivity.start(context, 8);
                            return;
                        }
                        if (shareInfo != null)
                            InviteCodeActivity.start(context, shareInfo);
                    }
                    // Copy row: this skips the ID status check and reads shareInfo.getShareUrl()
                    // again at run time, then shows a short toast on context.
                    if (view.getId() == R.id.copyUrlLayout) {
                        if (shareInfo != null) {
                            WebApplication.getInstance().copyToClipboard(shareInfo.getShareUrl());
                            MessageUtil.showShortToast(context, "复制成功");
                        }
                    }
                    // The share rows use the decoded fields. The weixin row uses the no-flag link
                    // call, and the weixin friend row uses the plain link call.
                    if (view.getId() == R.id.shareQQLayout) {
                        shareSdk.shareToQq(avatar, title, content, shareUrl);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        shareSdk.shareWebPageToZfb(avatar, title, content, shareUrl, 0);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        shareSdk.shareWebLinkWxNoFlag(avatar, title, content, shareUrl);
                    }
                    if (view.getId() == R.id.shareWeixinFriendLayout) {
                        shareSdk.shareWebLinkWx(avatar, title, content, shareUrl);
                    }
                }
            }, 600);
            dismiss();
        }
    }
}
