/*
 * Runs a camera QR/barcode scanner on top of BaseCaptureActivity and delivers each decoded code in
 * one of two ways. Started by startCapture or startCaptureForReceipt, it returns text and format
 * to the caller through setResult and finishes. Started by startCaptureToCloseEvent, it posts a
 * ScanEvent on EventBus instead and stays open until a ScanEvent with close set arrives in
 * onScanEvent. Camera decodes arrive in dealDecode; gallery images come back in onActivityResult
 * and go through decodeImage. Both paths meet in handleScanResult. A receipt with order info
 * switches the layout to a payment view showing the amount and hides the gallery button.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.qrcode.QRCodeReader;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.event.scan.ScanEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.Hashtable;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CaptureActivity extends BaseCaptureActivity {

    private BeepManager beepManager;
    private boolean handled;
    private AutoScannerView scannerView;
    private SurfaceView previewView;
    private View payScaleLayout, normalScaleLayout, payMoneyLayout;
    private View alipayIcon, weixinIcon, yunIcon;
    private TextView moneyView;
    private ImageView torchView;
    private String lastResult;
    private CustomButtonTop actionBar;
    private Button cancelButton;
    private Receipt receipt;
    /**
     * Set only from the "tag_eventclose" extra; it selects EventBus delivery over setResult in
     * handleScanResult.
     */
    private boolean eventClose = false;

    public static void startCapture(Activity activity) {
        startCaptureForReceipt(activity, null);
    }

    /**
     * Results come back under request code 1; a null item gives the plain scanning layout.
     */
    public static void startCaptureForReceipt(Activity activity, Receipt item) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data_receipt", item);
        activity.startActivityForResult(intent, 1);
    }

    public static void startCaptureToCloseEvent(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This start uses startActivity, so no result is returned; the starter's simple class name
        // goes along so scan events can name their target.
        intent.putExtra("tag_eventclose", true);
        intent.putExtra("tag_targetclass", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        payScaleLayout = findViewById(R.id.payScaleLayout);
        normalScaleLayout = findViewById(R.id.normalScaleLayout);
        payMoneyLayout = findViewById(R.id.payMoneyLayout);
        moneyView = (TextView) findViewById(R.id.moneyView);
        alipayIcon = findViewById(R.id.alipayIconView);
        weixinIcon = findViewById(R.id.weixinIconView);
        yunIcon = findViewById(R.id.yunIconView);

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        scannerView = (AutoScannerView) findViewById(R.id.viewfinder_view);
        torchView = (ImageView) findViewById(R.id.tourchView);


        actionBar.setTopButtonText("取消");
        actionBar.setMenuButtonText("相册");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 marks the gallery pick in onActivityResult; select_count_mode 0
                // and show_camera are options passed to the image selector.
                Intent intent = new Intent(CaptureActivity.this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
                // 图片选择模式
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, 101);
            }
        });
        actionBar.setVisibility(View.VISIBLE);

        receipt = (Receipt) getIntent().getSerializableExtra("tag_data_receipt");
        eventClose = getIntent().getBooleanExtra("tag_eventclose", false);
        // The payment layout needs both a receipt and its order info; otherwise the normal scan
        // layout is shown and the gallery button stays visible.
        if (receipt != null && receipt.getOrderinfo() != null) {
            actionBar.setTitle("当面收款");
            actionBar.setMenuBtnVisible(false);
            payScaleLayout.setVisibility(View.VISIBLE);
            payMoneyLayout.setVisibility(View.VISIBLE);
            normalScaleLayout.setVisibility(View.GONE);
            // The amount is shown with two decimals, so 12.5 displays as 12.50.
            moneyView.setText(String.format("%.2f", receipt.getOrderinfo().getAmount()));
            alipayIcon.setVisibility(View.VISIBLE);
            weixinIcon.setVisibility(View.VISIBLE);
            yunIcon.setVisibility(View.VISIBLE);
        } else {
            payScaleLayout.setVisibility(View.GONE);
            payMoneyLayout.setVisibility(View.GONE);
            normalScaleLayout.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        torchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state doubles as the torch state: the icon and the
                // cameraManager torch both follow it.
                torchView.setSelected(!torchView.isSelected());
                if (torchView.isSelected())
                    torchView.setImageResource(R.drawable.scan_light_select);
                else
                    torchView.setImageResource(R.drawable.scan_light_nor);

                cameraManager.setTorch(torchView.isSelected());
            }
        });

        handled = false;

        beepManager = new BeepManager(this);
        // Registered here and unregistered in onDestroy, so ScanEvents reach this screen for its
        // whole life, including while paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume so the viewfinder gets the base class's current cameraManager
        // on every resume.
        scannerView.setCameraManager(cameraManager);

        lastResult = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Consume camera and focus key presses
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return previewView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEvent(ScanEvent event) {
        // Only events with close set end the screen. A non-empty fail message is toasted and the
        // finish is delayed by 2000 ms so the toast can be read; with no message the screen closes
        // at once.
        if (event.getClose()) {
            if (event.getFailMsg() != null && !event.getFailMsg().equals("")) {
                MessageUtil.showShortToast(this, event.getFailMsg());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            } else {
                finish();
            }
        }
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        beepManager.playBeepSoundAndVibrate(true, false);
        handleScanResult(rawResult);
    }

    private void handleScanResult(Result rawResult) {
        // In event mode the result is posted with its format name, text and the starter's class
        // name, and the screen stays open; otherwise the result is returned and the screen
        // finishes.
        if (eventClose) {
            ScanEvent event = new ScanEvent();
            event.setScanType(rawResult.getBarcodeFormat().toString());
            event.setResultStr(rawResult.getText());
            event.setTargetClass(getIntent().getStringExtra("tag_targetclass"));
            EventBus.getDefault().post(event);
        } else {
            returnScanResult(rawResult);
        }
    }


    private void returnScanResult(Result rawResult) {
        Intent intent = new Intent();
        // The caller reads the decoded text under "capture" and the format name under "codetype".
        intent.putExtra("capture", rawResult.getText());
        intent.putExtra("codetype", rawResult.getBarcodeFormat().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (data != null && data.getStringArrayListExtra("select_result") != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                // Only the first selected path is decoded; a null result has already been reported
                // by decodeImage, so nothing more happens.
                String path = pathList.get(0);
                Result result = decodeImage(path);
                if (result != null) {
                    handleScanResult(result);
                }
            }
        }
    }

    protected Result decodeImage(String path) {
        Result result = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image's dimensions, with no pixels decoded. The
                // second pass samples down by height / 200: 1600 px gives 8, and 150 px gives 0,
                // which is raised to 1. The decoder may round the sample size down to a power of
                // two.
                options.inJustDecodeBounds = true; // 先获取原大小
                Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false; // 然后按采样率解码图片
                int sampleSize = (int) (options.outHeight / (float) 200);
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }
                options.inSampleSize = sampleSize;
                scanBitmap = BitmapFactory.decodeFile(path, options);
                // ZXing reads luminance from the full ARGB pixel array of the sampled bitmap.
                RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), getBitmapPixels(scanBitmap));
                BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

                // Image decoding tries only QR codes, with UTF-8 as the content charset. Any
                // failure, such as no code found or an unreadable file, is caught below and shows
                // an invalid-code dialog with a null result.
                result = new QRCodeReader().decode(bitmap, hints);

            } catch (Exception e) {
                Log.i("getScanResult", "scanningImage: " + e.toString());
                MessageUtil.showMessageDialog(this, "无效的二维码");
            }
        }
        return result;

    }

    private int[] getBitmapPixels(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Pixels are read row by row with stride w into one w*h array of ARGB ints and returned
        // unchanged.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int px = pixels[i];
            // Channels come from the ARGB int by mask and shift: 0xFF336699 gives red 51, green
            // 102 and blue 153.
            int red = (px & 0x00ff0000) >> 16;
            int green = (px & 0x0000ff00) >> 8;
            int blue = px & 0x000000ff;
            Log.d("tag", "r=" + red + ",g=" + green + ",b=" + blue);
        }
        return pixels;
    }

}
