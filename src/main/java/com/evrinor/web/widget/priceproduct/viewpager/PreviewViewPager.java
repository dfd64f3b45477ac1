/*
 * Shows a looping pager of uploaded images, one PreviewView per UpImage item, with a rounded
 * "current/total" badge floating over the pages. The base pager asks this subclass for three
 * things: the indicator view, a page view for each item, and a callback on page change that
 * rewrites the badge text. The badge is created inside getCustomerPageIndicatorView and kept in
 * indicatorText, so onPageChanged can update that same view later.
 */
package com.evrinor.web.widget.priceproduct.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.example.customerloopview_lib.BaseCustomerLoopViewPager;
import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.widget.priceproduct.PreviewView;

public class PreviewViewPager extends BaseCustomerLoopViewPager<UpImage> {
    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPageChanged(int currentItem, int totalCount) {
        indicatorText.setText(String.format("%d/%d", currentItem, totalCount));
    }

    // 页码指示器：当前 / 总数
    RoundTextView indicatorText;

    @Override
    protected View getCustomerPageIndicatorView() {
        FrameLayout frameLayout = new FrameLayout(getContext());

        // 当前页码 / 总数量 浮动layout
        indicatorText = new RoundTextView(getContext());
        indicatorText.getDelegate().setCornerRadius(15);
        indicatorText.getDelegate().setBackgroundColor(getResources().getColor(R.color.shadow_mask));
        indicatorText.setTextSize(16);
        indicatorText.setTextColor(getResources().getColor(R.color.txt_black));
        indicatorText.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(2), DensityUtil.dip2px(10), DensityUtil.dip2px(2));

        // The badge wraps its text and sits at the right edge of the frame, inset by
        // DensityUtil.dip2px(10) on every side.
        FrameLayout.LayoutParams indicator_fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        indicator_fl.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10));
        frameLayout.addView(indicatorText, indicator_fl);
        return frameLayout;
    }

    @Override
    protected View createPageView(int position, UpImage item) {
        // A fresh PreviewView is built on each call and given the item's upload parameters, so no
        // page view is reused here.
        PreviewView previewView = new PreviewView(getContext());
        previewView.setUpImageParams(item);
        return previewView;
    }
}
