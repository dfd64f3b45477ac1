/*
 * A web-view layout variant that returns null from createJsBridge. Each constructor runs
 * dismissWebView after the parent constructor, setting the inherited ReloadUrlWhenhUrlNull flag to
 * true.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.api.impl.JsBridge;

public class IM_WebViewLayout extends CustomWebViewLayout {

	public IM_WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		dismissWebView();
	}

	public IM_WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		dismissWebView();
	}

	public IM_WebViewLayout(Context context) {
		super(context);

		dismissWebView();
	}

	@Override
	protected JsBridge createJsBridge(Activity activity, JsBridge.JsCallback jsCallback) {
		return null;
	}

	private void dismissWebView() {
		ReloadUrlWhenhUrlNull = true;
	}
}
