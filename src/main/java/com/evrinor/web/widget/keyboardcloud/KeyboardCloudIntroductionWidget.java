/*
 * Introduction step with a video and a next button. Tapping the play area or the play icon opens
 * VideoPlayerActivity on a fixed video address. The host decides what the next button does.
 */
package com.evrinor.web.widget.keyboardcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.activity.fileplayer.VideoPlayerActivity;

public class KeyboardCloudIntroductionWidget extends LinearLayout {
    public KeyboardCloudIntroductionWidget(Context context) {
        super(context);

        initView(context);
    }

    public KeyboardCloudIntroductionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public KeyboardCloudIntroductionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private View playLayout;
    private View playView;
    private View nextView;

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboardcloud_introduction, this);

        this.playLayout = findViewById(R.id.playLayout);
        playView = findViewById(R.id.playView);
        nextView = findViewById(R.id.nextView);

        this.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is fixed in code and the last argument is passed as false.
                VideoPlayerActivity.launchWithUrl(context,
                        "https://img.media.example/androidkeyboardcloud.mp4",
                        false);
            }
        });
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards to playLayout so both views launch the same video.
                playLayout.performClick();
            }
        });
    }

    /**
     * nextView is found in initView, which every constructor calls, so this can be called right
     * after construction.
     */
    public void setOnNextClickListener(OnClickListener onClickListener) {
        this.nextView.setOnClickListener(onClickListener);
    }
}
