package com.evrinor.web.widget.guangshop;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.widget.PersonBalanceWidget;

/**
 * The balance screen's content: the account's withdrawable balance, loaded each time the view is
 * shown.
 */
public class BalanceWidget extends PersonBalanceWidget {

    public BalanceWidget(Context context) {
        super(context);
    }

    public BalanceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing on every attach means a screen that is shown again displays the current
        // balance, not the one from an earlier visit.
        refresh();
    }
}
