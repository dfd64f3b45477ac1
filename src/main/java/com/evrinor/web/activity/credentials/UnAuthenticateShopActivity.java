/*
 * Shows a shop's name and a confirm button that simply closes the screen. When the launcher passes
 * true for isAssistCome, the status text is replaced with a fixed in-review label. Otherwise it
 * keeps the layout's text.
 */
package com.evrinor.web.activity.credentials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;

public class UnAuthenticateShopActivity extends BaseActivity {

    private View confirmView;
    private TextView shopNameView;
    private TextView statusView;

    /**
     * isAssistCome is a boxed Boolean. If it is null, getBooleanExtra later falls back to false.
     */
    public static void start(Context context, String shopName, Boolean isAssistCome) {
        Intent intent = new Intent(context, UnAuthenticateShopActivity.class);
        intent.putExtra("tag_shopname", shopName);
        intent.putExtra("tag_isassistcome", isAssistCome);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_unauthenticatemerchantinfo);

        confirmView = findViewById(R.id.confireView);
        statusView = (TextView) findViewById(R.id.statusTxtView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);

        shopNameView.setText(getIntent().getStringExtra("tag_shopname"));

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnAuthenticateShopActivity.this.finish();
            }
        });


        // Reads the flag with a default of false, so a launch without the extra leaves the status
        // view unchanged.
        if (Boolean.valueOf(getIntent().getBooleanExtra("tag_isassistcome", false)))
        {
            statusView.setText("审核中");
        }
    }
}
