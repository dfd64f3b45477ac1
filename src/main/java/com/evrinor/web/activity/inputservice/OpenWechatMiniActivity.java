/*
 * Opens a WeChat mini program at a path passed in by the caller, then closes itself. launch stores
 * the path in a new task. onCreate fills in the stored token and hands the result to
 * ShareHelper.openMiniProgram.
 */
package com.evrinor.web.activity.inputservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.Token;

public class OpenWechatMiniActivity extends BaseActivity {

    public static void launch(Context context, String data) {
        Intent intent = new Intent(context, OpenWechatMiniActivity.class);
        intent.putExtra("tag_data", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        ShareHelper wechatMiniProgramLauncher = new ShareHelper(this);
        Token token = ActivityUtils.getToken(WebApplication.getInstance());
        // The extra and a stored token must both be present, or the replace and getToken calls
        // fail on null. Every "{token}" occurrence is replaced, so "pages/a?t={token}" with token
        // "abc" becomes "pages/a?t=abc".
        wechatMiniProgramLauncher.openMiniProgram("YOUR_MINI_PROGRAM_ID", getIntent().getStringExtra("tag_data").replace("{token}", token.getToken()));
        finish();
    }
}
