/*
 * Fills a RelativeLayout with the empty-data layout and keeps its text view and round click view,
 * so callers can change the message through setEmptyText.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;

import com.evrinor.web.R;

/**
 * This is the empty interface, show up when there is no data
 * 
 */
public class EmptyView extends RelativeLayout {
    private TextView emptyTextView;
    private RoundTextView clickView;

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EmptyView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Every constructor runs this, so the child views exist before setEmptyText is called.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this);
        emptyTextView = (TextView) findViewById(R.id.nullTextView);
        clickView = (RoundTextView) findViewById(R.id.nullDataClickView);
    }

    public void setEmptyText(String content) {
        emptyTextView.setText(content);
    }

}
