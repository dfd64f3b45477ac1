/*
 * Shows a dialog with a user's avatar, name, area and QR code, and lets the user save the visible
 * card as a JPEG image. setUserInfo must be called before the dialog is first shown, because
 * onCreate reads userInfo only once to fill the views and start QrCodeTask. The save button draws
 * the capture container into a bitmap on the calling thread, then SaveBitmapTask writes it to the
 * application's image folder in the background and shows a toast on success.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.QrCodeUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;

public class QrCodeDialog extends Dialog {
    UserCenterInfo userInfo;
    Context context;
    RoundedImageView avatarView;
    ImageView qrCodeView;
    TextView shopNameView;
    TextView areaView;
    View saveButton;

    ViewGroup captureLayout;//保存生成长图的容器
    public QrCodeDialog(Context context) {
        super(context, R.style.CoreDialogStyle);
        this.context = context;
    }

    public void setUserInfo(UserCenterInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mineqrcode);
        captureLayout = findViewById(R.id.saveBitMapLayout);
        saveButton = findViewById(R.id.saveView);
        avatarView = findViewById(R.id.photoView);
        qrCodeView = findViewById(R.id.qrCodeView);
        shopNameView = findViewById(R.id.shopNameView);
        areaView = findViewById(R.id.areaView);
        if (userInfo != null) {
            Picasso.get().load(userInfo.getAvatar()).into(avatarView);
            shopNameView.setText(userInfo.getName());
            areaView.setText(userInfo.getAreaName());
            // Runs on a newly created cached pool rather than the task's default executor; the
            // empty String array is never read by doInBackground.
            new QrCodeTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    public void saveImage() {
        // The layout is rendered on the calling thread before the task starts, so only the file
        // write happens in the background.
        new SaveBitmapTask().execute(captureLayout());
    }
    /**
     * 将容器内容绘制成位图
     * */
    public Bitmap captureLayout() {
        ViewGroup layout = this.captureLayout;
        // The bitmap height is the sum of the child heights, not the container's own height, so
        // children of 200 and 300 px give a 500 px tall bitmap. Bitmap.createBitmap throws if the
        // width or summed height is 0, for example before layout.
        int h = 0;
        // 累加子视图高度
        for (int i = 0; i < layout.getChildCount(); i++) {
            h += layout.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // A random UUID name makes each save a new file, and success means the save returned a
            // non-null result.
            return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(),
                    UUID.randomUUID().toString() + ".jpg", params[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A failed save shows no message.
            if (aBoolean) {
                MessageUtil.showShortToast(getContext(), "保存成功");
            }
        }
    }

    private class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                // Picasso's synchronous get() loads the avatar on this worker thread and embeds it
                // in the QR code; an IOException leaves the result null.
                Bitmap avatarBitmap = Picasso.get()
                        .load(userInfo.getAvatar()).
                        get();
                bitmap = QrCodeUtil.createQrCode(userInfo.getQrCode(), avatarBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Bitmap qrBitmap = bitmap;
            // If the download or QR generation failed, the portrait drawable is shown instead.
            if (qrBitmap == null){
                qrBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait);
            }
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }
}
