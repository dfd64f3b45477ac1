/*
 * A WebView that, on every scroll change, tells an optional listener whether it is now at the
 * bottom, at the top or in between. It compares the content height, scaled to pixels, with the
 * view height plus the vertical scroll offset.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollListenerWebview extends WebView {

    private OnScrollChangeListener listener;

    public ScrollListenerWebview(Context context) {
        super(context);
    }

    public ScrollListenerWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //webview内容的高度
        float webcontent = getContentHeight() * getScale();
        //当前webview的高度加上滚动距离
        float webnow = getHeight() + getScrollY();
        // Example: a content height of 2000 at scale 1.5 gives 3000 pixels, and a height of 800
        // plus scrollY 2200 also gives 3000, so the view is at the bottom. The values are compared
        // within 1 pixel to allow for float rounding.
        if (listener != null) {
            // Bottom is tested before top, so content that exactly fills the view with scrollY 0
            // reports bottom rather than top.
            if (Math.abs(webcontent - webnow) < 1) {
                //已经处于底端
                listener.onScrolledToBottom(l, t, oldl, oldt);
            } else if (getScrollY() == 0) {
                //已经处于顶端
                listener.onScrolledToTop(l, t, oldl, oldt);
            } else {
                //中间
                listener.onScrolledMiddle(l, t, oldl, oldt);
            }
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangeListener {
        /**
         * 当滑动到底部
         */
        void onScrolledToBottom(int l, int t, int oldl, int oldt);

        /**
         * 当滑动到顶部
         */
        void onScrolledToTop(int l, int t, int oldl, int oldt);

        /**
         * 当滑动到中间
         */
        void onScrolledMiddle(int l, int t, int oldl, int oldt);
    }

}
