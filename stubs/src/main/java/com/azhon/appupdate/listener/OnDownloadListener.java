// Stand-in for the app-update library com.azhon.appupdate, under its public names; no registry serves it.
// Download listener: start() started, downloading(max, progress) bytes so far, done(file) done, cancel() cancelled,
// error(e) failed.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
