/*
 * Confirms a submitted POS return. The button and the back key both open the POS list screen
 * instead of going back to the form.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

public class PosBackSuccessActivity extends BaseActivity {

    private View button;

    public static void start(Context context) {
        Intent intent = new Intent(context, PosBackSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Replaces the default finish with opening the POS list.
     */
    @Override
    public void onBackPressed() {
        PosListActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posbacksuccess);
        button = findViewById(R.id.btnView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
