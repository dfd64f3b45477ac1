/*
 * Shows an animated switch guide in a GifImageView with a complete button. The host picks which
 * GIF to show by calling showColorOsGuide or showGuide3. It also controls the complete button's
 * listener and visibility.
 */
package com.evrinor.web.widget.keyboardcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 设置切换操作widget
 */
public class KeyboardCloudIntroductionSwitchOpWidget extends LinearLayout {
    public KeyboardCloudIntroductionSwitchOpWidget(Context context) {
        super(context);

        initView(context);
    }

    public KeyboardCloudIntroductionSwitchOpWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public KeyboardCloudIntroductionSwitchOpWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private GifImageView gifImageView;
    private View completeView;

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboardcloud_introduction_switchop, this);

        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        completeView = findViewById(R.id.completeView);

        // Sets the GIF library's option to keep the animation position across saved view state.
        gifImageView.setFreezesAnimation(true);
    }

    public void setOnCompleteClickListener(OnClickListener onClickListener) {
        this.completeView.setOnClickListener(onClickListener);
    }

    /**
     * Accepts the standard View visibility constants and applies them to the complete button only.
     */
    public void setComleteVisibility(int visibility) {
        this.completeView.setVisibility(visibility);
    }

    /**
     * 显示切换引导
     */
    public void showColorOsGuide() {
        gifImageView.setImageResource(R.drawable.addguide_coloros);
        // The cast happens only when the loaded resource really is a GifDrawable. The loop count
        // of 100 limits how many times the guide repeats.
        if (gifImageView.getDrawable() instanceof GifDrawable)
            ((GifDrawable) gifImageView.getDrawable()).setLoopCount(100);
    }

    /**
     * 显示切换引导
     */
    public void showGuide3() {
        gifImageView.setImageResource(R.drawable.addguide_3);
        // Same handling as showColorOsGuide, with a different resource.
        if (gifImageView.getDrawable() instanceof GifDrawable)
            ((GifDrawable) gifImageView.getDrawable()).setLoopCount(100);
    }
}
