/*
 * The first of two chained GIF tips for the price-product list. Confirming this click tip clears
 * its stored flag, hides it and reveals the long-click tip. The long-click tip must be supplied
 * through `setLongClickView` before the confirm button can be tapped.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.dh.util.ActivityUtils;

import pl.droidsonroids.gif.GifImageView;

public class PriceProductClickGifDialogView extends LinearLayout {

    private GifImageView gifImageView;
    private View sureView;
    /**
     * The next tip in the chain; it stays null until `setLongClickView` is called.
     */
    private PriceProductLongClickGifDialogView longClickView;

    public PriceProductClickGifDialogView(Context context) {
        super(context);

        initView(context);
    }

    public PriceProductClickGifDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public PriceProductClickGifDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.evrinor.web.R.layout.inputview_priceproduct_click_gif_dialog, this);

        gifImageView = (GifImageView) findViewById(com.evrinor.web.R.id.gifImageView);
        sureView = findViewById(com.evrinor.web.R.id.sureView);

        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared first, so this tip is not shown again even though the next
                // one takes its place.
                ActivityUtils.setShowPriceProductClickGif(getContext(), false);

                // The long-click tip is shown before this one hides, so one of the two is always
                // on screen during the handover.
                longClickView.setVisibility(VISIBLE);
                setVisibility(GONE);
            }
        });
    }

    public void setLongClickView(PriceProductLongClickGifDialogView longClickView) {
        this.longClickView = longClickView;
    }
}
