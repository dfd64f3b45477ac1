/*
 * Uploads an image byte array as an avatar in two stages. A background request fetches an upload
 * token, and the Qiniu UploadManager sends the bytes under a random UUID key. A second background
 * request then submits the resulting URL to the server. The loading dialog shown by upload stays
 * up through both stages and is dismissed on every exit path, while the caller learns the outcome
 * through UploadCallback. uploadedUrl is written in the Qiniu completion handler and read by
 * SaveAvatarTask, so the second stage depends on the first having succeeded.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AvatarUploader{
    byte[] imageData;
    Context context;
    UploadCallback callback;
    Dialog progressDialog;
    /**
     * Set only after Qiniu reports success: it is the domain from the token response followed by
     * the UUID key, and it is the value onSuccess hands to the caller.
     */
    private String uploadedUrl = null;
    /**
     * When true and shopId is positive, SaveAvatarTask submits the URL through submitRegistration
     * instead of checkCode.
     */
    Boolean useShopId = false;
    int shopId = 0;
    /**
     * Passes false for useShopId, so uploads built this way take the checkCode branch in
     * SaveAvatarTask.
     */
    public  AvatarUploader(Context context, byte[] imageData, UploadCallback callback){
        this(context,imageData,callback,false);
    }

    public AvatarUploader(Context context, byte[] imageData, UploadCallback callback,Boolean useShopId){
        this.context = context;
        this.callback = callback;
        this.imageData = imageData;
        this.useShopId = useShopId;
    }

    /**
     * Only matters when useShopId is true; the default of 0 fails the shopId>0 test.
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void upload(){
        // Created here and dismissed by whichever stage ends the flow, either on failure or after
        // the server save.
        progressDialog = LoadingDialogHelper.showLoadingDialog(context,"上传头像中", true);
        progressDialog.show();
        // Starts the chain; each later step is launched from UploadTask.onPostExecute.
        new UploadTask().executeOnExecutor(Executors.newCachedThreadPool());
    }


    private class UploadTask extends AsyncTask<Void,Void,BaseEntry<QiniuToken>>{

        @Override
        protected com.evrinor.web.model.ResponseModel.BaseEntry<QiniuToken> doInBackground(Void... voids) {
            WebApi webApi = new HttpApiClient();
            try {
                // Any exception during the token request is printed and turned into a null result,
                // which onPostExecute treats as failure.
                com.evrinor.web.model.ResponseModel.BaseEntry<QiniuToken> quiToken = webApi.getQiniuToken();


                return quiToken;
            } catch (ExError exError) {
                exError.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final com.evrinor.web.model.ResponseModel.BaseEntry<QiniuToken> result) {
            super.onPostExecute(result);
            // A null result or any status other than "1" ends the flow here: the dialog is
            // dismissed, an error dialog is shown and onFailure is called.
            if(result == null || !result.getStatus().equals("1")){
                progressDialog.dismiss();
                MessageUtil.showMessageDialog(context,"上传出错");
                notifyFailure();
            }else {
                //生成默认的七牛
                UploadManager uploadManager = new UploadManager();
                // A fresh UUID string per upload is the object key; the same string is appended to
                // the domain to form uploadedUrl.
                final String fileKey = UUID.randomUUID()+"";
                // The final null passes no extra upload options to Qiniu's put.
                uploadManager.put(imageData, fileKey, result.getData().getUptoken(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {

                                // On a failed Qiniu response the flow stops with the same handling
                                // as a bad token. The dialog is dismissed only on this path,
                                // because on success it stays up until SaveAvatarTask finishes.
                                if (!info.isOK()) {
                                    progressDialog.dismiss();
                                    MessageUtil.showMessageDialog(context,"上传出错");
                                    notifyFailure();
                                }else {
                                    // Plain concatenation: domain D and key K give D immediately
                                    // followed by K, so any separator must already end the domain.
                                    uploadedUrl = result.getData().getDomain()+fileKey;
                                    new SaveAvatarTask().executeOnExecutor(Executors.newCachedThreadPool(),uploadedUrl);
                                }

                                System.out.println("上传结果："+info+"|key:"+key+"|jsonobject:"+jsonObject);
                            }
                        }, null);


            }
        }
    }

    /**
     * Callback is optional, so failure paths call this helper instead of the callback directly.
     */
    private void notifyFailure(){
        if (callback != null){
            callback.onFailure();
        }
    }
    private class SaveAvatarTask extends AsyncTask<String,Void,BaseEntry>{
        @Override
        protected BaseEntry doInBackground(String... strings) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                // Both branches pass the uploaded URL from strings[0]. The shop branch sends
                // shopId as a decimal string first, the URL third, and null for the other seven
                // arguments.
                com.evrinor.web.model.ResponseModel.BaseEntry responseModel = useShopId && shopId>0?appUserApi.submitRegistration(shopId + "",null,strings[0],null,null,null,null,null,null):appUserApi.checkCode(strings[0]);

                return responseModel;
            }catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry baseEntry) {
            super.onPostExecute(baseEntry);
            // Dismissed before the status check so the dialog closes on both outcomes; success
            // needs status "1", compared from the constant side so a null status counts as
            // failure.
            progressDialog.dismiss();
            if (baseEntry == null || !"1".equals(baseEntry.getStatus())){
                MessageUtil.showMessageDialog(context,"上传失败");
                notifyFailure();
            }else {
                if (callback != null){
                    callback.onSuccess(uploadedUrl);
                }

            }
        }
    }

    /**
     * onSuccess receives uploadedUrl; onFailure carries no detail because the error text has
     * already been shown in a dialog.
     */
    public interface UploadCallback{
        void onSuccess(String url);
        void onFailure();
    }
}
