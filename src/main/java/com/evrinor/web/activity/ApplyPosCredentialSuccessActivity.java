/*
 * Confirmation screen for a successful POS application. Its start method opens it and finishes the
 * calling activity, and both the OK view and back press lead to MainTabActivity.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.widget.CustomButtonTop;

/*pos申请成功*/
public class ApplyPosCredentialSuccessActivity extends BaseActivity {
    private View okView;
    private CustomButtonTop actionBar;
    public static void start(Context context){
        Intent intent = new Intent(context,ApplyPosCredentialSuccessActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task by clearing the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // Finishing the caller when it is an Activity keeps the application screen from staying
        // under the confirmation.
        if(context instanceof Activity){
            ((Activity)context).finish();
        }
    }

    @Override
    public void onBackPressed() {
        MainTabActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyposcredentialsuccess);
        okView = findViewById(R.id.okView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK goes through onBackPressed, so the button and the back key share one path to
                // MainTabActivity.
                ApplyPosCredentialSuccessActivity.this.onBackPressed();
            }
        });
    }
}
