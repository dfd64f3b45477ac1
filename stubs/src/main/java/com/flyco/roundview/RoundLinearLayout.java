// Stand-in for FlycoRoundView's RoundLinearLayout (com.flyco.roundview), not served by any registry:
// a LinearLayout whose background (fill, corners, stroke, pressed state) is drawn by its RoundViewDelegate.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // rv_* XML attributes are ignored, unlike FlycoRoundView.
        delegate = new RoundViewDelegate(this, context);
        if (getBackground() == null) {
            delegate.setBgSelector();
        }
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
