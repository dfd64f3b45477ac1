/*
 * Shrinks an image file to at most the screen width, encodes it as JPEG and sends it through the
 * avatar upload API under a caller-given key. setFile must run before the task executes, because
 * it fills filePath, uploadKey and the display metrics that doInBackground reads. onSuccess passes
 * the server's data string to the callback only when the response status is "1"; a null result or
 * any other status ends without a callback.
 */
package cn.com.talrolor.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.BitmapUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

public class FileUploadTask extends LoadingTask<Void, BaseEntry<String>> {
	public interface FileUploadCallback {
		public void onUploadSuccess(String filePath);
	}

	File file;
	long fileSize;
	private DisplayMetrics metrics;
	private String filePath;
	private DataOutputStream outputStream = null;
	private String lineEnd = "\r\n";
	private String twoHyphens = "--";
	private String boundary = "*****";
	private FileUploadCallback callback;
	private String uploadKey;

	public FileUploadTask(Context ctx, int resId, int percent) {
		super(ctx, resId, percent);
	}

	public void setCallback(FileUploadCallback callback) {
		this.callback = callback;
	}

	public void setFile(String filePath, String key) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		this.filePath = filePath;
		uploadKey = key;
		file = new File(filePath);
		fileSize = file.length();
	}

	@Override
	public BaseEntry<String> doInBackground(Void... arg0) {
		Bitmap bitmap = BitmapUtil.loadBitmap(filePath);
		byte[] result = null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int sw = w;
		int sh = h;
		// 按比例缩放
		if (w > metrics.widthPixels) {
			sw = metrics.widthPixels;
			sh = metrics.widthPixels * h / w;
		}
		System.out.println("w:" + w + "|h:" + h + "|sw:" + sw + "|sh:" + sh
				+ "|dm.widthPixels:" + metrics.widthPixels);
		Bitmap scaledbm = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		// createScaledBitmap can return the same instance when the size is unchanged, so the
		// original is recycled only when a new bitmap was made.
		if (scaledbm != bitmap) {
			bitmap.recycle();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaledbm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		result = baos.toByteArray();
		AppUserApi api = new AppUserApiImpl();
		try {
			return api.uploadAvatar(uploadKey, result);
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onSuccess(BaseEntry<String> result) {
		if (result != null && result.getStatus().equals("1")) {
			if(callback != null){
				callback.onUploadSuccess(result.getData());
			}
		}

	}
}
