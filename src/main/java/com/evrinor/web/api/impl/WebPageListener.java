/*
 * Callbacks for a WebView page starting and finishing loading, plus onReset.
 */
package com.evrinor.web.api.impl;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebPageListener {
    void onPageStarted(WebView view, String url, Bitmap icon);
    void onPageFinished(WebView web, String url);
    void onReset();
}
