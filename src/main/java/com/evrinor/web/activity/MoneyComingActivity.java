/*
 * Shows the fixed activity_moneycoming layout; start(Context) opens it with no extras, and no data
 * is loaded here.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

public class MoneyComingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MoneyComingActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneycoming);

    }
}
