/*
 * Shows the shop's QR code for its products URL and lets the user save a rendered card image or
 * share a product-list link. Shop data comes from WebApplication.getShopInfo. The products URL is
 * drawn both into the plain ImageView and into ScreenShopQrCodeView, which also receives the
 * avatar and user info and produces the saved screenshot. The share link is built separately from
 * the "productlisturl" template in the app settings.
 */
package com.evrinor.web.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.widget.ScreenShopQrCodeView;
import com.evrinor.web.widget.UrlShareView;

public class ShopCodeActivity extends BaseActivity {

    private ImageView qrCodeView;
    private View saveButton;
    private View shareButton;
    private ScreenShopQrCodeView screenShopQrCodeView;
    private TextView shopNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcode);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        saveButton = findViewById(R.id.saveBtn);
        shareButton = findViewById(R.id.shareView);
        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
        screenShopQrCodeView = (ScreenShopQrCodeView) findViewById(R.id.screenShopQrCodeView);
        final User user = WebApplication.getInstance().getShopInfo();
        // Falls back to the user name when the shop name is null or empty.
        if (user.getShopName() == null || user.getShopName().equals("")) {
            shopNameView.setText(user.getUserName());
        } else {
            shopNameView.setText(user.getShopName());
        }
        // The same products URL feeds both QR renderings, so the on-screen code and the saved
        // image encode the same link.
        screenShopQrCodeView.setQrCodeString(user.getProductsUrl(), WebApplication.getInstance().getShopInfo().getAvatar());
        screenShopQrCodeView.setUserInfo(WebApplication.getInstance().getShopInfo());

        qrCodeView.setImageBitmap(WebApplication.createQrCodeBitmap(user.getProductsUrl()));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShopQrCodeView.saveScreenshot();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share title uses the raw shop name, without the user-name fallback used for
                // the header, and a shop-share label is appended to it.
                String shareTitle = WebApplication.getInstance().getShopInfo().getShopName();
                String urlFormat = WebApplication.getInstance().getAppSettings().get("productlisturl");
                // Fills the {sid} and {userid} placeholders in the template; for example,
                // "…?s={sid}&u={userid}" with sid "7" and user "42" becomes "…?s=7&u=42".
                String productUrl = urlFormat.replace("{sid}", WebApplication.getInstance().getShopInfo().getSId()).replace("{userid}", WebApplication.getInstance().getShopInfo().getUserId());
                new UrlShareView(ShopCodeActivity.this, shareTitle + "商店分享", "商店分享", productUrl).show();
            }
        });
    }
}
