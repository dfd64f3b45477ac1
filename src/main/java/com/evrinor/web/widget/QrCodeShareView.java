/*
 * Share sheet for a ShopQrCodeInfo record. It reuses the common share layout and hides the alipay
 * and weixin friend rows. A tap on a share row posts a ShareHelper web-link share to run 600 ms
 * later, then dismisses right away. Every share sends the record's logo URL with "_120x120"
 * appended, plus its title, content and share URL. The cancel button only dismisses.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.qrcode.ShopQrCodeInfo;
import com.evrinor.web.R;

public class QrCodeShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;
    private ShopQrCodeInfo qrCodeInfo;

    private ShareHelper shareSdk;
    private Context context;

    /**
     * Accepts any Context. shareSdk and the click listeners exist only when it is an Activity;
     * otherwise tapping a row does nothing.
     */
    public QrCodeShareView(Context context, ShopQrCodeInfo qrCodeInfo) {
        super(context);
        this.context = context;
        this.qrCodeInfo = qrCodeInfo;

        LayoutInflater.from(context).inflate(R.layout.selshareappview, contentContainer);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);
        // Both hidden rows still get listeners below, so their branches in onClick run only if the
        // rows become visible.
        alipayLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.cancelBtn);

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
            // The title is read at tap time. Content and share URL are read when the runnable runs
            // 600 ms later, so a change to qrCodeInfo in between affects only those two.
            final String title = qrCodeInfo.getShareTitle();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String content = qrCodeInfo.getShareContent();
                    String shareUrl = qrCodeInfo.getShareUrl();
                    if (view.getId() == R.id.shareQQLayout) {
                        // The suffix is appended to the raw logo value, so "logo/abc" becomes
                        // "logo/abc_120x120".
                        shareSdk.shareToQq(qrCodeInfo.getShareLogo() + "_120x120", title, content, shareUrl);
                    }
                    if (view.getId() == R.id.shareWeixinFriendLayout) {
                        shareSdk.shareToWxFriends(qrCodeInfo.getShareLogo() + "_120x120", title, content, shareUrl);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        // The trailing 0 is passed through unchanged to ShareHelper.
                        shareSdk.shareWebPageToZfb(qrCodeInfo.getShareLogo() + "_120x120", title, content, shareUrl, 0);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        shareSdk.shareWebLinkWxNoFlag(qrCodeInfo.getShareLogo() + "_120x120", title, content, shareUrl);
                    }
                }
            }, 600);
            dismiss();
        }
    }
}
