/*
 * Inflates the activity_credentials_handing layout as this screen's content and adds nothing
 * beyond BaseActivity.
 */
package com.evrinor.web.activity;

import android.os.Bundle;

import com.evrinor.web.R;

public class CredentialsHandingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials_handing);
    }
}
