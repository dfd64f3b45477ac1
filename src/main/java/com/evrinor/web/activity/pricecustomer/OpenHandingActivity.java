/*
 * Shows a fixed screen whose only control is a confirm view that closes it; the top bar's button
 * is hidden, so confirm or the system back key are the ways out.
 */
package com.evrinor.web.activity.pricecustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;

public class OpenHandingActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private View confirmView;
    public static void start(Context context) {
        Intent intent = new Intent(context, OpenHandingActivity.class);
        // If an instance is already in the task, CLEAR_TOP closes the activities above it instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openmodule_handing);

        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        confirmView = this.findViewById(R.id.confireView);

        // Hides the top button so it cannot act as a second exit.
        actionBar.setTopButtonVisible(false);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, since start opens the screen with
                // startActivity.
                finish();
            }
        });
    }
}
