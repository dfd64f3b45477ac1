/*
 * A scrollable shop poster showing the shop name, a merchant-type label and a QR code for the
 * shop's product URL, with the shop avatar as the center image; it can be saved as a JPEG.
 * setUserInfo fills the text. setQrCodeString starts ShopAvatarLoadTask, which reads the avatar
 * and product URL from WebApplication's shop info and shows the finished QR bitmap. saveScreenshot
 * renders the full scroll content and writes it in ShopQrSaveTask.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.ImageSaveUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.QrCodeUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 功能描述:店铺二维码海报 <br/>
 */
public class ScreenShopQrCodeView extends ScrollView {

    private String qrCodeString = null;

    ImageView qrCodeView;
    RoundedImageView mainImageView;
    TextView shopNameView;
    TextView merchantView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenShopQrCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public ScreenShopQrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ScreenShopQrCodeView(Context context) {
        super(context);
        initViews(null);
    }

    public void setQrCodeString(String qrCodeString,String url) {
        this.qrCodeString = qrCodeString;

        new ShopAvatarLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
    }

    public void setUserInfo(User user){

        // A null or empty shop name falls back to the user name.
        if(user.getShopName()!=null && !user.getShopName().equals("")){
            shopNameView.setText(user.getShopName());
        }else{
            shopNameView.setText(user.getUserName());
        }

        // A merchant type of exactly "2" selects the first label, and any other value selects the
        // second.
        if(user.getMerchantType().equals("2")){
            merchantView.setText("认证商户");
        }else{
            merchantView.setText("小微商户");
        }

    }

    private class ShopAvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap res;
            Bitmap portraitBitmap = null;
            try {

                // This is a blocking Picasso load. An IOException is printed and leaves
                // portraitBitmap null.
                portraitBitmap = Picasso.get().load(WebApplication.getInstance().getShopInfo().getAvatar()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the avatar download failed, the bundled portrait drawable is used, so the QR code
            // always gets a center image.
            if(portraitBitmap==null){
                portraitBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.portrait);
            }
            Bitmap qrCodeBitmap = QrCodeUtil.createQrCode(WebApplication.getInstance().getShopInfo().getProductsUrl(), portraitBitmap);
            res=qrCodeBitmap;

            return res;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The QR bitmap is only shown here. No listener is notified in this view.
            qrCodeView.setImageBitmap(bitmap);

        }
    }

    /**
     * The capture logic is written inline here. Its height is the sum of the children's heights,
     * so everything in the scroll content is included; it needs a laid-out view with a non-zero
     * size.
     */
    public void saveScreenshot() {

        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < getChildCount(); i++) {
            h += getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(getWidth(), h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));

        new ShopQrSaveTask().execute(new Bitmap[]{bitmap});
    }

    private class ShopQrSaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Each save gets a fresh UUID .jpg name. A non-null returned path means success, which
            // shows the toast.
            return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                MessageUtil.showShortToast(getContext(), "保存成功");
            }
        }
    }

    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.activity_screenshot_shopqrcode, this);

        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
        mainImageView = (RoundedImageView) findViewById(R.id.mainImageView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        merchantView = (TextView) findViewById(R.id.merchantView);

        // DensityUtil is initialised during construction with this view's context.
        DensityUtil.init(getContext());
    }
}
