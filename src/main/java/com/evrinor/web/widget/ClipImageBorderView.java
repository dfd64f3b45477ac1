/*
 * Draws a crop overlay across the whole view: a translucent dark mask around a centred square
 * window, outlined by a border stroke. The window's side is the view width minus twice
 * horizontalPadding, and its geometry is recomputed on every draw from the current size and the
 * padding passed to setHorizontalPadding.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 自定义的控件，主用用来显示一个矩形的剪切框
 */
public class ClipImageBorderView extends View
{
	/**
	 * 水平方向与View的边距
	 */
	private int horizontalPadding;
	/**
	 * 垂直方向与View的边距
	 */
	private int verticalPadding;
	/**
	 * 绘制的矩形的宽度
	 */
	private int clipWidth;
	/**
	 * 边框的颜色，默认为白色
	 */
	private int borderColor = Color.parseColor("#FFFFFF");
	/**
	 * 边框的宽度 单位dp
	 */
	private int borderWidth = 1;

	private Paint borderPaint;

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// borderWidth starts as 1 and is converted here, once, from dp to pixels.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth,
				getResources().getDisplayMetrics());
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 计算绘制区域的宽度与高度
		clipWidth = getWidth() - 2 * horizontalPadding;

		// Centres the square vertically: width 1080 and padding 60 give a 960 side, so a height of
		// 1600 leaves 320 above and below.
		verticalPadding= (getHeight() - clipWidth)/2;
		
		// 绘制左边1
		borderPaint.setColor(Color.parseColor("#aa000000"));
		borderPaint.setStyle(Paint.Style.FILL);
		// The left and right strips span the full height, while the top and bottom strips fill
		// only the span between them, so the four rectangles do not overlap.
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), borderPaint);
		// 绘制右边2
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), borderPaint);
		// 绘制上边3
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, borderPaint);
		// 绘制下边4
		canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding,
				getHeight(), borderPaint);
		
		// The same paint is reused, so colour, stroke width and style must all be switched from
		// the mask fill to the border stroke.
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight()
				- verticalPadding, borderPaint);
	}

	/**
	 * 设置水平边距
	 *
	 * @param horizontalPadding 水平边距，单位px
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		// Does not invalidate, so the new value shows only on the next draw; until this is called
		// the padding is 0.
		this.horizontalPadding = horizontalPadding;
	}
}
