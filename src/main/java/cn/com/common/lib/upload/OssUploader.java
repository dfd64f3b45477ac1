/*
 * Uploads a list of files after fetching an upload token. start optionally shows a blocking
 * progress dialog and runs TokenTask in the background; on a success status uploadAll puts every
 * file through one UploadManager under a random key. Each completion callback records the file's
 * url under its local path in urls, and finish dismisses the dialog and reports to the listener,
 * either with the filled map or with failure. The failed flag and the size match between urls and
 * files decide when that report happens.
 */
package cn.com.common.lib.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.util.MessageUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Uploads files as they are (no compression) to the storage the upload token names; reports the
 * url of each file keyed by its local path once all are up.
 */
public class OssUploader {

    public interface OnUploadListener {
        void onUploadFailed();

        void onUploadSuccess(HashMap<String, String> oss_datas);
    }

    private final Context context;
    private final ArrayList<File> files;
    private final boolean showProgress;
    private final OnUploadListener listener;
    /**
     * Filled by the upload callbacks, keyed by local path; success is reported once it holds one
     * entry per file.
     */
    private final HashMap<String, String> urls = new HashMap<>();
    private ProgressDialog progressDialog;
    /**
     * Set by the first upload that does not answer 200, so the callbacks after it return early and
     * failure is reported only once.
     */
    private boolean failed;

    public OssUploader(Context context, ArrayList<File> files, boolean showProgress, OnUploadListener listener) {
        this.context = context;
        this.files = files;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    public void start() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, "", "上传文件中", true, false);
        }
        new TokenTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void finish(boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onUploadSuccess(urls);
        } else {
            listener.onUploadFailed();
        }
    }

    private void uploadAll(final QiniuToken token) {
        // With no files no callback would ever arrive, so success is reported at once with the
        // empty map.
        if (files.isEmpty()) {
            finish(true);
            return;
        }
        UploadManager uploadManager = new UploadManager();
        for (final File file : files) {
            String name = file.getName();
            // The key is a random UUID plus the text from the name's last dot, e.g. photo.v2.jpg
            // gives <uuid>.jpg; a name with no dot gets no extension.
            String key = UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : "");
            uploadManager.put(file.getPath(), key, token.getUptoken(), new UpCompletionHandler() {
                @Override
                public void complete(String responseKey, ResponseInfo info, JSONObject response) {
                    if (failed) {
                        return;
                    }
                    if (info.statusCode != 200) {
                        failed = true;
                        finish(false);
                        return;
                    }
                    // The url is the token's domain joined directly to the key the server
                    // returned; no separator is added here.
                    urls.put(file.getPath(), token.getDomain() + responseKey);
                    // Only the callback that brings the map up to files.size() reports success.
                    if (urls.size() == files.size()) {
                        finish(true);
                    }
                }
            }, null);
        }
    }

    private class TokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {
        @Override
        protected BaseEntry<QiniuToken> doInBackground(Void... params) {
            WebApi webApi = new HttpApiClient();
            try {
                // Any exception from the token request is logged and becomes a null result, which
                // onPostExecute treats as failure.
                return webApi.getQiniuToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<QiniuToken> result) {
            // Status "1" means the token came back; any other status shows the server's message as
            // a toast before failing, while a null result fails with no toast.
            if (result != null && result.getStatus().equals("1")) {
                uploadAll(result.getData());
                return;
            }
            if (result != null) {
                MessageUtil.showShortToast(context, result.getMsg());
            }
            finish(false);
        }
    }
}
