// Stand-in for FlycoRoundView's RoundViewDelegate (com.flyco.roundview), not served by any registry.
// Keeps a view's fill colour, corner radius, stroke width and stroke colour, and draws them as the view's
// background (a pressed state shows the fill darkened): setBackgroundColor(int) fill colour,
// setCornerRadius(int) corner radius in dp, setStrokeWidth(int) stroke width in dp, setStrokeColor(int) stroke
// colour.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final Context context;
    private int backgroundColor = Color.TRANSPARENT;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public RoundViewDelegate(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = dp2px(cornerRadius);
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = dp2px(strokeWidth);
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, shape(pressed(backgroundColor)));
        bg.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(bg);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(cornerRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    private static int pressed(int color) {
        if (Color.alpha(color) == 0) {
            return Color.argb(0x20, 0, 0, 0);
        }
        return Color.argb(Color.alpha(color), Color.red(color) * 7 / 8, Color.green(color) * 7 / 8, Color.blue(color) * 7 / 8);
    }

    private int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
