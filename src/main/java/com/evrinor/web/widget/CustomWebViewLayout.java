/*
 * Wraps a WebView in a vertical layout with an action bar, a pull-to-refresh frame, a gesture
 * overlay and an error view, all inflated from one layout resource. setUrl attaches the JavaScript
 * bridge that pages see as "App", records the first URL and marks history to be cleared once that
 * page finishes. The WebViewClient drives the loading dialog, the error view, refresh completion
 * and which back and close buttons show. A WebChromeClient moves full-screen video into a black
 * container on the window's decor view. Back and close either step through history, report a reset
 * to the page listener, or first ask through a confirm dialog whose texts and callbacks pages set
 * over the bridge.
 */
package com.evrinor.web.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.api.impl.WebPageListener;
import com.evrinor.web.api.impl.WebViewJsHandler;
import com.evrinor.web.model.PayResult.PayResult;

import cn.com.talrolor.lib.util.ImageCache;
import com.evrinor.web.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;
import java.util.regex.Pattern;

/**
 *
 * 自定义webview顶部的 布局
 * 
 */
@SuppressLint("HandlerLeak")
public class CustomWebViewLayout extends LinearLayout implements View.OnClickListener {
    /** LOG TAG */
    public static String TAG = CustomWebViewLayout.class.getSimpleName();

    /**
     * Matches dotted JavaScript identifier paths such as "app.pay.done", where each part starts
     * with a letter, underscore or dollar sign and the whole string must match. Callback names
     * coming from pages are checked against it before they are spliced into "javascript:" URLs, so
     * only a plain function call can be built from them.
     */
    private static final Pattern JS_CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Created lazily by getJsListener and then shared by the bridge for the lifetime of this
     * layout.
     */
    private JsBridge.JsCallback jsListener = null;
    /**
     * Last URL passed to loadUrlInWebView; tapping the error view reloads it.
     */
    private String lastUrl = "";
    /**
     * Set by setUrl and cleared in onPageFinished, so history is cleared again once the first page
     * of a new URL has finished, not only before it starts.
     */
    private Boolean clearHistoryOnFinish = false;
    /**
     * Compared with each started URL to set isFirstPage; goBack resets it to "" when history runs
     * out.
     */
    private String mFirstUrl = ""; // 第一张页面的URL
    /**
     * Only replaced when setUrl gets a non-empty main page; reloadUrl loads it in single page
     * mode.
     */
    private String mMainPageUrl = ""; // 单页面模式下，保存
    /**
     * Shared static params, used for both the full-screen video view and its container.
     */
    protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public WebPageListener webViewClientListener = null;

    /**
     * When true, setTitle is ignored, dismissWebView does nothing and reloadUrl loads mMainPageUrl
     * instead of reloading.
     */
    private Boolean IsSinglePageModel = false;    // 单页 不会dismiss掉

    /**
     * A non-null customView means full-screen video is showing; showCustomView refuses a second
     * one until exitFullScreen clears these three fields.
     */
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    public ImageCache webViewCache = null;
    /**
     * True from the start of a pull-to-refresh until onPageFinished; while true, onPageStarted
     * shows no loading dialog and setUrl skips its own load.
     */
    private boolean isRefreshing = false;
    /**
     * When true, back and close show the confirm dialog instead of acting at once. onPageStarted
     * clears it for every new page, and a positive answer clears it too.
     */
    private Boolean mHasJsConfirm = false;
    /**
     * Dialog texts are used only when the title is non-empty. The two callback names are null
     * unless they passed JS_CALLBACK_NAME in onAddBackConfirm.
     */
    private String mDialogTitle;
    private String mPositiveText;
    private String mNegativeText;
    private String mPositiveJsCallback;
    private String mNegativeJsCallback;

    /**
     * When true and the WebView has no URL, reloadUrl loads mFirstUrl instead of calling reload.
     */
    protected Boolean ReloadUrlWhenhUrlNull = false;

