// Stand-in for the app-update library com.azhon.appupdate, under its public names; no registry serves it.
// Download settings.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListener;

public class UpdateConfiguration {

    private OnDownloadListener listener;

    /** Whether a progress notification is wanted; the stand-in posts none either way. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public OnDownloadListener getListener() {
        return listener;
    }
}
