/*
 * ViewGroup that paints fixed shapes itself and places no children. Each draw fills the canvas
 * white and strokes two black arcs at fixed pixel positions, and onLayout does nothing.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RadiusLayout extends ViewGroup{
	
	private Paint paint=new Paint();

	public RadiusLayout(Context paramContext)
	{
		super(paramContext);
		// ViewGroup skips onDraw by default; clearing this flag lets the arcs below appear.
		setWillNotDraw(false);
	}

	public RadiusLayout(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		setWillNotDraw(false);
	}

	public RadiusLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);      //设置抗锯齿
		paint.setColor(android.graphics.Color.BLACK); //设置画笔的颜色。
		canvas.drawColor(android.graphics.Color.WHITE);    //设置整个画布的颜色（背景颜色）
		paint.setStrokeWidth(3);//设置画笔的粗细
		paint.setStyle(Paint.Style.STROKE);  //设置画笔的风格为stroke（空心）
		RectF re1 = new RectF();//RectF 用于存放新建矩形，该矩形将用于后面画圆弧的参照
		re1.left = 100;
		re1.top = 100;
		re1.right = 400;
		re1.bottom = 300;
		// The arc starts at 225 degrees, measured clockwise from three o'clock, and sweeps 90
		// degrees, which is the top quarter of the oval in the 300x200 box; with useCenter false
		// it stays an open curve.
		canvas.drawArc(re1, 225, 90, false, paint);//绘制圆弧，re1为一个矩形类，后面是角度
		re1.left=100;
		re1.top=400;
		re1.right=400;
		re1.bottom=700;
		// The 300x300 box makes this arc circular; useCenter true joins both ends to the center,
		// so the 135-degree sweep from 200 degrees is outlined as a pie slice.
		canvas.drawArc(re1, 200, 135, true, paint); //绘制经过中心闭合的圆弧
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
	}

}
