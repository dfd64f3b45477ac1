/*
 * Lets the user choose a shop type before adding a shop, mapping the tapped row to type 1, 2 or 0
 * and starting the add-shop screen with it. When a result with request code 401 comes back OK,
 * this screen passes RESULT_OK to its own caller and closes. The caller then learns of success
 * without going through this picker again.
 */
package com.evrinor.web.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.credentials.AddShopActivity;

public class SelShopTypeActivity extends BaseActivity implements View.OnClickListener {
    private View smallShopLayout;
    private View companyShopLayout;
    private View personShopLayout;

    public static void start(Context context) {
        Intent it = new Intent(context, SelShopTypeActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_selshoptype);
        this.smallShopLayout = this.findViewById(R.id.smallShopLayout);
        this.companyShopLayout = this.findViewById(R.id.companyShopLayout);
        this.personShopLayout = this.findViewById(R.id.personShopLayout);

        this.smallShopLayout.setOnClickListener(this);
        this.companyShopLayout.setOnClickListener(this);
        this.personShopLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, or a cancelled 401, are ignored and the picker stays open.
        if(requestCode == 401 && resultCode == RESULT_OK){
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The personal shop layout keeps type 0
        int shopType = 0;
        if (v.getId() == R.id.smallShopLayout) shopType = 1;
        if (v.getId() == R.id.companyShopLayout) shopType = 2;

        AddShopActivity.start(SelShopTypeActivity.this,shopType);
    }
}
