/*
 * Draws a shaped background behind the children of a LinearLayout: a rectangle joined to a
 * quadratic curve. Attributes are read once at construction, and onSizeChanged records the view
 * size. Each dispatchDraw rebuilds the geometry from that size in updatePath, paints an optional
 * shadow curve and then the fill, and only afterwards lets the children draw on top. With arcBump
 * the curve forms a dome along the top edge; otherwise it forms a bulge along the bottom edge.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrinor.web.R;

public class ArcLayout extends LinearLayout {
	
	//弧高是否为凸形
	private boolean arcBump = false;
	//背后是否有阴影
	private boolean arcBgShadow = false;
	//圆弧高度
	private int arcHeight = 80;
	//背景色
	private int arcBgColor = Color.WHITE;
	private int arcShadowColor = 0;
	//画笔
	private Paint fillPaint;
	private Paint strokePaint;
	//路径
	private Path arcPath;
	private Path shadowPath ;
	//起点，控制点，结束点
	private PointF startPoint, controlPoint, endPoint;
	//宽高
	private int viewWidth, viewHeight;
	
	public ArcLayout(Context context) {
		this(context, null);
	}
	
	public ArcLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}
	
	//初始化属性、画笔和路径
	private void initAttributes(Context context, AttributeSet attrs) {
		// arcHeight is converted from dp only when attributes are present; without them it stays
		// at 80 raw pixels.
		TypedArray a = null;
		
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.arc);
		}
		if (a != null) {
			arcBump = a.getBoolean(R.styleable.arc_arcbump, arcBump);
			arcBgShadow = a.getBoolean(R.styleable.arc_arcbgshadow, arcBgShadow);
			arcHeight = dpToPx(context, a.getInteger(R.styleable.arc_archeight, arcHeight));
			arcBgColor = a.getInteger(R.styleable.arc_arcbgcolor, arcBgColor);
			// When the attribute is absent, the shadow colour falls back to the background colour
			// read on the line before, not to the field's zero default.
			arcShadowColor = a.getInteger(R.styleable.arc_arcbgshadowcolor, arcBgColor);
		}
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(arcBgColor);
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(getResources().getColor(R.color.red));
		
		arcPath = new Path();
		shadowPath= new Path();
		startPoint = new PointF();
		controlPoint = new PointF();
		endPoint = new PointF();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
	}
	
	/**
	 * Bump example: arcHeight 80 gives a rectangle from y=80 down and a curve from (0,80) to
	 * (w,80) with control (w/2,-80). A quadratic curve reaches 0.25*80 + 0.5*(-80) + 0.25*80 = 0
	 * at its midpoint, so the dome touches the top edge. Without bump, the geometry is mirrored:
	 * with height 300 the rectangle ends at 220, and 0.25*220 + 0.5*380 + 0.25*220 = 300, so the
	 * curve dips to the bottom edge.
	 */
	private void updatePath() {
		arcPath.reset();
		arcPath.moveTo(0, 0);
		if (arcBump) {
			arcPath.addRect(0, arcHeight, viewWidth, viewHeight, Path.Direction.CCW);
		} else {
			arcPath.addRect(0, 0, viewWidth, viewHeight-arcHeight, Path.Direction.CCW);
		}

		startPoint.x = 0;
		if (arcBump) {
			startPoint.y = arcHeight; 
		} else {
			startPoint.y = viewHeight - arcHeight;
		}
		endPoint.x = viewWidth;
		if (arcBump) {
			endPoint.y = arcHeight;
		} else {
			endPoint.y = viewHeight - arcHeight;
		}
		controlPoint.x = viewWidth / 2;
		if (arcBump) {
			controlPoint.y = 0 - arcHeight;
		} else {
			controlPoint.y = viewHeight + arcHeight;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The geometry is recomputed on every draw, so it follows the latest size recorded by
		// onSizeChanged.
		updatePath();
		
		if(arcBgShadow){
		    strokePaint.setColor(arcShadowColor);
			shadowPath.moveTo(startPoint.x, startPoint.y);
			shadowPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
			canvas.drawPath(shadowPath, strokePaint);
		}
		
		fillPaint.setColor(arcBgColor);
		// Adds the curve as a separate contour. Filling closes it along the chord between start
		// and end, so the area between chord and curve joins the rectangle.
		arcPath.moveTo(startPoint.x, startPoint.y);
		
		// With a shadow, the fill's control point moves 5 px up, which moves the fill curve's
		// midpoint 2.5 px up relative to the shadow curve drawn before it.
		int y=arcBgShadow?-5:0;
		arcPath.quadTo(controlPoint.x, controlPoint.y+y, endPoint.x, endPoint.y);
		// 绘制填充矩形区域
		canvas.drawPath(arcPath, fillPaint);

		// Called last so the children draw over the shaped background.
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}	
	
    /**
     * Rounds to the nearest pixel: 80 dp at density 2.0 gives 160.5, truncated to 160. A null
     * context yields 0.
     */
    private int dpToPx(Context context, float dp) {   
        if (context == null) {    
            return 0;    
        }
        
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
