/*
 * Closes the TakeMoneyActivity held in its activity field on any click, so the field must be set
 * before a click arrives.
 */
package com.evrinor.web.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    TakeMoneyActivity activity;
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
