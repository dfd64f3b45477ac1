/*
 * Share sheet for any link, given a title and a shop name that becomes the content text. Shares go
 * through ShareHelper with the current user's avatar as the image and run 600 ms after the tap,
 * while the sheet is dismissed at once. The alipay row is hidden but keeps its listener.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.R;

public class UrlShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;
    private String title;
    private String content;
    private String shareUrl;

    private ShareHelper shareSdk;
    private Context context;

    /**
     * Accepts any Context. shareSdk and the listeners exist only when it is an Activity.
     */
    public UrlShareView(Context context, String title, String shopName, String shareUrl) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = shopName;
        this.shareUrl = shareUrl;

        LayoutInflater.from(context).inflate(R.layout.selshareappview, contentContainer);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        cancelButton = findViewById(R.id.cancelBtn);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);

        alipayLayout.setVisibility(View.GONE);

        if (context instanceof Activity) {
            shareSdk = new ShareHelper((Activity) context);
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
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The parameter is joined with "&", so it reads as an extra query parameter
                    // only when shareUrl already has one: "p?id=1" becomes "p?id=1&sceneType=3".
                    String shareUrl2 = shareUrl + "&sceneType=3";
                    System.out.println("shareUrl:" + shareUrl2);

                    if (view.getId() == R.id.shareQQLayout) {
                        // "_250x250" is replaced by "_100x100.jpg", so "u/a_250x250" becomes
                        // "u/a_100x100.jpg". getUserInfo() and getAvatar() must be non-null when
                        // the runnable runs.
                        shareSdk.shareToQq(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100.jpg"), title, content, shareUrl2);
                    }
                    if (view.getId() == R.id.shareWeixinFriendLayout) {
                        // Here the weixin friend row uses shareToWxFriends, and the weixin row
                        // below uses the no-flag link call.
                        shareSdk.shareToWxFriends(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100.jpg"), title, content, shareUrl2);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        shareSdk.shareWebPageToZfb(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100.jpg"), title, content, shareUrl2, 0);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        shareSdk.shareWebLinkWxNoFlag(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100.jpg"), title, content, shareUrl2);
                    }
                }
            }, 600);
            dismiss();
        }
    }
}
