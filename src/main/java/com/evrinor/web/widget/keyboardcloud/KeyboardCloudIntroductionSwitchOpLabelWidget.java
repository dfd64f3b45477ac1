/*
 * Clickable title for the switch-keyboard steps. Tapping anywhere on the widget opens
 * IntroductionSwitchVideoActivity with the view's own context.
 */
package com.evrinor.web.widget.keyboardcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.activity.keyboardcloud.IntroductionSwitchVideoActivity;

/**
 * 切换操作标题
 */
public class KeyboardCloudIntroductionSwitchOpLabelWidget extends LinearLayout {
    public KeyboardCloudIntroductionSwitchOpLabelWidget(Context context) {
        super(context);

        initView(context);
    }

    public KeyboardCloudIntroductionSwitchOpLabelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public KeyboardCloudIntroductionSwitchOpLabelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboardcloud_introduction_switchop_label, this);

        // The listener is on the whole widget rather than a child view, so the entire inflated
        // area acts as a single button.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroductionSwitchVideoActivity.launch(getContext());
            }
        });

    }
}
