/*
 * Handles JsBridge callbacks for one CustomWebViewLayout, turning page requests into native title,
 * refresh and nav-button changes. Results go back to the page by loading javascript: URLs into the
 * layout's webView. Every callback works on the single layout given to the constructor and touches
 * its actionBar, webView and refreshLayout fields, so these must exist before callbacks arrive.
 */
package com.evrinor.web.api.impl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrinor.web.widget.CustomWebViewLayout;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.BitmapUtil;

import java.util.Locale;

public abstract class WebViewJsHandler implements JsBridge.JsCallback {

    private static final String logTag = CustomWebViewLayout.TAG;
    private CustomWebViewLayout webLayout;
    public WebViewJsHandler(CustomWebViewLayout webViewLayout)
    {
        webLayout = webViewLayout;
    }

    @Override
    public void onSetTitle(String strTitle) {
        // The log records whether actionBar is null, and setTitle on the next line needs it to be
        // non-null.
        Log.i(logTag, "title:" + strTitle + "|mCustomTop:" + (webLayout.actionBar == null) );
        webLayout.actionBar.setTitle(strTitle);
    }

    @Override
    public void onResult(String callJsKey, String valForJs) {
        // String.valueOf runs first, so a null value reaches the page as the text null.
        String jsValue = escapeJsString(String.valueOf(valForJs));
        System.out.println("javascript:" + callJsKey + "('" + jsValue + "')");
        webLayout.webView.loadUrl("javascript:" + callJsKey + "('" + jsValue + "')");
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    @Override
    public void runJs(String js) {
        // A trailing semicolon is appended, and js itself is inserted unescaped.
        webLayout.webView.loadUrl("javascript:" + js + ";");
    }

    /*下拉刷新动作*/
    @Override
    public void onDragAction(String functionName) {
        // Only stores the function name as the refresh layout's view tag, and no JavaScript runs
        // here.
        Log.i(logTag, "dragAction:" + functionName);
        webLayout.refreshLayout.setTag( functionName );
    }

    /*不指定文字颜色，交给onSetNavBtn()处理*/
    @Override
    public void onSetAction(String title, String imageUrl, String jsMethod) {
        onSetNavBtn(title, imageUrl, jsMethod, "");
    }



    /**
     * All four arguments must be non-null, since each one is dereferenced. A text button wins when
     * title and jsMethod are both set, even if imageUrl is set too. An image button needs a
     * non-empty imageUrl that contains a slash. When jsMethod is empty neither branch runs, so
     * only the all-blank case changes visibility.
     */
    @Override
    public void onSetNavBtn(String title, String imageUrl, String jsMethod, String textColor) {

        //空字符串表示无效数据
        final String invalid = "";

        // Built once up front, so jsMethod refresh gives javascript:refresh();, shared by
        // whichever listener gets installed.
        final String jsCall = "javascript:" + jsMethod + "();";

        if(title.trim().equals(invalid) && imageUrl.trim().equals(invalid) && jsMethod.trim().equals(invalid)){
            webLayout.actionBar.setMenuBtnVisible(false);
        }

        //显示文字按钮
        if(!title.equals(invalid) &&  !jsMethod.equals(invalid)){
            webLayout.actionBar.setMenuButtonBackGround(R.color.touming);
            // textColor is hex digits without the #, so FF8800 becomes #FF8800. An unparsable
            // value makes Color.parseColor throw IllegalArgumentException.
            if(!textColor.equals("")) {
                webLayout.actionBar.setMenuTextColor(Color.parseColor("#" + textColor));
            }
            webLayout.actionBar.setMenuButtonText(title);
            webLayout.actionBar.setMenuBtnVisible(true);
            webLayout.actionBar.setMenuClickListener(new MenuClickListener(jsCall));
        }
        //显示图标按钮
        else if (!imageUrl.equals(invalid) && !jsMethod.equals(invalid)){
            Log.i(logTag, "!icon.equals");
            int end = imageUrl.lastIndexOf("/");
            if (end != -1)
            {
                imageUrl.subSequence(end + 1, imageUrl.length()).toString();
                webLayout.actionBar.setMenuButtonText("");
                Log.i(logTag, "imageloader url:" + imageUrl);
                // The image loads asynchronously, so the button is shown, or hidden on failure,
                // only after the loader calls back.
                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        //按菜单图标的尺寸缩放加载到的图片
                        int iconId = R.drawable.menu;
                        Drawable tempIcon = webLayout.getResources().getDrawable(iconId);

                        float iconWidth = tempIcon.getIntrinsicWidth();
                        float iconHeight = tempIcon.getIntrinsicHeight();

                        Bitmap navigationHead = loadedImage;
                        // Scales the image to the intrinsic size of R.drawable.menu. A 96x96
                        // bitmap with a 48x48 menu icon gives factors of 0.5 and 0.5.
                        float scaleW = iconWidth / navigationHead.getWidth();
                        float scaleH = iconHeight / navigationHead.getHeight();

                        navigationHead = BitmapUtil.scaleBitmap(loadedImage, scaleW, scaleH, false);
                        BitmapDrawable icon = new BitmapDrawable(webLayout.getResources(), navigationHead);
                        webLayout.actionBar.setMenuBtnVisible(true);
                        webLayout.actionBar.setMenuButtonBackGround(icon);
                        webLayout.actionBar.setMenuClickListener(new MenuClickListener(jsCall));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        webLayout.actionBar.setMenuBtnVisible(false);
                    }
                });
            }
        }
    }
    /**
     * Holds one prebuilt javascript: URL per button and loads it into the web view on each click.
     */
    private class MenuClickListener implements View.OnClickListener {
        private String jsCode;

        public MenuClickListener(String jsCode) {
            this.jsCode = jsCode;
        }

        @Override
        public void onClick(View v) {
            webLayout.webView.loadUrl(this.jsCode);
        }
    }

}
