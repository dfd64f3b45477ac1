// Stand-in for the app-update library com.azhon.appupdate (its shrunk classes as the code names them); no registry serves it.
// Download manager: fetches the APK from the given URL into the app's external cache directory
// (under the given file name) on a worker thread, telling the listener how it goes.
package com.azhon.appupdate.e;

import android.content.Context;

import com.azhon.appupdate.d.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {

    private static a_2 instance;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private com.azhon.appupdate.b.a_2 configuration = new com.azhon.appupdate.b.a_2();
    private volatile boolean cancelled;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    public a_2 b(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public a_2 a(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Icon of the progress notification; the stand-in posts no notification. */
    public a_2 a(int smallIcon) {
        return this;
    }

    /** FileProvider authority of the APK; installing (f.a_2) is given it directly. */
    public a_2 c(String authorities) {
        return this;
    }

    public a_2 a(com.azhon.appupdate.b.a_2 configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Starts the download. */
    public void k() {
        cancelled = false;
        final b_2 listener = configuration.getListener();
        final String url = apkUrl;
        final File apk = new File(context.getExternalCacheDir(), apkName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a();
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
                            if (listener != null) listener.a(max, progress);
                        }
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    if (cancelled) {
                        apk.delete();
                        if (listener != null) listener.b();
                    } else if (listener != null) {
                        listener.a(apk);
                    }
                } catch (Exception e) {
                    if (listener != null) listener.a(e);
                }
            }
        }).start();
    }

    /** Cancels a running download. */
    public void l() {
        cancelled = true;
    }
}
