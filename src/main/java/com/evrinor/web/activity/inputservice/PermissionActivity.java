/*
 * Requests the given runtime permissions with an explanatory message through
 * BaseActivity.onRequestPermission, and closes itself whatever the outcome.
 */
package com.evrinor.web.activity.inputservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrinor.web.activity.BaseActivity;

import java.util.List;

public class PermissionActivity extends BaseActivity {

    /**
     * The permission array and the message travel as extras. NEW_TASK allows starting this screen
     * from a non-activity context.
     */
    public static void launch(Context context, String[] permissions, String content) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("tag_data", permissions);
        intent.putExtra("tag_msg", content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        onRequestPermission(getIntent().getStringArrayExtra("tag_data"), getIntent().getStringExtra("tag_msg"), new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                finish();
            }

            @Override
            public void onPermissionDenied() {
                finish();
            }
        });
    }

    /**
     * Denials reported through this callback also finish the screen, so it never stays open after
     * a refusal.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

}
