/*
 * Requests landscape orientation and then finishes itself in onCreate, so starting it shows
 * nothing and it leaves at once.
 */
package com.evrinor.web.activity.inputservice;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrinor.web.activity.BaseActivity;

public class ClearTasksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        finish();
    }

}
