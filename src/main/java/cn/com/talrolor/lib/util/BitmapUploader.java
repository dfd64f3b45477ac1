/*
 * Uploads one in-memory bitmap to Qiniu storage and reports the resulting URL through a callback.
 * upload() shows a cancelable progress dialog and starts BitmapTokenTask, which encodes the bitmap
 * to PNG bytes and fetches an upload token in the background. The task's result handler stores the
 * token and hands the bytes to uploadBytes. The token and imageBytes fields carry that state
 * between the two steps, and the dialog is dismissed once the upload succeeds or fails.
 */
package cn.com.talrolor.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.MessageUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BitmapUploader {

	public interface BitmapUploadCallback{
		public void onUploadSuccess(String imageUrl);
		public void onUploadFailed();
	}
	private BitmapUploadCallback callback;
	private UploadManager uploadManager;
	Context context;
	ProgressDialog progressDialog;
	private Bitmap bitmap;
	public BitmapUploader(Context ctx, Bitmap bitmap, BitmapUploadCallback callback)
	{
		context  = ctx;
		this.callback = callback;
		this.bitmap = bitmap;
		uploadManager = new UploadManager();
	}

	public void upload(){
		progressDialog = ProgressDialog.show(context, "", "上传中", true, true, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialog.cancel();
			}
		});
		// Each call builds a fresh cached thread pool just for this task.
		new BitmapTokenTask().executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}
	private QiniuToken token ;
	private byte[] imageBytes;

	/**
	 * Needs token to be set first, as onPostExecute does. The object key is a random UUID string,
	 * and the reported URL is the token's domain followed by that key. It returns true at once,
	 * because the outcome arrives later through the completion handler.
	 */
	public boolean uploadBytes(byte[] bytes){
		final String key = UUID.randomUUID()+"";
		uploadManager.put(bytes, key, token.getUptoken(), new UpCompletionHandler() {

			@Override
			public void complete(String responseKey,ResponseInfo info, JSONObject response) {
				// Any response that is not OK is reported as a failure.
				if(!info.isOK()){
					System.out.println("error："+info.error);
			        if(BitmapUploader.this.callback != null){
                        BitmapUploader.this.callback.onUploadFailed();
                    }
			        progressDialog.dismiss();
			        return;
				}

		        BitmapUploader.this.callback.onUploadSuccess(token.getDomain()+key);
		        progressDialog.dismiss();
		        System.out.println("上传结果："+info+"|key:"+responseKey+"|jsonobject:"+response);
			}
			
		}, new UploadOptions(null, null, false, null, null));
		return true;
	}
	
	
	
	private class BitmapTokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>>{

		@Override
		protected BaseEntry<QiniuToken> doInBackground(Void... params) {
			WebApi webApi =new HttpApiClient();
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 does not change the bytes.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				imageBytes = baos.toByteArray();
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
			// A null result, which comes from an exception in the background, and a status other
			// than "1" both fall through to onUploadFailed. A non-"1" status also shows the server
			// message as a toast.
			if(result != null){
			    if(result.getStatus().equals("1")){
		        	token = result.getData();
		            uploadBytes(imageBytes);
		            return;
	            }else{
	                MessageUtil.showShortToast(context, result.getMsg());
	            }
			}
			if(callback != null){
				callback.onUploadFailed();
			}
			progressDialog.dismiss();
		}
	}
}
