// Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview), not served by any registry:
// a TextView whose background (fill, corners, stroke, pressed state) is drawn by its RoundViewDelegate.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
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
