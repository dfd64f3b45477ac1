/*
 * Displays a file named by a path or URL in a SuperFileView, downloading it into a local cache
 * first when needed. start puts the path and title in the intent, and initView stores the path,
 * registers a listener and calls fileView.show(). When the view asks for its file through that
 * listener, a loading dialog is shown and openFile passes the stored path to downloadAndShow. That
 * method names the cached file from a hash of the URL plus its extension, shows an existing copy
 * at once, or downloads it through ImageCache and displays it on the UI thread once cached.
 */
package com.evrinor.web.activity.fileplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talrolor.lib.util.ImageCache;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.HashUtils;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;
import com.evrinor.web.widget.SuperFileView;

import java.io.File;

public class FileDisplayActivity extends BaseActivity {
    private Dialog loadingDialog;
    private String tag = "FileDisplayActivity";
    private CustomButtonTop topBar;

    SuperFileView fileView;
    String filePath;
    ImageCache fileDownloader;


    public static void start(Context context, String path) {
        // Callers that pass no title get a fixed attachment-viewer title in the top bar.
        start(context, "附件查看", path);
    }

    public static void start(Context context, String title, String path) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("tag_data", path);
        intent.putExtra("tag_title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        initView();
    }

    public void initView() {
        topBar = (CustomButtonTop) findViewById(R.id.actionbar);


        fileView = (SuperFileView) findViewById(R.id.mSuperFileView);
        fileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView mSuperFileView2) {
                // loadingDialog must be created before openFile runs, because the cached branch of
                // downloadAndShow and the download-success callback both call hide on it.
                FileDisplayActivity.this.loadingDialog = LoadingDialogHelper.showLoadingDialog(FileDisplayActivity.this,
                        FileDisplayActivity.this.getString(R.string.loading_datas), Boolean.valueOf(false));
                FileDisplayActivity.this.loadingDialog.show();
                FileDisplayActivity.this.openFile(mSuperFileView2);
            }
        });

        String path = (String) this.getIntent().getSerializableExtra("tag_data");

        // A missing or empty path leaves filePath null; the view is still shown below.
        if (!TextUtils.isEmpty(path)) {
            Log.d(this.tag, "文件path:" + path);
            setFilePath(path);
        }
        fileView.show();

        topBar.setTitle(getIntent().getStringExtra("tag_title"));
    }

    private void openFile(SuperFileView mSuperFileView2) {
        String url = getFilePath();
        downloadAndShow(url, mSuperFileView2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "FileDisplayActivity-->onDestroy");
        if (fileView != null) {
            fileView.destroy();
        }
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    private String getFilePath() {
        return filePath;
    }

    private void downloadAndShow(String url, final SuperFileView view) {
        //加载
        fileDownloader = new ImageCache(getApplicationContext(), getCacheDir().getPath(), new ImageCache.CacheListener() {
            @Override
            public void onCached(String tag, String url) {
                Log.i(FileDisplayActivity.this.tag, "downloadSuccess:" + url);

                // The cache callback is not assumed to run on the main thread, so hiding the
                // dialog and showing the file are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileDisplayActivity.this.loadingDialog.hide();
                        // The file is looked up under the same hashed name that was passed to
                        // addToCache, so both sides must keep using buildFileName.
                        view.displayFile(new File(fileDownloader.getCachePath(buildFileName(url))));
                    }
                });
            }

            @Override
            public void onCacheFailed(String tag, String url) {
                Log.i(FileDisplayActivity.this.tag, "UP downloadFailed url:" + url);
                runOnUiThread(new Runnable() {
                    public void run() {
                        MessageUtil.showMessageDialog(FileDisplayActivity.this, "文件不存在");
                    }
                });
            }
        });

        fileDownloader.setEnabled(false);
        // The key depends only on the URL, so a URL whose file is already in the cache folder is
        // shown without downloading again.
        if (!fileDownloader.isCached(buildFileName(url))) {
            Log.i(tag, "getFileName(url):" + buildFileName(url));
            fileDownloader.addToCache(buildFileName(url), url);
        } else {
            loadingDialog.hide();
            File file = new File(fileDownloader.getCachePath(buildFileName(url)));
            Log.i(tag, "file.length:" + file.length());
            view.displayFile(new File(fileDownloader.getCachePath(buildFileName(url))));
        }
    }

    @Override
    public File getCacheDir() {
        File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/netattach/");
        if (!localFile.exists())
            localFile.mkdir();
        return localFile;
    }

    private String buildFileName(String paramString) {
        return HashUtils.hash(paramString) + "." + getFileSuffix(paramString);
    }

    private String getFileSuffix(String paramString) {

        String str = "";
        if (TextUtils.isEmpty(paramString)) {
            Log.d(this.tag, "paramString---->null");

        } else {
            Log.d(this.tag, "paramString:" + paramString);
            int i = paramString.lastIndexOf('.');
            if (i <= -1) {
                Log.d(this.tag, "i <= -1");
            } else {
                str = paramString.substring(i + 1);
                Log.d(this.tag, "paramString.substring(i + 1)------>" + str);
            }
        }

        return str;
    }
}