    public ScrollListenerWebview webView;
    public PtrClassicFrameLayout refreshLayout;
    public QuQuWebViewActionBar actionBar;
    private View errorView;
    public boolean hasError;
    private boolean isFirstPage;    // 是否第一页
    private MessageDialog confirmDialog;
    private Dialog loadingDialog;
    private Activity activity;
    private GestureOverlayView gestureOverlay;
    private boolean isSliding = false;
    private long timeout = 30 * 1000;
    /**
     * Starting a pull-to-refresh marks isRefreshing and reloads through reloadUrl; onPageFinished
     * later completes the refresh.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            isRefreshing = true;
            Log.i(TAG, "onRefreshBegin");
            reloadUrl();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            Log.i(TAG, "onSlideStateChanged:" + isSliding);
            // Refresh is allowed only while no slide is in progress, the frame tag is not "0", and
            // the library's default check finds the WebView scrolled to its top. A "0" tag keeps
            // refresh blocked until resetRefreshTag clears it for the next non-javascript URL.
            return !isSliding && (frame.getTag() == null || !frame.getTag().equals("0")) && PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
        }
    };
    private JsBridge jsBridge;
    private Boolean mNeedCache = true;
    private Boolean mShowCloseButton = true;

    /**
     * Reuses the application-wide ImageCache, and on first use creates one and registers it so
     * later layouts share the same instance.
     */
    public void initWebViewCache(Context context) {
        this.webViewCache = WebApplication.getInstance().getWebViewCache();
        if (webViewCache == null) {
            this.webViewCache = new ImageCache(context, WebApplication.getInstance().getCacheConfig(), null);
            WebApplication.getInstance().setWebViewCache(webViewCache);
        }
    }

