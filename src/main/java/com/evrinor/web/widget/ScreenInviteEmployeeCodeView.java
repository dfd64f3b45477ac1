/*
 * Scrollable invite card that shows a shop's name, logo and a QR code for its share link, and can
 * save its whole content as a JPEG in the background. setQrCodeString fills the views from a
 * ShopQrCodeInfo, loading the logo with Picasso and building the QR bitmap through the
 * application. saveScreenshot draws the full scroll content into a bitmap and hands it to
 * SaveBitmapTask, which writes it under a random file name and shows a toast on success. Every
 * constructor runs initView because the other methods rely on the bound views.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.qrcode.ShopQrCodeInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.UUID;

public class ScreenInviteEmployeeCodeView extends ScrollView {

    ImageView qrCodeView;
    ImageView avatarView;
    TextView shopNameView;

    /**
     * Share link from the last info passed in; it is also the text encoded into the QR code.
     */
    private String shareUrl = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenInviteEmployeeCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(attrs);
    }

    public ScreenInviteEmployeeCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(attrs);
    }

    public ScreenInviteEmployeeCodeView(Context context) {
        super(context);

        this.initView(null);
    }

    public void setQrCodeString(final ShopQrCodeInfo shopQrCodeInfo) {

        // A null info leaves all views as they were.
        if(shopQrCodeInfo != null)
        {
            this.shareUrl = shopQrCodeInfo.getShareUrl();
            this.shopNameView.setText(shopQrCodeInfo.getShopName());
            Picasso.get().load(shopQrCodeInfo.getShopLogo()).into(this.avatarView);

            // If building the QR bitmap fails, the error is printed and the QR view keeps its old
            // image, while the name and logo have already been updated.
            try {
                qrCodeView.setImageBitmap(WebApplication.getInstance().createQrCodeBitmap(this.shareUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveScreenshot()
    {
        // Adding up the child heights gives the full scrolled height, not the visible height; for
        // example, one child 1200px tall in an 800px window gives a 1200px bitmap. This must run
        // after layout, because createBitmap rejects a zero width or height.
        int height = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            height += this.getChildAt(i).getHeight();
        }
        // 绘制为图片并在后台保存
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        SaveBitmapTask saveBitmapTask = new SaveBitmapTask();
        saveBitmapTask.execute(bitmap);
    }

    private void initView(AttributeSet attrs)
    {
        LayoutInflater.from(this.getContext()).inflate(com.evrinor.web.R.layout.activity_screenshot_inviteemployee, this);

        this.qrCodeView = (ImageView)this.findViewById(R.id.qrCodeView);
        this.avatarView = (ImageView)this.findViewById(R.id.avatarView);
        this.shopNameView = (TextView)this.findViewById(R.id.shopNameView);
    }

    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // Success means the save util returned a non-null result; the random UUID name keeps
            // each save from overwriting an earlier one.
            return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), (UUID.randomUUID().toString()) + ".jpg", bitmaps[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed save shows no message.
            if(result)
            {
                MessageUtil.showShortToast(getContext(), "保存成功");
            }
        }
    }
}
