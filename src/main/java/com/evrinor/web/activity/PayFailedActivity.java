/*
 * Shows the message of a failed payment result, passed as a serialized BaseEntry, and reports an
 * outcome to the caller when closed. Both the confirm button and the back key go through
 * onBackPressed, which maps the entry's status to the activity result and finishes.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.BaseEntry;

public class PayFailedActivity extends BaseActivity {

    private TextView failedTextView;
    private View confirmView;
    BaseEntry result;

    /** The caller gets the outcome under request code 303: RESULT_CANCELED for status "101001". */
    public static void start(Context context, BaseEntry result) {
        Intent intent = new Intent(context, PayFailedActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, result);
        // When the context is not an Activity, the screen is started plainly and no result is
        // delivered to anyone.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 303);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfailed);
        failedTextView = (TextView) findViewById(R.id.failedView);
        confirmView = findViewById(R.id.confireView);

        result = (BaseEntry) getIntent().getSerializableExtra(Intent.EXTRA_TEXT);
        failedTextView.setText(result.getMsg());

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        System.out.println("pay fail status:" + result.getStatus());
        // Status "101001" yields RESULT_CANCELED; every other status yields RESULT_OK.
        if (result.getStatus().equals("101001")) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
