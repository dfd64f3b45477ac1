package com.evrinor.web.activity;

import android.os.Bundle;

import com.evrinor.web.R;

public class MoneyComingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneycoming);

    }
}
