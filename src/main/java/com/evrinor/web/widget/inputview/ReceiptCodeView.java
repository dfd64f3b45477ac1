/*
 * Shows a receipt code image sized from the screen width. `ScreenReceiptCardView` renders a card,
 * and once its bitmap is ready the flipper switches from the shimmer placeholder to the image.
 * Tapping the image or the share button saves a screenshot. The `isShare` flag, set just before
 * saving, makes the save callback either share the file or pass its absolute path to the
 * input-view action listener.
 */
package com.evrinor.web.widget.inputview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.widget.ScreenReceiptCardView;

import java.io.File;

public class ReceiptCodeView extends LinearLayout {

    private View rootLayout;

    private View imageLayout;
    private ViewFlipper viewFlipper;
    private ImageView imageView;
    private ShimmerFrameLayout shimmerView;
    private ScreenReceiptCardView screenshotReceiptCardView;
    private View shareView;
    /**
     * Set by whichever button started the save, and read in `onSaved` to choose between sharing
     * and sending the path.
     */
    private Boolean isShare=false;
    /**
     * Optional; when null, a save from tapping the image produces no further action.
     */
    private InputView.InputViewActionListener actionListener;

    public ReceiptCodeView(Context context) {
        super(context);

        inflate(context, com.evrinor.web.R.layout.inputview_receiptcodeview, this);

        rootLayout = findViewById(com.evrinor.web.R.id.rootLayout);
        imageLayout = findViewById(com.evrinor.web.R.id.imageLayout);
        viewFlipper = (ViewFlipper) findViewById(com.evrinor.web.R.id.viewFlipper);
        imageView = (ImageView) findViewById(com.evrinor.web.R.id.imageView);
        screenshotReceiptCardView = (ScreenReceiptCardView) findViewById(com.evrinor.web.R.id.screenshotReceiptCardView);
        shareView = findViewById(com.evrinor.web.R.id.shareView);
        shimmerView = (ShimmerFrameLayout) findViewById(com.evrinor.web.R.id.shimmer_view_container);
        // The shimmer placeholder repeats every 1500 ms from the start, with a linear mask, and
        // starts on its own.
        shimmerView.setDuration(1500);
        shimmerView.setRepeatMode(ValueAnimator.RESTART);
        shimmerView.setDropoff(0.6f);
        shimmerView.setBaseAlpha(0.4f);
        shimmerView.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerView.setAutoStart(true);

        // 获取屏幕宽度（像素）
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width;
        // From API 13 onward the display size comes from `getSize`; older versions use the
        // deprecated `getWidth`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);//兼容api13以前
            width = point.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }

        int rootLayoutWidth;
        // The root is 45% of the screen width, and the image is 1.357 times that width in height.
        // For example, a 1080 px screen gives a width of 486 px and a height of 659 px, after the
        // fraction is truncated.
        rootLayoutWidth = (int) (width * 0.45);

        int imageLayoutHeight = (int) (rootLayoutWidth * 1.357);//像素;

        // The root gets only the new width, while the image layout gets both the width and the
        // computed height.
        ViewGroup.LayoutParams imageLayoutLayoutParams = rootLayout.getLayoutParams();
        imageLayoutLayoutParams.width = rootLayoutWidth;
        rootLayout.setLayoutParams(imageLayoutLayoutParams);

        ViewGroup.LayoutParams imageViewLayoutParams = imageLayout.getLayoutParams();
        imageViewLayoutParams.width = rootLayoutWidth;
        imageViewLayoutParams.height = imageLayoutHeight;
        imageLayout.setLayoutParams(imageViewLayoutParams);

        screenshotReceiptCardView.setOnListener(new ScreenReceiptCardView.OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Child 1 of the flipper is taken here to be the image, replacing the placeholder
                // once the bitmap exists.
                viewFlipper.setDisplayedChild(1);

                Bitmap screenBitmap = screenshotReceiptCardView.getScreenShotBitmap();


                System.out.println("loadImageSuccess!!" + screenBitmap.getWidth() + "|" + screenBitmap.getHeight() + "|size:" + screenBitmap.getByteCount());
                imageView.setImageBitmap(screenshotReceiptCardView.getScreenShotBitmap());
            }
        });

        screenshotReceiptCardView.setOnSaveListener(new ScreenReceiptCardView.ScreenshotSaveListener() {
            @Override
            public void onSaved(File file) {
                // A null file does nothing. Otherwise `isShare` picks sharing through
                // `ImageSaveUtil`, or, when a listener is set, sends the saved file's absolute
                // path as text input.
                if (file != null && isShare)
                    ImageSaveUtil.shareFile(getContext(), file, false);
                else if(actionListener!=null&& file != null&&!isShare)
                    actionListener.onTextInput(file.getAbsolutePath());
            }
        });

        imageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before `saveScreenshot`, because the save callback reads it
                // to decide what to do with the file.
                isShare=false;
                screenshotReceiptCardView.saveScreenshot();
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare=true;
                screenshotReceiptCardView.saveScreenshot();
            }
        });
    }
    /**
     * Receives saved image paths as text input when the image itself is tapped.
     */
    public void setInputViewActionListener(InputView.InputViewActionListener listener) {
        this.actionListener = listener;
    }

}
