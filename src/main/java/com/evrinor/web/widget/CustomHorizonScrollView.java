/*
 * Horizontal scroll view whose height measuring depends on a flag: while enableScroll is false,
 * its initial value, the height spec becomes a very large AT_MOST so the view sizes to its
 * content; when true, the parent's spec is used unchanged.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 自定义 水平位置滚动
 */

public class CustomHorizonScrollView extends HorizontalScrollView {

    //true 表示允许滚动
    private boolean enableScroll;

    public CustomHorizonScrollView(Context context) {
        super(context);
    }

    public CustomHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next measure pass, since this does not request a layout.
     */
    public void setEnableScroll(boolean enable) {
        this.enableScroll = enable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size within the bits MeasureSpec leaves for it, as its
        // top two bits hold the mode.
        if (!enableScroll) {
            // 高度按内容最大可能值测量
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
