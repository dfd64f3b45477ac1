/*
 * A placeholder panel for empty content: each constructor inflates its layout into this view and
 * keeps a reference to the label text view.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

public class EmptyDataView  extends LinearLayout {

    private TextView emptyLabel;

    public EmptyDataView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * emptyLabel is null if the inflated layout has no view with the emptyLabelView id.
     */
    private void initView(Context context) {
        inflate(context, R.layout.inputview_empty_view, this);
        emptyLabel = (TextView)findViewById(R.id.emptyLabelView);
    }

    private void setEmptyLabel(String txt) {
        emptyLabel.setText(txt);
    }
}
