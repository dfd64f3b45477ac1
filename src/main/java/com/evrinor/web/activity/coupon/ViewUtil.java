package com.evrinor.web.activity.coupon;

import android.view.View;

/**
 * Looks up a view under a root view, typed as the caller assigns it.
 */
class ViewUtil {

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }
}
