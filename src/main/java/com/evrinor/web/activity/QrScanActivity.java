/*
 * Runs a camera QR scanner on top of BaseCaptureActivity and also decodes a QR code from a chosen
 * gallery image. onCreate sets the layout and a Handler that calls reScan for message 2333.
 * onResume finds the views and connects the overlay to the base class's cameraManager. When the
 * base class reports a decode through dealDecode, the screen beeps and finishes with RESULT_OK,
 * carrying the text and barcode format. The menu button opens MultiImageSelectorActivity. Its
 * result is decoded by decodeImageFile, which downsamples the image, builds an RGBLuminanceSource
 * from its pixels and runs QRCodeReader.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.evrinor.web.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.qrcode.QRCodeReader;
import com.evrinor.web.util.MessageUtil;

import java.util.Hashtable;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class QrScanActivity extends BaseCaptureActivity {

	private SurfaceView previewView;
	private AutoScannerView scannerView;
	/**
	 * Holds this activity so the anonymous listeners and the message dialogs can use it as their
	 * context.
	 */
	private Activity activity = this;
	private Button menuButton;
	private Button topButton;

	// 相册选择返回
	private int selectImageRequestCode = 0x65;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		// Returning false lets the Handler also run its own handleMessage after this callback.
		decodeHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Log.i("QrScanActivityDecode", "handleMessage: " + msg.what);
				if (msg.what == decodeMessageWhat) {
					reScan();
				}
				return false;
			}
		});
	}

	private Handler decodeHandler;
	/**
	 * Only messages with this what value trigger reScan; all others are just logged.
	 */
	private final int decodeMessageWhat = 2333;

	@Override
	protected void onResume() {
		super.onResume();
		// initViews runs on every resume, so the views are looked up and the listeners set again
		// each time. The overlay gets cameraManager after super.onResume has run.
		this.initViews();
		if (this.scannerView != null) {
			this.scannerView.setCameraManager(this.cameraManager);
		}
	}

	@Override
	public SurfaceView getSurfaceView() {
		// Before initViews has set the field, this looks the view up and returns it without
		// storing it.
		if (this.previewView == null) {
			return (SurfaceView) this.findViewById(R.id.preview_view);
		}
		return this.previewView;
	}

	@Override
	public void dealDecode(Result result, Bitmap barcode, float scaleFactor) {
		this.playBeepSoundAndVibrate(true, false);

		Intent param = new Intent();
		// Callers read the extras "capture" and "codetype". ReBindCardActivity compares "codetype"
		// with BarcodeFormat.QR_CODE.name().
		param.putExtra("capture", result.getText());
		param.putExtra("codetype", result.getBarcodeFormat().toString());

		this.setResult(RESULT_OK, param);
		this.finish();
	}

	private void initViews() {
		this.previewView = (SurfaceView) this.findViewById(R.id.preview_view);
		this.scannerView = (AutoScannerView) this.findViewById(R.id.autoScannerView);
		this.menuButton = (Button) this.findViewById(R.id.mMenuButton);
		this.menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, MultiImageSelectorActivity.class);

				intent.putExtra("show_camera", true);
				intent.putExtra("select_count_mode", 0);

				startActivityForResult(intent, selectImageRequestCode);

			}
		});

		this.topButton = (Button) this.findViewById(R.id.mTopButton);
		this.topButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == selectImageRequestCode) {

			// A missing intent or a missing "select_result" list shows a message dialog and stops
			// here.
			if (data == null || data.getStringArrayListExtra("select_result") == null) {
				MessageUtil.showMessageDialog(activity, "该功能即将上线");
				return;
			}

			List<String> paths = data.getStringArrayListExtra("select_result");

			// Only the first selected path is decoded. A non-null result shows the same dialog as
			// above. On failure, decodeImageFile has already shown its own "invalid QR code"
			// dialog.
			Result rawResult = decodeImageFile(paths.get(0));
			if (rawResult != null) {
				MessageUtil.showMessageDialog(activity, "该功能即将上线");
				return;
			}

		}
	}

	/**
	 * Returns null for an empty path or for any exception during loading or decoding.
	 */
	protected Result decodeImageFile(String path) {
		Result rawResult = null;

		if (!TextUtils.isEmpty(path)) {
			try {
				Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();

				hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
				// returns no bitmap.
				options.inJustDecodeBounds = true;
				Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);

				options.inJustDecodeBounds = false;

				// The sample size is the height divided by 200, truncated, with a minimum of 1. A
				// 1000-pixel-tall image gives 5, so it is decoded at about a fifth of its size.
				// Images under 400 pixels tall stay at full size.
				int be = (int) (options.outHeight / (float) 200);
				if (be <= 0)
					be = 1;
				options.inSampleSize = be;
				scanBitmap = BitmapFactory.decodeFile(path, options);

				int[] pixels = logPixels(scanBitmap);

				RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);

				// HybridBinarizer turns the luminance into black and white for QRCodeReader. If no
				// QR code is found, decode throws and the catch below handles it.
				BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

				QRCodeReader reader = new QRCodeReader();
				rawResult = reader.decode(bitmap1, hints);

			} catch (Exception e) {
				Log.i("getScanResult", "scanningImage: " + e.toString());
				MessageUtil.showMessageDialog(activity, "无效的二维码");
			}
		}
		return rawResult;
	}

	/**
	 * Copies every pixel, row by row, into an array of width × height ARGB ints, which
	 * RGBLuminanceSource needs. It also writes one debug log line per pixel, so a 200×150 image
	 * logs 30,000 lines.
	 */
	private int[] logPixels(Bitmap bitmap) {
		// 创建pix数组用于存储每个像素点的颜色数据

		int bitmap_w = bitmap.getWidth();
		int bitmap_h = bitmap.getHeight();

		int[] pixels = new int[bitmap_w * bitmap_h];
		// 使用getPixels()获取图片中的所有像素点，并存储到pixels数组
		bitmap.getPixels(pixels, 0, bitmap_w, 0, 0, bitmap_w, bitmap_h);
		// 上面的getwidth()获取的是bitmap的宽度，即像素点个数，也就是数组的长度。同理，getheight() 获取的高度
		// 遍历pixels里面的数据，并打印
		int R = 0;
		int G = 0;
		int B = 0;
		for (int i = 0; i < pixels.length; i++) {
			// 这个就是每个点的颜色数据，即ARGB,
			// 分别是透明度，红色（Red）数值，绿色（Green）数值，蓝色(Blue)数值。
			int clr = pixels[i];
			// For the pixel 0xFF336699 these masks and shifts give r=51, g=102 and b=153.
			R = (clr & 0x00ff0000) >> 16;
			G = (clr & 0x0000ff00) >> 8;
			B = clr & 0x000000ff; // 取低两位
			Log.d("tag", "r=" + R + ",g=" + G + ",b=" + B);
		}
		return pixels;
	}
}
