package com.evrinor.web.api;

import android.view.View;

/**
 * Click listener whose subclasses handle the click in onViewClick.
 */
public abstract class ClickListener implements View.OnClickListener {

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        // Every click is passed straight on to onViewClick.
        onViewClick(v);
    }
}
