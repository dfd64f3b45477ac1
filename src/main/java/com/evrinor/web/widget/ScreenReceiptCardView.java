/*
 * A scrollable receipt-card poster that shows a shop name, a payer name and a QR code, and can
 * save its whole content as a JPEG. setQrCodeString fills the text and starts LoadQrCodeTask. That
 * task builds the QR bitmap in its background step, then puts it in qrCodeView and passes it to
 * onListener. saveScreenshot renders the view into a bitmap on the calling thread, writes it in
 * SaveScreenshotTask, and reports the resulting file or null to saveListener. The child views are
 * looked up once in initViews, so every setter relies on the constructor having run it.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.QrCodeUtil;

import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * description: 收款名片
 */
public class ScreenReceiptCardView extends ScrollView {

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Told of the file each saveScreenshot wrote. */
    public interface ScreenshotSaveListener {
        void onSaved(java.io.File file);
    }

    /**
     * Optional callback set through setOnSaveListener; it is called once after each save attempt.
     */
    private ScreenshotSaveListener saveListener;

    public void setOnSaveListener(ScreenshotSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    private String qrCodeString = null;


    OnBitmapReadyListener onListener;

    public OnBitmapReadyListener getOnListener() {
        return onListener;
    }

    public void setOnListener(OnBitmapReadyListener onListener) {
        this.onListener = onListener;
    }

    ImageView qrCodeView;

    TextView shopNameView;
    TextView commissionPayerView;
    View userLayout;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenReceiptCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public ScreenReceiptCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ScreenReceiptCardView(Context context) {
        super(context);
        initViews(null);
    }

    /**
     * userLayout is made visible before the fields are filled. The QR string is handed to the task
     * as its only parameter.
     */
    public void setQrCodeString(String qrCodeString, String commissionPayer,String shopName) {
        userLayout.setVisibility(VISIBLE);
        this.shopNameView.setText(shopName);
        this.qrCodeString = qrCodeString;
        this.commissionPayerView.setText(commissionPayer);
        new LoadQrCodeTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[]{this.qrCodeString});

    }

    private class LoadQrCodeTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // The background step passes null as the third argument, so no center image is
            // requested.
            Bitmap res = QrCodeUtil.createQrCode(params[0], 800, null);

            return res;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The bitmap arrives in the post-execute step, and only then is it shown and passed to
            // onListener.
            qrCodeView.setImageBitmap(bitmap);

            if (onListener != null) {
                onListener.onBitmapReady(bitmap);
            }

        }
    }

    /**
     * The height is the sum of the children's heights, so the image covers the full scroll
     * content, not only the visible part. For example, a 1080-wide view whose child is 2400 tall
     * gives a 1080x2400 bitmap. Bitmap.createBitmap throws on a zero width or height, so call this
     * only after layout.
     */
    public Bitmap getScreenShotBitmap() {
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < getChildCount(); i++) {
            h += getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(getWidth(), h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void saveScreenshot() {
        // The bitmap is captured here, before the task starts, so it reflects the view as it is at
        // call time.
        new SaveScreenshotTask().execute(new Bitmap[]{getScreenShotBitmap()});
    }

    private class SaveScreenshotTask extends AsyncTask<Bitmap, Void, Boolean> {
        private String savedPath;

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // A random UUID name keeps each save from overwriting an earlier one. A null path
            // counts as failure.
            savedPath = new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]);
            return savedPath != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                MessageUtil.showShortToast(getContext(), "已存入相册");
            }
            if (saveListener != null) {
                // The listener is called even when the save failed, and then it receives null
                // instead of a File.
                saveListener.onSaved(savedPath != null ? new java.io.File(savedPath) : null);
            }
        }
    }

    private void initViews(AttributeSet attrs) {
        // The layout is inflated as this ScrollView's child, which must happen before the
        // findViewById calls below.
        inflate(getContext(), R.layout.activity_screenshot_receiptcard, this);

        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);

        shopNameView = (TextView) findViewById(R.id.shopNameView);//店铺名称
        commissionPayerView = (TextView) findViewById(R.id.commissionPayerView);//贡献人
        userLayout = findViewById(R.id.userLayout);
    }
}
