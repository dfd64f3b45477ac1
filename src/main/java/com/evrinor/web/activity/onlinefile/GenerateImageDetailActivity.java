/*
 * Shows a bitmap full-screen in a zoomable PhotoView and closes on a tap on the image or the
 * background. The bitmap is handed over through the static field image, which show sets just
 * before starting the activity and onCreate reads; a null bitmap starts nothing.
 */
package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.evrinor.web.activity.BaseActivity;

import com.evrinor.web.R;

public class GenerateImageDetailActivity extends BaseActivity {
    public static void show(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            System.out.println("scaleBitmap bitmap w:" + bitmap.getWidth() + "|" + bitmap.getByteCount());
            image = bitmap;
            Intent intent = new Intent(context, GenerateImageDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the latest bitmap passed to show and keeps it after this screen closes.
     */
    private static Bitmap image;
    private View bgView;
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_excel_image);
        bgView = findViewById(R.id.bgView);
        photoView = (PhotoView) findViewById(R.id.photoView);
        photoView.setImageBitmap(image);
        bgView.setOnClickListener(v -> GenerateImageDetailActivity.this.finish());
        photoView.setOnClickListener(v -> GenerateImageDetailActivity.this.finish());
    }
}
