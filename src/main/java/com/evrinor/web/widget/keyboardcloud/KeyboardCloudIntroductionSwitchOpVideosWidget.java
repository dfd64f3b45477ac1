/*
 * Offers two switch-guide choices. Each layout opens IntroductionPlaySwitchVideoGifActivity and
 * passes a boolean telling the activity which guide was chosen.
 */
package com.evrinor.web.widget.keyboardcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.activity.keyboardcloud.IntroductionPlaySwitchVideoGifActivity;

/**
 * 切换操作视频选择
 */
public class KeyboardCloudIntroductionSwitchOpVideosWidget extends LinearLayout {

    public KeyboardCloudIntroductionSwitchOpVideosWidget(Context context) {
        super(context);

        initView(context);
    }

    public KeyboardCloudIntroductionSwitchOpVideosWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public KeyboardCloudIntroductionSwitchOpVideosWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private View osLayout;
    private View colorosLayout;


    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboardcloud_introduction_switchop_videos, this);

        osLayout = findViewById(R.id.osLayout);
        colorosLayout = findViewById(R.id.colorosLayout);

        osLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes false for the osLayout choice.
                IntroductionPlaySwitchVideoGifActivity.launch(getContext(), false);
            }
        });
        colorosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true for the colorosLayout choice, the only difference from the handler
                // above.
                IntroductionPlaySwitchVideoGifActivity.launch(getContext(), true);
            }
        });
    }

}
