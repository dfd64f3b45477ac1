/*
 * Step widget for adding the keyboard. Tapping the image or the add button starts the same
 * add-keyboard flow through ImageSaveUtil. The host decides what the next button does.
 */
package com.evrinor.web.widget.keyboardcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.util.ImageSaveUtil;

/**
 * 添加操作widget
 */
public class KeyboardCloudIntroductionAddOpWidget extends LinearLayout {
    public KeyboardCloudIntroductionAddOpWidget(Context context) {
        super(context);

        initView(context);
    }

    public KeyboardCloudIntroductionAddOpWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public KeyboardCloudIntroductionAddOpWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    View nextView;
    View imageView;
    View addView;

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboardcloud_introduction_addop, this);

        nextView = findViewById(R.id.nextView);
        imageView = findViewById(R.id.imageView);
        addView = findViewById(R.id.addView);

        // Holds the real action. addView below just clicks this view, so both targets run the same
        // code.
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSaveUtil.startAddKeyboard(context);
            }
        });
        this.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwarding the click keeps one place to change if the add action changes.
                imageView.performClick();
            }
        });
    }

    /**
     * nextView is found in initView, which every constructor calls, so a listener can be set right
     * after construction.
     */
    public void setOnNextClickListener(View.OnClickListener onClickListener) {
        this.nextView.setOnClickListener(onClickListener);
    }
}
