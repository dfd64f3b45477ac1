/*
 * Shows a pay-code receipt image for one order and lets the user save or share it. The order
 * passed to start travels as a serializable extra and is read back in onCreate. It is then handed
 * to ScreenReceiptPayCodeView, which calls its listener when its screenshot bitmap is ready, and
 * that bitmap is shown in an image view sized from the screen width. Saving goes through the
 * pay-code view, and sharing opens a dialog fragment built from the same order.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.SelectShareCombOrderDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ScreenReceiptPayCodeView;

public class OrderPayCodeActivity  extends BaseActivity {
    private CustomButtonTop actionBar;

    private View saveButton;
    private View shareButton;
    private ImageView imageView;
    private ScreenReceiptPayCodeView payCodeView;
    private SellerOrderDetailInfo orderInfo;
    /**
     * Puts the order under the "tag_data" key that onCreate reads back. FLAG_ACTIVITY_CLEAR_TOP
     * makes an instance already in the task come forward, and the activities above it are closed.
     */
    public static void start(Context context, SellerOrderDetailInfo orderInfo) {
        Intent intent = new Intent(context, OrderPayCodeActivity.class);
        intent.putExtra("tag_data", orderInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpaycode);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        imageView = (ImageView) findViewById(R.id.imageView);
        saveButton = findViewById(R.id.saveBtn);
        shareButton = findViewById(R.id.sendView);
        payCodeView = (ScreenReceiptPayCodeView) findViewById(R.id.screenshotReceiptPayCodeView);
        // Callers must launch through start so this extra is set, because every field shown below
        // is read from orderInfo.
        orderInfo = (SellerOrderDetailInfo) getIntent().getSerializableExtra("tag_data");

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width;
        // Display.getSize(Point) exists only from API 13 (HONEYCOMB_MR2), so older devices use the
        // deprecated getWidth instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        // The preview image is 1.1 times as high as the screen is wide
        int height = (int)(width * 1.1);
        // With a 1080-pixel-wide screen the height becomes (int)(1080 * 1.1) = 1188 pixels. The
        // existing params object is changed and set again so the view lays itself out with the new
        // height.
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.height = height;
        imageView.setLayoutParams(para);

        payCodeView.setParam(orderInfo.getOrderId(), orderInfo.getAmount(), orderInfo.getOrderGuid(), orderInfo.getPayeeShopName(), orderInfo.getPayFriendName(), orderInfo.getProduct());
        payCodeView.setOnListener(new ScreenReceiptPayCodeView.OnReceiptBitmapListener() {
            @Override
            public void onBitmapReady(Bitmap screenshotBitmap) {
                // The callback's own argument is not used. The bitmap is fetched again from
                // payCodeView, so the view must already hold it when it calls back.
                imageView.setImageBitmap(payCodeView.getScreenShotBitmap());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for 2000 ms so quick repeated taps cannot start
                // several saves. The no-argument Handler uses the main thread's looper, because
                // this runs in a click handler.
                saveButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setEnabled(true);
                    }
                }, 2000);
                payCodeView.saveScreenshot();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog gets the same order object read from the intent, not a reloaded
                // copy.
                SelectShareCombOrderDialogFragment.newInstance(orderInfo).showIn(getSupportFragmentManager());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
