/*
 * Confirmation screen after an audit credential application; tapping its confirm view closes it
 * the same way the back key does.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.widget.CustomButtonTop;

public class ApplyAuditCredentialSuccessActivity extends BaseActivity {
    private View confirmView;

    private CustomButtonTop actionBar;

    public static void start(Context context) {
        // CLEAR_TOP clears any screens above an existing instance of this activity in the task.
        Intent intent = new Intent(context, ApplyAuditCredentialSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyauditcredentialsuccess);

        confirmView = findViewById(R.id.confireView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the back key and the confirm view behave the
                // same.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
