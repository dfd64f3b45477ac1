// Stand-in for the app-update library com.azhon.appupdate, under its public names; no registry serves it.
// Download manager: fetches the APK from the given URL into the app's external cache directory
// (under the given file name) on a worker thread, telling the listener how it goes.
package com.azhon.appupdate.manager;

import android.content.Context;

import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private com.azhon.appupdate.config.UpdateConfiguration configuration = new com.azhon.appupdate.config.UpdateConfiguration();
    private volatile boolean cancelled;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Icon of the progress notification; the stand-in posts no notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    /** FileProvider authority of the APK; installing (ApkUtil) is given it directly. */
    public DownloadManager setAuthorities(String authorities) {
        return this;
    }

    public DownloadManager setConfiguration(com.azhon.appupdate.config.UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Starts the download. */
    public void download() {
        cancelled = false;
        final OnDownloadListener listener = configuration.getListener();
        final String url = apkUrl;
        final File apk = new File(context.getExternalCacheDir(), apkName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.start();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int max = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int progress = 0;
                    int n;
                    try {
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelled) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            progress += n;
                            if (listener != null) listener.downloading(max, progress);
                        }
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    if (cancelled) {
                        apk.delete();
                        if (listener != null) listener.cancel();
                    } else if (listener != null) {
                        listener.done(apk);
                    }
                } catch (Exception e) {
                    if (listener != null) listener.error(e);
                }
            }
        }).start();
    }

    /** Cancels a running download. */
    public void cancel() {
        cancelled = true;
    }
}
