/*
 * Share sheet for a shop's ShareInfo with its own layout. Only the weixin and weixin friend rows
 * can appear, chosen from the platform list. The qq and alipay rows stay hidden even though they
 * get click listeners. Title and content are URL-decoded once in the constructor into fields. A
 * share-row tap posts the matching ShareHelper link call 600 ms later on a Handler.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShopShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;

    private ShareInfo shareInfo;
    private String title;
    private String avatar;
    private String content;
    private String shareUrl;

    private ShareHelper shareSdk;
    private Context context;

    public ShopShareView(Activity context, ShareInfo shareInfo) {
        super(context);
        // getPlatform() must be non-null. Names are lowercased and joined with no separator, so
        // ["WxAppMessage","Timeline"] gives "wxappmessagetimeline".
        String platform = "";
        for (String s : shareInfo.getPlatform()) {
            platform += s.toLowerCase();
        }
        this.context = context;
        this.shareInfo = shareInfo;

        LayoutInflater.from(context).inflate(R.layout.selshareguangshopapptouserview, contentContainer);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);
        cancelButton = findViewById(R.id.cancelBtn);

        // All rows start hidden, and only the two weixin rows can be turned on below.
        qqLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);

        platform = platform.toLowerCase();
        // These are substring matches on the joined string: "wxappmessage" shows the weixin row
        // and "timeline" shows the weixin friend row.
        if (platform.contains("wxappmessage")) {
            weixinLayout.setVisibility(View.VISIBLE);
        }
        if (platform.contains("timeline")) {
            weixinFriendLayout.setVisibility(View.VISIBLE);
        }
        // qq and alipay stay hidden whatever platform holds.
        qqLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);
        try {
            // Only UnsupportedEncodingException is caught. A null or malformed title or content
            // throws out of the constructor, and if decoding fails, later fields stay null.
            title = URLDecoder.decode(shareInfo.getTitle(), "utf-8");
            avatar = shareInfo.getAvatar();
            content = URLDecoder.decode(shareInfo.getContent(), "utf-8");
            shareUrl = shareInfo.getShareUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // context is declared as Activity, so this test passes for any non-null context.
        if (context instanceof Activity) {
            shareSdk = new ShareHelper(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            // The share is posted 600 ms after the sheet is dismissed by dismiss() below, so the
            // dismissal happens before the share.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The qq and alipay branches can run only if those hidden rows become visible
                    // and are tapped.
                    if (view.getId() == R.id.shareQQLayout) {
                        shareSdk.shareToQq(avatar, title, content, shareUrl);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        shareSdk.shareWebPageToZfb(avatar, title, content, shareUrl, 0);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        shareSdk.shareWebLinkWxNoFlag(avatar, title, content, shareUrl);
                    }
                    // The weixin friend row uses shareWebLinkWx, while the weixin row above uses
                    // the no-flag variant.
                    if (view.getId() == R.id.shareWeixinFriendLayout) {
                        shareSdk.shareWebLinkWx(avatar, title, content, shareUrl);
                    }
                }
            }, 600);
            dismiss();
        }
    }
}
