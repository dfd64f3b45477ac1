/*
 * Share sheet for a payment receipt. It builds a title from the order amount and a shortened
 * product name, then shares the order's share URL along with the current user's avatar and shop
 * name through ShareHelper. As in the other share views, the share call runs 600 ms after the tap
 * on a Handler, and the sheet is dismissed immediately. The alipay and weixin friend rows are
 * hidden, and the weixin friend row gets no click listener.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.R;

public class ReceiptShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Receipt receipt;

    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;

    private ShareHelper shareSdk;
    private Context context;

    public ReceiptShareView(Activity context, Receipt receipt) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.selshareappview, contentContainer);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);
        cancelButton = findViewById(R.id.cancelBtn);

        // Both rows are hidden, and only alipay gets a listener below.
        alipayLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);

        this.receipt = receipt;

        // context is declared as Activity, so this test passes for any non-null context.
        if (context instanceof Activity) {
            shareSdk = new ShareHelper(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            // receipt.getOrderinfo() must be non-null here, since every later step reads from it.
            OrderInfo orderInfo = receipt.getOrderinfo();
            String product = "";
            // A product longer than 8 chars keeps its first 8 plus "...", so "ABCDEFGHIJ" becomes
            // "ABCDEFGH...". A null or empty product leaves "". Length counts UTF-16 units.
            if (orderInfo.getProduct() != null && !orderInfo.getProduct().equals("")) {
                if (orderInfo.getProduct().length() > 8)
                    product = orderInfo.getProduct().substring(0, 8) + "...";
                else
                    product = orderInfo.getProduct();
            }
            // When the receipt has images, "图" is appended, with " | " before it only if product
            // text exists: "" gives "图" and "Tea" gives "Tea | 图".
            if (receipt.getHasImages()) {
                if (product.length() > 0) product += " | ";
                product += "图";
            }
            // %.2f needs getAmount() to return a floating-point value and uses the default
            // locale's decimal mark. For example, 12.5 with "Tea" gives "12.50(Tea)".
            final String title = String.format("%.2f(%s)", orderInfo.getAmount(), product);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The content and avatar come from the app-wide user info when the runnable
                    // runs, not from the receipt. getUserInfo() and getAvatar() must then be
                    // non-null.
                    String content = WebApplication.getInstance().getUserInfo().getShopName();
                    String shareUrl = orderInfo.getShareUrl();
                    System.out.println("shareUrl:" + shareUrl);

                    if (view.getId() == R.id.shareQQLayout) {
                        // The avatar's "_250x250" becomes "_100x100", and a URL without it passes
                        // unchanged. The shop name plus a fixed suffix fills the title slot, while
                        // the amount title goes in the content slot.
                        shareSdk.shareToQq(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100"), content + "发起了一个微订单付款请求", title, shareUrl);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        shareSdk.shareWebPageToZfb(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100"), content + "发起了一个微订单付款请求", title, shareUrl, 0);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        shareSdk.shareWebLinkWxNoFlag(WebApplication.getInstance().getUserInfo().getAvatar().replace("_250x250", "_100x100"), content + "发起了一个微订单付款请求", title, shareUrl);
                    }
                }
            }, 600);
            dismiss();
        }
    }
}
