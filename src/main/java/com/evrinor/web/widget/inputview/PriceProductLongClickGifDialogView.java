/*
 * The second GIF tip for the price-product list, revealed when the click tip is confirmed. Its
 * confirm button clears its own stored flag and hides it, ending the tip chain.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.dh.util.ActivityUtils;

import pl.droidsonroids.gif.GifImageView;

public class PriceProductLongClickGifDialogView extends LinearLayout {

    private GifImageView gifImageView;
    private View sureView;

    public PriceProductLongClickGifDialogView(Context context) {
        super(context);

        initView(context);
    }

    public PriceProductLongClickGifDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public PriceProductLongClickGifDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.evrinor.web.R.layout.inputview_priceproduct_longclick_gif_dialog, this);

        gifImageView = (GifImageView) findViewById(com.evrinor.web.R.id.gifImageView);
        sureView = findViewById(com.evrinor.web.R.id.sureView);

        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag keeps this tip from reappearing on later checks.
                ActivityUtils.setShowPriceProductLongClickGif(getContext(), false);
                setVisibility(GONE);
            }
        });
    }
}
