/*
 * Shows one screen whose confirm view opens a fixed web page. It prefers the stock browser and
 * falls back to letting the system pick a browser when the stock one is not installed.
 */
package com.evrinor.web.activity.ipay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;

//下载银联在线
public class DownLoadUnionPayActivity extends BaseActivity {
    private View confirmView;

    /**
     * CLEAR_TOP means that if an instance is already in the task, the activities above it are
     * closed and that instance is reused.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownLoadUnionPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadunionpay);
        confirmView=findViewById(R.id.confireView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://wallet.95516.com/s/wl/webV3/activity/vInvite/html/snsIndex.html?r=YOUR_INVITE_ID&channel=3");
                intent.setData(content_url);
                // Targets the stock browser by class name; on devices without it, startActivity
                // throws ActivityNotFoundException, which is handled below.
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // stock browser missing, let the system choose one
                    intent.setComponent(null);
                    startActivity(intent);
                }
            }
        });
    }
}
