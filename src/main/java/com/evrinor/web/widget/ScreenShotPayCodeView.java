/*
 * A scrollable pay-code screenshot view showing a shop name, a name and a friend name above a QR
 * code that carries a fixed center icon; it can be saved as a JPEG. setQrCodeString fills the
 * text, reveals userLayout, and starts PayCodeQrLoadTask. That task decodes the icon, builds the
 * QR bitmap, shows it and passes it to onListener. saveScreenshot captures the full content on the
 * calling thread and writes it in PayCodeSaveTask.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * 功能描述:付款码截图 <br/>
 */
public class ScreenShotPayCodeView extends ScrollView {

    public interface OnPayCodeBitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    private String qrCodeString = null;

    OnPayCodeBitmapListener onListener;

    public OnPayCodeBitmapListener getOnListener() {
        return onListener;
    }

    public void setOnListener(OnPayCodeBitmapListener onListener) {
        this.onListener = onListener;
    }

    ImageView qrCodeView;
    TextView shopNameView;
    TextView orderMoneyView;
    TextView nameView;
    TextView friendNameView;
    View userLayout;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenShotPayCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public ScreenShotPayCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ScreenShotPayCodeView(Context context) {
        super(context);
        initViews(null);
    }

    /**
     * userLayout becomes visible only once this is called. The string is stored and then passed as
     * the task's single parameter.
     */
    public void setQrCodeString(String qrCodeString, String shopName, String name, String friendName) {
        this.qrCodeString = qrCodeString;
        userLayout.setVisibility(VISIBLE);
        this.shopNameView.setText(shopName);
        nameView.setText(name);
        friendNameView.setText(friendName);

        new PayCodeQrLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[]{this.qrCodeString});
    }

    private class PayCodeQrLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // The center icon is decoded from resources on every load, in the background step
            // together with QR generation.
            Bitmap headerBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.paycode_center_icon);
            Bitmap res = QrCodeUtil.createQrCode(params[0], 800, headerBtimap);
            return res;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Showing the bitmap and notifying the listener both happen in the post-execute step,
            // so the listener receives the same bitmap that is displayed.
            qrCodeView.setImageBitmap(bitmap);

            if (onListener != null) {
                onListener.onBitmapReady(bitmap);
            }

        }
    }

    public void saveScreenshot() {
        // The screenshot is taken at call time, on the calling thread, and only the file write
        // runs in the task.
        new PayCodeSaveTask().execute(new Bitmap[]{getScreenShotBitmap()});
    }

    private class PayCodeSaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // The file gets a random UUID .jpg name in the app's image save path, and a non-null
            // returned path means success.
            return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                MessageUtil.showShortToast(getContext(), "保存成功");
            }
        }
    }

    /**
     * Width is the view's width and height is the sum of its children's heights, for example
     * 1080x2400 for one 2400-tall child. It needs a laid-out view, because createBitmap rejects a
     * zero size.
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

    private void initViews(AttributeSet attrs) {
        // The layout must be inflated as the child before the lookups below can find its views.
        inflate(getContext(), R.layout.activity_screenshot_paycode, this);

        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        orderMoneyView = (TextView) findViewById(R.id.orderMoneyView);
        friendNameView = (TextView) findViewById(R.id.friendNameView);
        nameView = (TextView) findViewById(R.id.nameView);
        userLayout = findViewById(R.id.userLayout);
    }
}
