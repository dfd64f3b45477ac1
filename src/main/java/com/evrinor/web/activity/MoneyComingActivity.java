package com.evrinor.web.activity;

import android.os.Bundle;

import cn.com.talrolor.common.res.R;

public class MoneyComingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneycoming);

    }
}
