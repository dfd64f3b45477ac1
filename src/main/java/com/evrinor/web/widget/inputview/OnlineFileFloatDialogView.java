/*
 * An overlay that highlights one target view through a hole drawn by `CustomLayout`. Tapping it
 * opens a fixed web page and permanently dismisses the overlay through a stored flag. The overlay
 * becomes visible only after `setHoleAreaView` supplies the target and the stored flag still
 * allows it.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.widget.drawable.CustomLayout;

public class OnlineFileFloatDialogView extends LinearLayout {

    private CustomLayout holeLayout;

    public OnlineFileFloatDialogView(Context context) {
        super(context);

        initView(context);
    }

    public OnlineFileFloatDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public OnlineFileFloatDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.evrinor.web.R.layout.inputview_onlinefile_float_dialog, this);

        holeLayout = (CustomLayout) findViewById(com.evrinor.web.R.id.customLayout);

        holeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page, hides the overlay, then clears the stored flag so later
                // `setHoleAreaView` calls no longer show it.
                WebViewActivity.start(getContext(), "", "https://m.app.example/keyb.html", false, null, true);
                setVisibility(GONE);
                ActivityUtils.setShowOnlineFileFloatDialog(getContext(), false);
            }
        });
    }

    /**
     * Passes the target view and its padding, multipliers and maximum height to `CustomLayout`,
     * and adds the vertical line. It only ever turns the overlay on, and does so only while the
     * stored flag is set; it never hides it.
     */
    public void setHoleAreaView(View view, float widthPadding, float heightPadding,
                                float widthMultiplier, float heightMultiplier, int maxHeight) {
        holeLayout.setHoleAreaView(view, widthPadding, heightPadding, widthMultiplier, heightMultiplier, maxHeight);

        holeLayout.setShowVerticalLineWithHoleAreaView(true);

        if(ActivityUtils.isShowOnlineFileFloatDialog(getContext()))
            setVisibility(VISIBLE);
    }
}
