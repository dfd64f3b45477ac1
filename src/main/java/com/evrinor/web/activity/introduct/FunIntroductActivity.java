/*
 * Shows an introduction web page for one feature type and reacts to broadcasts that the page
 * triggers. launch and launchWithNeedOpen put the type under "tag_data" and a flag under
 * "tag_isneedopen". onCreate uses both to build the page URL and registers actionReceiver, which
 * onDestroy unregisters. A close broadcast finishes the screen, while an authentication broadcast
 * sends the user to ID verification or to the next screen for the type. onResume and
 * onActivityResult close the screen once that follow-up step is done.
 */
package com.evrinor.web.activity.introduct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.shop.SelShopTypeActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.widget.CustomWebViewLayout;

public class FunIntroductActivity extends BaseActivity {
    /**
     * Listens only for the two actions registered in onCreate, so the else branch handles
     * "action_to_authentication".
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_to_close".equals(intent.getAction())){
                Log.i("FunIntroductActivity","TAG_ACTION_TO_CLOSE!!!!");
                finish();
            } else {
                // The type defaults to 1 when missing; types 1, 3 and 4 all open
                // SelShopTypeActivity, 2 opens the bank card screen, and any other value opens
                // nothing.
                int i = getIntent().getIntExtra("tag_data", 1);
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    // Unverified users (IDStatus 0) go to ID verification first, carrying the same
                    // type.
                    Introduct_IdCardActivity.start(FunIntroductActivity.this, i);
                } else {
                    if (i == 1) SelShopTypeActivity.start((Context) FunIntroductActivity.this);
                    // Request code 501 is the one onActivityResult checks to close this screen
                    // after a card is added.
                    if (i == 2)  AddBankCardActivity.startWithCardFromActivity(FunIntroductActivity.this, 501, null, null);
                    if (i == 3) SelShopTypeActivity.start((Context) FunIntroductActivity.this);
                    if (i == 4) SelShopTypeActivity.start((Context) FunIntroductActivity.this);
                }
            }
        }
    };

    public static void launch(Context context, int type) {
        // Defaults the flag to true, so the page URL ends in "&isNeedOpen=1".
        launchWithNeedOpen(context, type, Boolean.valueOf(true));
    }

    public static void launchWithNeedOpen(Context context, int type, Boolean isNeedOpen) {
        Intent i = new Intent(context, FunIntroductActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("tag_data", type);
        i.putExtra("tag_isneedopen", isNeedOpen);

        context.startActivity(i);
    }

    CustomWebViewLayout payWebView;

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("FunIntroductActivity","onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FunIntroductActivity","onResume");
        // For type 2, coming back here with a verified ID and a non-empty shop name closes the
        // screen.
        if (getIntent().getIntExtra("tag_data", 1) == 2) {
            if (WebApplication.getInstance().getUserInfo().getIDStatus() != 0 && WebApplication.getInstance().getUserInfo().getShopName() != null && !WebApplication.getInstance().getUserInfo().getShopName().equals("")) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 501 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrinor.web.R.layout.activity_introduct_openshop);

        payWebView = (CustomWebViewLayout)findViewById(com.evrinor.web.R.id.webviewlayout);

        // The flag becomes 1 or 0 and is appended with "&" to the built URL, e.g. a false extra
        // gives "...&isNeedOpen=0".
        String url = WebApplication.getInstance().buildUrlWithParams("{domain}/openpay.html") + "&isNeedOpen=" + (getIntent().getBooleanExtra("tag_isneedopen", true) ? 1 : 0);

        int type = getIntent().getIntExtra("tag_data", 1);

        // Only type 2 swaps openpay.html for openShop.html; every other type keeps the pay page.
        if (type == 2) {
            url = WebApplication.getInstance().buildUrlWithParams("{domain}/openShop.html") + "&isNeedOpen=" + (getIntent().getBooleanExtra("tag_isneedopen", true) ? 1 : 0);
        }

        payWebView.setTopLayoutVisible(View.GONE);
        payWebView.setUrl(this, url, url);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_to_authentication");
        filter.addAction("action_to_close");
        // Registered once per creation and paired with the unregister in onDestroy.
        registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }
}
