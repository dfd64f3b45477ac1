/*
 * Shows an external page in a WebView that is created in code and added to the root layout, with a
 * top bar whose title, close button and top button react to the page. The page can call into the
 * screen through the App JavaScript object to close it or to set the title, and a SocketClient
 * listener closes the screen when a matching message arrives. The URL at page start decides what
 * the top button does. Back walks the WebView history, except on a pay-result page, where it
 * returns to MainTabActivity. onDestroy removes the socket listener, clears the application's file
 * guid and tears down the WebView.
 */
package com.evrinor.web.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evrinor.web.R;

import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.CustomButtonTop;

public class WebViewForExternalActivity extends BaseActivity implements SocketClient.ConnectionListener {
    private static final String TAG3 = WebViewForExternalActivity.class.getSimpleName();
    private CustomButtonTop topBar;
    private WebView webView;
    private RelativeLayout rootLayout;
    private String url="";
    private String tagData="";

    /**
     * Lets the inner listeners finish this screen or start activities from it.
     */
    private Activity activity=this;

    public static void start(Context context,String url){
        // Loads the URL with no title and without close-message mode.
        startWithUrl(context,"",url,false);
    }

    /**
     * data becomes the top-bar title; isShowCloseMsg switches the top button to close text and
     * turns off sliding.
     */
    public static void startWithUrl(Context context,String data,String url,boolean isShowCloseMsg){
        Intent intent=new Intent();
        intent.setClass(context,WebViewForExternalActivity.class);
        intent.putExtra("loadUrl",url);
        intent.putExtra("tag_data",data);
        intent.putExtra("tag_show_close_msg",isShowCloseMsg);
        Log.i(TAG3,"url:"+url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_for_external);
        topBar= (CustomButtonTop) findViewById(R.id.customButtonTop);
        rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
        tagData=getIntent().getStringExtra("tag_data");
        url=getIntent().getStringExtra("loadUrl");

        // In close-message mode the top button reads "关闭" (close) and swipe-back is disabled.
        if(getIntent().getBooleanExtra("tag_show_close_msg",false)){
            topBar.setTopButtonText("关闭");
            setSlidable(false);
        }
        initWebView();
    }

    private void initWebView(){

        webView=new WebView(this);
        WebSettings webSettings =webView.getSettings();
        webView.clearCache(true);
        // Exposes JsBridge to page scripts as window.App, so a page can call App.CloseWebview() or
        // App.SetTitle(...).
        webView.addJavascriptInterface(new JsBridge(),"App");
        webSettings.setAppCachePath(this.getApplicationContext().getFilesDir().getAbsolutePath() + "webviewCache/");
        webSettings.setAppCacheMaxSize(20971520L);
        // Caching is off here and through LOAD_NO_CACHE, and clearCache(true) runs above, so each
        // load goes to the network.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        topBar.setCloseButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(!tagData.equals("")){

            topBar.setTitle(tagData);
        }
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        rootLayout.addView(webView);
        // Page start decides the top button's action, and page finish sets the title and may
        // reveal the close button; the intercept and override methods only defer to WebViewClient.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("cjText", "onPageStarted: " +url);
                // The listed cashier request pages make the top button simply finish this screen.
                // The query-result page instead makes it return to MainTabActivity with CLEAR_TOP.
                // For any other URL the last handler set stays in place.
                if(url.contains("shouyin.yeepay.com/nc-cashier-wap/wap/request")||url.contains("https://shouyin.yeepay.com/nc-cashier-wap/wap/first")
                        ||url.contains(" https://fj.tftpay.com:8869/web/Opencard_cj.html")){
                    topBar.setTopButtonClickEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finish();
                        }
                    });
                }else if(url.contains("shouyin.yeepay.com/nc-cashier-wap/wap/query/result")){
                    topBar.setTopButtonClickEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(activity,MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("cjText", "onPageFinished: url"+url+"|loadUrl:"+WebViewForExternalActivity.this.url);
                // When the launcher gave no title and the page has a title, a fixed header text is
                // used. Otherwise tagData is shown, which may be empty or may have been set by
                // SetTitle.
                if(view.getTitle()!=null&&tagData.equals("")){
                    topBar.setTitle("银联快捷");
                }else {
                    topBar.setTitle(tagData);
                }
                // The close button appears once a page other than the initial URL finishes, e.g.
                // after following a link from the first page; nothing here hides it again.
                if(!url.equals(WebViewForExternalActivity.this.url)){
                    topBar.setCloseButtonVisible(true);
                }
            }

            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Paired with removeListener in onDestroy.
        SocketClient.getInstance().addListener(this);
    }

    @Override
    public void applyStatusBarForSdk() {

    }

    @Override
    public void onDataReceived(DataInfo dataInfo) {
        if(dataInfo!=null){
            Log.i(TAG3,"DataCallBack:"+dataInfo.getType());
            if(dataInfo.getType()==DataInfo.TYPE_PRICECLOUD){
                if(!dataInfo.getDicParams().getType().equals("PC")&&dataInfo.getDicParams().getGuid().equals(WebApplication.getInstance().getFileGuid())){
                    Log.i(TAG3,"DataCallBack type:"+dataInfo.getDicParams().getType()+"|fileguid:"+WebApplication.getInstance().getFileGuid());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, which is why SetTitle
     * posts the bar update to the UI thread.
     */
    private class JsBridge {

        @JavascriptInterface
        public void CloseWebview(){
            finish();
        }

        @JavascriptInterface
        public void SetTitle(final String title){
            Log.i(TAG3,"title:"+title);
            // tagData is updated as well, so onPageFinished keeps showing this title on later
            // loads.
            tagData=title;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topBar.setTitle(title);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // String.valueOf turns a null URL into "null", so these checks never throw. On the
        // pay-result page, back opens MainTabActivity with CLEAR_TOP instead of going back; on any
        // other page it goes back in history if it can, and otherwise closes the screen.
        if(webView.canGoBack()&&!String.valueOf(webView.getUrl()).toLowerCase().contains("/payorder/payresult.html")){
            webView.goBack();
        }else if(String.valueOf(webView.getUrl()).toLowerCase().contains("/payorder/payresult.html")){
            Intent intent = new Intent();
            intent.setClass(activity,MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketClient.getInstance().removeListener(this);
        // Clears the file guid that onDataReceived compares against.
        WebApplication.getInstance().setFileGuid(null);
        if (webView != null) {
            // The WebView is blanked, its history cleared and the view removed from its parent
            // before destroy is called, and the field is then set to null.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
