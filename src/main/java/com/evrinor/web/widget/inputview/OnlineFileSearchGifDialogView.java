/*
 * A one-time tip overlay showing a GIF for the online-file search. Its confirm button clears the
 * stored show flag and hides the overlay. Whether it appears at all is decided by whoever reads
 * that flag and sets its visibility.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.dh.util.ActivityUtils;

import pl.droidsonroids.gif.GifImageView;

public class OnlineFileSearchGifDialogView extends LinearLayout {

    private GifImageView gifImageView;
    private View sureView;

    public OnlineFileSearchGifDialogView(Context context) {
        super(context);

        initView(context);
    }

    public OnlineFileSearchGifDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public OnlineFileSearchGifDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.evrinor.web.R.layout.inputview_onlinefile_search_gif_dialog, this);

        gifImageView = (GifImageView) findViewById(com.evrinor.web.R.id.gifImageView);
        sureView = findViewById(com.evrinor.web.R.id.sureView);

        // The flag is cleared before hiding, so a dismissed tip stays off on later screens that
        // check it.
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.setShowOnlineFileSearchGif(getContext(), false);
                setVisibility(GONE);
            }
        });
    }
}