    public CustomWebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Activity getActivity() {
        return activity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Disabling the refresh frame here, together with the isSliding test in checkCanDoRefresh,
     * keeps a slide from also starting a pull-to-refresh.
     */
    public void setSliding(boolean isSliding) {
        Log.i(TAG, "onSlideStateChanged: " + isSliding);
        this.isSliding = isSliding;
        if (this.isSliding) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The layout must be
     * inflated before the findViewById lookups, and webView must be found before setupWebView
     * installs its clients on it.
     */
    private void init(Context context) {
        Log.i(TAG, "INIT()");

        activity = (Activity) context;
        confirmDialog = new MessageDialog(context);
        initWebViewCache(context);
        LayoutInflater.from(context).inflate(R.layout.customwebview, this);
        actionBar = (QuQuWebViewActionBar) findViewById(R.id.CustomTop);
        actionBar.setVisibility(View.VISIBLE);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        // Pull resistance 2, refresh once the pull reaches 1.2 times the header height, close
        // durations of 200 and 500 ms.
        refreshLayout.setResistance(2);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        // Horizontal drags do not start a pull, so sideways swipes inside the page stay with the
        // page.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(ptrHandler);
        gestureOverlay = (GestureOverlayView) findViewById(R.id.gesture);
        gestureOverlay.setGestureVisible(false);
        errorView = findViewById(R.id.error_view);

        actionBar.setTopButtonClickEvent(this);
        actionBar.setCloseButtonClickEvent(this);
        errorView.setOnClickListener(this);
        hasError = false;
        isFirstPage = false;
        webView = (ScrollListenerWebview) findViewById(R.id.WebViewUrl);
        setupWebView();

    }

    public String getUrl() {
        if (webView != null) return webView.getUrl();
        return null;
    }

    /**
     * 设置上边title名字
     *
     * @param title
     */
    public void setTitle(String title) {
        if (!IsSinglePageModel) {
            Log.i(TAG, "setTitle!");
            actionBar.setTitle(title);
        }
    }

    /**
     * A URL containing "javascript:" is only evaluated, leaving history, bridge and URL state
     * untouched. Any other URL attaches the bridge, records the first URL, clears history, hides
     * the close button and loads, unless a refresh is already running and will do the load.
     */
    public void setUrl(Context context, String mainPage, String urlNew) {
        activity = (Activity) context;
        if (activity == null) return;
        if (!urlNew.contains("javascript:")) {
            clearHistoryOnFinish = true;
            attachJsBridge();
            if (mainPage != null && !mainPage.equals("")) mMainPageUrl = mainPage;
            if (webView != null) this.mFirstUrl = normalizeUrl(urlNew);
            resetRefreshTag(urlNew);
            // Clearing here and again in onPageFinished means back never returns to pages shown
            // before this URL.
            webView.clearHistory();
            actionBar.setCloseButtonVisible(false);
            Log.i(TAG, "setUrl!!!:" + urlNew);
            if (ReloadUrlWhenhUrlNull && !clearHistoryOnFinish) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                        isRefreshing = true;
                    }
                }, 100);
            }
            if (!isRefreshing) webView.loadUrl(urlNew);
        } else {
            webView.loadUrl(urlNew);
        }
    }

    /**
     * Picks one of three paths: single page mode loads mMainPageUrl; ReloadUrlWhenhUrlNull with no
     * current URL loads mFirstUrl; otherwise a plain reload. The cache, including disk files, is
     * cleared first so the page is fetched again.
     */
    public void reloadUrl() {
        Log.i(TAG, "reloadUrl! URL:" + webView.getUrl());
        setNormalShow();
        if (webView == null) return;
        webView.clearCache(true);
        if (IsSinglePageModel) loadUrlInWebView(webView, mMainPageUrl);
        else if (ReloadUrlWhenhUrlNull && webView.getUrl() == null) {
            loadUrlInWebView(webView, this.mFirstUrl);
        } else {
            webView.reload();
        }
    }

    /**
     * Returns the URL unchanged; lastUrl and mFirstUrl both pass through it.
     */
    private String normalizeUrl(String urlOut) {
        return urlOut;
    }

    /**
     * A null name never matches.
     */
    private static boolean isJsCallbackName(String name) {
        return name != null && JS_CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Records the URL for the error-view retry, loads it and then makes the given view this
     * layout's webView. Does nothing while no activity is set.
     */
    public void loadUrlInWebView(ScrollListenerWebview mWebView, String url) {
        Log.i(TAG, "Come!!!!!mWebView url:" + url);
        if (activity == null) return;
        lastUrl = normalizeUrl(url);
        mWebView.loadUrl(lastUrl);
        this.webView = mWebView;
        Log.i(TAG, "web url: " + url);
    }

    /**
     * Clearing the tag lifts a "0" block on the refresh frame, so pull-to-refresh works again on
     * the new page.
     */
    public void resetRefreshTag(String urlNew) {
        if (!urlNew.contains("javascript:")) // js提交到我方，不改变该TAG
            if (refreshLayout != null) refreshLayout.setTag(null);
    }


    /**
     * Without a pending confirm this is just goBack. With one, the default texts are used unless
     * the page set a non-empty title; in that case all three page texts replace them, including
     * null button texts.
     */
    public void goBackOrConfirm() {
        if (!mHasJsConfirm)
            goBack();
        else {
            String title = "是否放弃当面页面内容";
            String positiveText = "是";
            String negative = "否";
            if (mDialogTitle != null && !mDialogTitle.equals("")) {
                title = mDialogTitle;
                positiveText = mPositiveText;
                negative = mNegativeText;
            }
            // Positive keeps the page, runs the page's positive callback and clears the confirm so
            // the next back acts directly. Negative runs the negative callback and tears the page
            // down through dismissWebView, swallowing any exception.
            confirmDialog.setData("", title, positiveText, negative, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveJsCallback != null && !mPositiveJsCallback.equals("")) {
                        // For example, a callback named "app.onStay" becomes
                        // "javascript:app.onStay();".
                        webView.loadUrl("javascript:" + mPositiveJsCallback + "();");
                    }
                    mHasJsConfirm = false;
                    confirmDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mNegativeJsCallback != null && !mNegativeJsCallback.equals("")) {
                            webView.loadUrl("javascript:" + mNegativeJsCallback + "();");
                        }
                        confirmDialog.dismiss();
                        dismissWebView();
                    } catch (Exception w) {

                    }
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Does nothing when webView is null. With the close button hidden, back only reports onReset
     * to the listener. Otherwise it steps back one history entry; at the start of history it
     * forgets both remembered URLs and goes through closeWebView, which may still ask first.
     */
    public void goBack() {
        Log.i(TAG, "back url: " + IsSinglePageModel);
        {
            if (webView != null) {
                // 是否展示关闭按钮, 若不展示，webView不做关闭处理，则触发onReset接口
                if (!mShowCloseButton) {
                    if (webViewClientListener != null)
                        webViewClientListener.onReset();
                } else {
                    Log.i(TAG, "mWebView!=null!!mWebView.getOriginalUrl():" + webView.getOriginalUrl() + "|mFirstUrl:" + mFirstUrl);
                    {
                        try {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        mFirstUrl = "";
                        mMainPageUrl = "";
                        closeWebView();
                    }
                }
            }
        }
    }

    /**
     * Same confirm flow as goBackOrConfirm, but without a pending confirm it dismisses at once
     * instead of stepping back.
     */
    public void closeWebView() {
        if (!mHasJsConfirm) dismissWebView();
        else {
            String title = "是否放弃当面页面内容";
            String positiveText = "是";
            String negative = "否";
            if (mDialogTitle != null && !mDialogTitle.equals("")) {
                title = mDialogTitle;
                positiveText = mPositiveText;
                negative = mNegativeText;
            }
            confirmDialog.setData("", title, positiveText, negative, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveJsCallback != null && !mPositiveJsCallback.equals("")) {
                        webView.loadUrl("javascript:" + mPositiveJsCallback + "();");
                    }
                    mHasJsConfirm = false;
                    confirmDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mNegativeJsCallback != null && !mNegativeJsCallback.equals("")) {
                            webView.loadUrl("javascript:" + mNegativeJsCallback + "();");
                        }
                        confirmDialog.dismiss();
                        dismissWebView();
                    } catch (Exception w) {

                    }
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 关闭掉，webView不显示了，想删除cache吗
     */
    private void dismissWebView() {
        // In single page mode the page is kept as it is. Otherwise the listener is told to reset
        // first, then history and cache are cleared.
        if (!IsSinglePageModel) {
            Log.i(TAG, "disswebview");
            if (webViewClientListener != null) webViewClientListener.onReset();
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearCache(true);
            // The sessionStorage script runs on the current page, so it must come before loadData
            // replaces that page with an almost empty document.
            webView.loadUrl("javascript:(function(){for(var p in sessionStorage) delete sessionStorage[p];})();");
            webView.loadData("<div><div>", "text/html", "utf-8");
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the top button goes back or confirms, the close button closes, and
        // the error view hides the error and retries lastUrl.
        int i = v.getId();
        if (i == R.id.mTopButton) {
            goBackOrConfirm();
        } else if (i == R.id.mCloseButton) {
            closeWebView();
        } else if (i == R.id.error_view) {
            setNormalShow();
            loadUrlInWebView(webView, lastUrl);
        }
    }


    /**
     * Only clears the flag and hides the error view; onPageFinished is what makes the refresh
     * frame visible again.
     */
    public void setNormalShow() {
        hasError = false;
        errorView.setVisibility(View.GONE);
    }

    public void setTopLayoutVisible(int visibility) {
        if (actionBar != null) {
            actionBar.setVisibility(visibility);
        }
    }

    public void setSinglePageModel(Boolean isSinglePageModel) {
        this.IsSinglePageModel = isSinglePageModel;
    }

    public void setWebViewClientListener(WebPageListener listener, Boolean isSinglePageModel) {
        this.webViewClientListener = listener;
        this.IsSinglePageModel = isSinglePageModel;
    }


    /**
     * Must run after webView has been found. The client keeps its own refreshPending flag, while
     * the other state it reads and writes lives in this layout.
     */
    private void setupWebView() {
        WebViewClient webViewClient = new WebViewClient() {
            // Set on every page start and cleared by the next finish, so refresh completion and
            // AppEvent_Complete happen once per load.
            private Boolean refreshPending = false;

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                Log.i(TAG, "onReceivedHttpError:" + webResourceRequest.toString() + "|" + webResourceResponse);
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                // hasError, set by onReceivedError during the load, decides whether the error view
                // or the refresh frame shows; it stays true until setNormalShow.
                if (!hasError) {
                    errorView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                if (refreshPending) {
                    refreshLayout.refreshComplete();
                    refreshPending = false;
                    view.loadUrl("javascript:AppEvent_Complete();");
                }
                // The loading dialog is dismissed only while the activity is not finishing.
                if (loadingDialog != null && !activity.isFinishing()) LoadingDialogHelper.dismissDialog(loadingDialog);
                Log.i(TAG, "url" + url + "|firsturl:" + mFirstUrl + "|equals:" + url.equals(mFirstUrl));
                // Right after setUrl the close button stays hidden and history is cleared.
                // Otherwise, if closing is enabled, payment-success pages hide both buttons, and
                // other pages show the top button and show close only when there is history to go
                // back through.
                if (clearHistoryOnFinish) {
                    Log.i(TAG, "onPageFinish clear history!");
                    actionBar.setCloseButtonVisible(false);
                    webView.clearHistory();
                    clearHistoryOnFinish = false;
                } else if (mShowCloseButton) {
                    if (isPaySuccessUrl(url)) {
                        actionBar.setTopButtonVisible(false);
                        actionBar.setCloseButtonVisible(false);
                    } else {
                        actionBar.setTopButtonVisible(true);
                        if (webView.canGoBack()) {
                            actionBar.setCloseButtonVisible(true);
                        } else {
                            actionBar.setCloseButtonVisible(false);
                        }
                    }
                }
                if (webViewClientListener != null) {
                    webViewClientListener.onPageFinished(view, url);
                }
                // Clearing the flag lets the next page start show the loading dialog again.
                isRefreshing = false;
                // Runs after every finished page, so images in each new document are fitted as
                // well.
                scaleImages();
                Log.i(TAG, "WV:onPageFinished end");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted:" + url + "|mainpage:" + mMainPageUrl);
                // jsBridge is created by attachJsBridge, so a page must not start before setUrl
                // has run.
                jsBridge.dissmissTimePickerView();
                jsBridge.dissmissWetChatView();
                // Each new page also drops any pending back confirm and hides the menu button.
                refreshPending = true;
                mHasJsConfirm = false;
                actionBar.setMenuBtnVisible(false);
                resetRefreshTag(url);
                isFirstPage = url.equals(mFirstUrl);
                if (!isRefreshing && !activity.isFinishing()) {
                    // The loading dialog is created once and reused for later pages.
                    if (loadingDialog == null) loadingDialog = LoadingDialogHelper.showLoadingDialog(activity, "加载中..");
                    if (!loadingDialog.isShowing()) loadingDialog.show();
                }
                // URLs containing "data:text/html", such as documents loaded through loadData, are
                // not reported to the listener.
                if (webViewClientListener != null && !url.contains("data:text/html"))
                    webViewClientListener.onPageStarted(view, url, favicon);
                int i = url.indexOf("?");
                if (i != -1) url.substring(0, i);
                i = mFirstUrl.indexOf("?");
                String firstUrl = mFirstUrl;
                if (i != -1) firstUrl.substring(0, i);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(TAG, "onReceivedHttpError description:" + description + "|failingUrl:" + failingUrl);
                hasError = true;
            }
        };
        webView.setWebViewClient(webViewClient);
        // Supplies an empty full-size view while video loads and routes full-screen enter and exit
        // to showCustomView and exitFullScreen.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullScreen();
            }
        });
    }

    /**
     * Black backdrop for full-screen video that consumes every touch, so views beneath it get
     * none.
     */
    static class BlackFrameLayout extends FrameLayout {
        public BlackFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Only one full-screen view at a time: a second one is reported hidden at once. The container
     * goes on the decor view above all content, and the status bar is hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getActivity().getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        customViewContainer = new BlackFrameLayout(getContext());
        customViewContainer.addView(view, matchParentParams);
        decor.addView(customViewContainer, matchParentParams);
        customView = view;

        setStatusBarVisibility(false);
        customViewCallback = callback;
    }


    private void setStatusBarVisibility(boolean visible) {
        // With FLAG_FULLSCREEN as the mask, a value of 0 clears full screen and FLAG_FULLSCREEN
        // sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses showCustomView and does nothing when no view is showing; the callback is told only
     * after the container is removed.
     */
    private void exitFullScreen() {
        // Hide the full-screen view.
        if (customView != null) {
            setStatusBarVisibility(true);
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            // Show the content view.
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caps every img to the page width and keeps its aspect ratio by setting height to auto.
     */
    private void scaleImages() {
        // Fit images to the page width
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }" +
                "})()");
    }

    public Boolean getIsShowCloseBtn() {
        return mShowCloseButton;
    }

    public void setIsShowCloseBtn(Boolean isShow) {
        mShowCloseButton = isShow;
    }

    /**
     * Substring checks against three payment-success URL patterns; any match returns true.
     */
    private Boolean isPaySuccessUrl(String url) {
        // payment success
        if (url.contains("https://ok.yeepay.com/zhangguitong/query/pay/success?transOrderId=")) return true;
            // pay success
        else if (url.contains("http://ent.shop.example/Order/OrderPaymenting.aspx?tradenum=")) return true;
            // pay success
        else if (url.contains("/Order/AppPaymentSuccess.aspx")) return true;
        else return false;
    }

    /**
     * Overridable factory, so a subclass can supply its own bridge.
     */
    protected JsBridge createJsBridge(Activity activity, JsBridge.JsCallback callback) {
        return new JsBridge(activity, callback);
    }

    /**
     * The bridge is created once and reused, but is registered again as "App" on every setUrl
     * after the application applies its WebView setup.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    public void attachJsBridge() {
        WebApplication.getInstance().setupWebView(webView);
        if (jsBridge == null) jsBridge = createJsBridge(activity, getJsListener());
        Log.i(TAG, "addJavascriptInterface!!!");
        webView.addJavascriptInterface(jsBridge, "App");
    }

    public void setScrollListener(ScrollListenerWebview.OnScrollChangeListener listener) {
        webView.setOnScrollChangeListener(listener);
    }

    /**
     * Synchronized lazy creation, so only one handler is ever made.
     */
    private synchronized JsBridge.JsCallback getJsListener() {
        if (jsListener == null) {
            jsListener = new WebViewJsHandler(this) {

                @Override
                public void onGoBack(boolean isConfirm) {
                    if (webView.canGoBack()) {
                        mHasJsConfirm = isConfirm;
                        goBackOrConfirm();
                    }
                }

                @Override
                public void onBackConfirm() {
                    mHasJsConfirm = true;
                }

                @Override
                public void onAddBackConfirm(String titleContent, String posistiveText, String posisitiveJsCallBack, String negativeText, String negativeJsCallback) {
                    mHasJsConfirm = true;
                    mDialogTitle = titleContent;
                    mPositiveText = posistiveText;
                    // Names that fail the check become null, so the dialog still shows but runs no
                    // script for that button.
                    mPositiveJsCallback = isJsCallbackName(posisitiveJsCallBack) ? posisitiveJsCallBack : null;
                    mNegativeText = negativeText;
                    mNegativeJsCallback = isJsCallbackName(negativeJsCallback) ? negativeJsCallback : null;
                }

                @Override
                public void onPayResult(Map<String, String> result, final String url) {
                    PayResult payResult = new PayResult(result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (!isJsCallbackName(url)) return;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        webView.loadUrl("javascript:" + url + "('1');");
                    } else {
                        webView.loadUrl("javascript:" + url + "('0');");
                    }
                }
            };

        }
        return jsListener;
    }

    public void setNeedCache(Boolean needCache) {
        mNeedCache = needCache;
    }

}
