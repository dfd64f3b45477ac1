/*
 * Compresses and uploads a list of local images to Qiniu storage in parallel, then reports all
 * their URLs together. upload() shows a progress dialog and starts ImageTokenTask. On a status "1"
 * response, uploadAll saves the token and starts one CompressTask per image; each task scales and
 * JPEG-encodes its file and passes the bytes to uploadBytes. Every image shares the one token
 * field and updates its own UpImage progress, state and server URL. The success callback fires
 * once every image in the list shows progress 100, while a failure on any single image reports
 * onUploadFailed.
 */
package cn.com.talrolor.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.BitmapUtil;
import com.evrinor.web.util.MessageUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ImageUploader {

	public interface UploadCallback{
		public void onUploadSuccess(ArrayList<String> imageUrl);
		public void onUploadFailed();
	}
	private UploadCallback callback;
	private int maxWidth;
	private int maxHeight;
	private UploadManager uploadManager;
	private ArrayList<UpImage> images;
	Context context;
	ProgressDialog progressDialog;
	public ImageUploader(Context ctx, ArrayList<UpImage> list, UploadCallback callback)
	{
        this(ctx, list, 0, 0, callback);
	}

	public ImageUploader(Context ctx, ArrayList<UpImage> list, int maxWidth, int maxHeight, UploadCallback callback){
		images = list;
		context  = ctx;
		this.callback = callback;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		
		uploadManager = new UploadManager();
		
		// Both limits must be positive to be used; otherwise the screen's pixel size becomes the
		// limit.
		if(maxWidth > 0 && maxHeight > 0){
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}else{
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			this.maxWidth = metrics.widthPixels;
			this.maxHeight = metrics.heightPixels;
		}
	}
	private class ProgressListener implements UpProgressHandler{

        private UpImage image;
        public ProgressListener(UpImage image){
            this.image = image;
        }
		@Override
		public void progress(String key, double percent) {
			// Writes the reported value, truncated to int, only when it differs from what the
			// image already holds.
			if(percent != image.getProgress()){
			    System.out.println("up key:"+key+"|percent:"+percent);
			    image.setProgress((int)percent);
			}
			
		}

    }

	public void upload(){
		progressDialog = ProgressDialog.show(context, "", "上传照片中", true, true, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialog.cancel();
			}
		});
		// Like each CompressTask, this task runs on its own newly created cached thread pool.
		new ImageTokenTask().executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}
	private QiniuToken token ;
	private void uploadAll(QiniuToken token){
		if(images != null && images.size() > 0){
			for(UpImage image : images){
				this.token = token;
				uploadImage(image);
			}
		}
	}
 

	private void uploadImage(UpImage image){
		new CompressTask().executeOnExecutor(Executors.newCachedThreadPool(), new UpImage[] {image});
	}
	public boolean uploadBytes(final UpImage image, byte[] bytes){
		// The state is set to 2 before the put, to 1 after a successful response and to 0 after a
		// failed one.
		image.setUpStates(2);
		final String key = UUID.randomUUID()+"";
		uploadManager.put(bytes, key, token.getUptoken(), new UpCompletionHandler() {

			@Override
			public void complete(String responseKey,ResponseInfo info, JSONObject response) {
				// Any response that is not OK counts as a failure.
				if(!info.isOK()){
					System.out.println("error："+info.error);
			        image.setUpStates(0);
			        if(ImageUploader.this.callback != null){
                        ImageUploader.this.callback.onUploadFailed();
                    }
			        progressDialog.dismiss();
			        return;
				}
				image.setServerUrl(token.getDomain()+key);
                image.setProgress(100);
                image.setUpStates(1);
				ArrayList<String> tmp = new ArrayList<String>();
				boolean allFinished = false;
				// Scans in list order and stops at the first image below 100, so the URL list is
				// complete only when the loop never breaks. With three images where the second is
				// at 40, the scan stops there and no callback is made. The image that finishes
				// last is the one whose completion triggers onUploadSuccess.
				for(UpImage image : images){
				    allFinished = image.getProgress() == 100;
				    if(!allFinished){
				        break;
				    }
				    tmp.add(image.getServerUrl());
				}
                if(allFinished && ImageUploader.this.callback != null){
                    ImageUploader.this.callback.onUploadSuccess(tmp);
                    progressDialog.dismiss();
                    
                }
                System.out.println("上传结果："+info+"|key:"+responseKey+"|jsonobject:"+response);
			}
			
		}, new UploadOptions(null, null, false, new ProgressListener(image), null));
		return true;
	}
	
	
	private class CompressTask extends AsyncTask<UpImage, Void, byte[]>{
		private UpImage image;
		@Override
		protected byte[] doInBackground(UpImage... params) {
			// The image is kept in a field so onPostExecute can pass it to uploadBytes together
			// with the bytes. A null image yields null bytes, and that image is never uploaded.
			image = params[0];
			if(image == null){
				return null;
			}
			Bitmap bitmap = BitmapUtil.loadBitmap(image.getFilePath());
			byte[] result = null;
			int w  = bitmap.getWidth();
			int h = bitmap.getHeight();
			int sw = w;
			int sh = h;
			//按比例缩放
			if(w > maxWidth){
				sw = maxWidth;
				sh = maxWidth * h / w ;
			}
			System.out.println("w:"+w+"|h:"+h+"|sw:"+sw+"|sh:"+sh);
			Bitmap scaledbm = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
			if(scaledbm != bitmap){
				bitmap.recycle();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			scaledbm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			result = baos.toByteArray();
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			if(result != null){
				uploadBytes(image, result);
			}
		}
		
	}
	private class ImageTokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>>{

		@Override
		protected BaseEntry<QiniuToken> doInBackground(Void... params) {
			WebApi webApi =new HttpApiClient();
			try {
				return webApi.getQiniuToken();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BaseEntry<QiniuToken> result) {
			super.onPostExecute(result);
			// A null result comes from an exception in the background. It and a non-"1" status
			// both end in onUploadFailed and a dismissed dialog, and a non-"1" status first shows
			// the server message as a toast.
			if(result != null){
			    if(result.getStatus().equals("1")){
	                uploadAll(result.getData());
	                return;
	            }else{
	                MessageUtil.showShortToast(context, result.getMsg());
	            }
			}
			if(ImageUploader.this.callback != null){
				ImageUploader.this.callback.onUploadFailed();
			}
			progressDialog.dismiss();
		}
	}
}
