/*
 * Builds a horizontal, vertically centred row from an inflated layout and exposes one setter that
 * puts text into the layout's content view. Both constructors run the same setup, so the view
 * works the same when made in code or from XML.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

/**
 * List footer: a short text between two lines, e.g. how long records are kept.
 */
public class ListBottomLineTextWidget extends LinearLayout {
    private TextView contentView;

    public ListBottomLineTextWidget(Context context) {
        super(context);
        init(context);
    }

    public ListBottomLineTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp turned into pixels for this screen, e.g. density 2.0 gives 32 px of padding on
        // every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.widget_listbottomlinetext, this);
        contentView = (TextView) findViewById(R.id.contentView);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
