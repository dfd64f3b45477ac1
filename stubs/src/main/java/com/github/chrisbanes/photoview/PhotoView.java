// Stand-in for PhotoView 2.x's PhotoView (com.github.chrisbanes.photoview), not served by any registry
// (Central has only the 1.x line under uk.co.senab): an ImageView that shows the whole picture centred.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike PhotoView, no zoom or pan gestures.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
