/*
 * Hosts a zoomable web view that fills the frame and loads a local file through a file URL.
 * Showing is a two-step hand-off: show calls the listener with this view, and the listener later
 * calls displayFile with the file. With no listener set, show does nothing. destroy releases the
 * web view, so it belongs at the end of the host's lifetime.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;

/**
 * Shows a local file in a web view. show() asks the listener for the file (the listener fetches it
 * and calls displayFile).
 */
public class SuperFileView extends FrameLayout {

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView view);
    }

    private final WebView webView;
    private OnGetFilePathListener onGetFilePathListener;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // Loading file URLs needs file access turned on in the web view's settings.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.onGetFilePathListener = listener;
    }

    public void show() {
        if (onGetFilePathListener != null) {
            onGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        webView.loadUrl(Uri.fromFile(file).toString());
    }

    public void destroy() {
        webView.destroy();
    }
}
