/*
 * A RecyclerView subclass whose two constructors only pass through to RecyclerView, adding no
 * behaviour of its own.
 */
package com.evrinor.web.widget.onlinefile.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Row strip of the folder picker screen.
 */
public class RecyclerFolderItemView extends RecyclerView {

    public RecyclerFolderItemView(Context context) {
        super(context);
    }

    public RecyclerFolderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
