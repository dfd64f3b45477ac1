/*
 * Adapts BaseSelector to items that are plain Strings: an item's text is the string itself, and
 * both child lookups return null.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import utils.wheel.widget.BaseSelector;

public class StringItemSelector extends BaseSelector {
    public StringItemSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected String asItemText(String item) {
        return item;
    }

    protected String itemAt(String item, int index) {
        return null;
    }

    protected String[] splitItems(String item) {
        return null;
    }

    /**
     * Items are cast to String, so any other type throws ClassCastException here.
     */
    @Override
    protected String getText(Object item) {
        return asItemText((String)item);
    }

    @Override
    protected Object getChild(Object item, int index) {
        return itemAt((String) item, index);
    }

    @Override
    protected Object[] getChildren(Object item) {
        return splitItems((String) item);
    }
}
