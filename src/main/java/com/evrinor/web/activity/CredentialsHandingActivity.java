package com.evrinor.web.activity;

import android.os.Bundle;

import cn.com.talrolor.core.res.ResourceIds;

/**
 * Shows a fixed layout with no behavior of its own.
 */
public class CredentialsHandingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_credentials_handing);
    }
}
