// Stand-in for ExoPlayer 2.x's PlayerView (com.google.android.exoplayer2.ui) (the served 2.14+ lacks this API): the video's frame (black, as nothing plays on
// this host) and its controls; a tap shows or hides the controls (a play/pause mark) and tells the
// VisibilityListener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

public class PlayerView extends FrameLayout {
    private final TextView controls;
    private ExoPlayer player;
    private PlayerControlView.VisibilityListener visibilityListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        controls = new TextView(context);
        controls.setTextColor(Color.WHITE);
        controls.setTextSize(32);
        controls.setGravity(Gravity.CENTER);
        controls.setVisibility(View.GONE);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controls stay until the next tap, where the library also hides them on its
                // own after a timeout.
                setControllerVisible(controls.getVisibility() != View.VISIBLE);
            }
        });
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    private void setControllerVisible(boolean visible) {
        controls.setText(player != null && player.getPlayWhenReady() ? "❚❚" : "▶");
        controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(controls.getVisibility());
        }
    }
}
