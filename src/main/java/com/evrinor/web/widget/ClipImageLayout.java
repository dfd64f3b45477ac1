/*
 * Stacks a ClipZoomImageView and a ClipImageBorderView, both filling this layout, with the border
 * view added last so it draws above the image. Both children receive the same horizontal padding,
 * so the image view and the crop frame work from the same horizontal margin. Cropping is delegated
 * to the zoom view's clip().
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 图片裁切的父控件
 */
public class ClipImageLayout extends RelativeLayout
{
	private ClipZoomImageView zoomImageView;
	/**
	 * 裁切框的View
	 */
	private ClipImageBorderView borderView;
	/**
	 * 默认裁切框距离屏幕边缘的距离
	 */
	private int horizontalPadding = 20;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 手势用的View
		zoomImageView = new ClipZoomImageView(context);
		// 裁切框的View
		borderView = new ClipImageBorderView(context);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);
		// 设置borderView的绘制边距
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
				.getDisplayMetrics());
		// The 20 dp default has just been converted to pixels (40 px at density 2), and the same
		// pixel value goes to both children.
		zoomImageView.setHorizontalPadding(horizontalPadding);

		borderView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * 设置要裁切的图片
	 */
	public void setImage(BitmapDrawable bitmap)
	{
		zoomImageView.setImageDrawable(bitmap);
	}

	/**
	 * 设置borderView的绘制边距
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		// Only this field is updated; the children keep the padding passed to them in the
		// constructor.
		this.horizontalPadding = horizontalPadding;
	}

	/**
	 * 获取裁切后的图片
	 */
	public Bitmap getClippedBitmap()
	{
		return zoomImageView.clip();
	}
}
