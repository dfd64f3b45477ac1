/*
 * Shows a web introduction page and, when an "action_to_credentials" broadcast arrives, opens the
 * next credential step. From an Activity it is started for result 666. When request 401 comes back
 * OK, it reports OK and closes, so the result reaches the caller. The launch intent's shop id
 * picks the next screen: shop creation when it is 0, otherwise business-licence upload for that
 * shop.
 */
package com.evrinor.web.activity.credentials;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.widget.CustomWebViewLayout;

public class IntroductionCredentialActivity extends BaseActivity {

    CustomWebViewLayout webLayout;

    /**
     * Only an Activity context can receive the 666 result; any other context just starts the
     * screen.
     */
    public static void start(Context context, int shopId) {

        Intent intent = new Intent(context, IntroductionCredentialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_shopid", shopId);

        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 666);
        else
            context.startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate and released here, whether or not finish() ran.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for request 401 is passed up as this screen's own OK result before it
        // closes.
        if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introductioncredentials);
        webLayout = (CustomWebViewLayout) findViewById(R.id.webviewlayout);

        // The query parameter isShow=1 is appended with "&" to the URL that buildUrlWithParams
        // returns.
        String url = WebApplication.getInstance().buildUrlWithParams("{domain}/use_link.html") + "&isShow=1";

        webLayout.setTopLayoutVisible(View.GONE);
        webLayout.setUrl(this, url, url);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_to_credentials");
        // Only broadcasts with the "action_to_credentials" action reach the receiver, and only
        // while this activity is alive.
        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The shop id comes from this activity's launch intent, not from the broadcast, and a
            // missing extra reads as 0.
            int shopId = getIntent().getIntExtra("tag_shopid", 0);

            if (shopId == 0)
                AddShopActivity.start(context);
            else
                UploadBusinessLicenseActivity.start(context, shopId, null);
        }
    };
}
