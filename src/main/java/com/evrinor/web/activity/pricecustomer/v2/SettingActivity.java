/*
 * Shows a settings menu whose four rows each open another screen: shop information editing, price
 * settings, adding a product and permission settings. It keeps no state of its own and handles no
 * results, because each row only starts an activity.
 */
package com.evrinor.web.activity.pricecustomer.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.priceproduct.EditPriceProductActivity;
import com.evrinor.web.activity.priceproduct.PermissionSettingActivity;
import com.evrinor.web.activity.shop.SelEditShopInfoActivity;

public class SettingActivity extends BaseActivity {

    private View shopInfoLayout;
    private View priceSettingLayout;
    private View addProductLayout;
    private View settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pricecustomerv2_setting);
        shopInfoLayout = this.findViewById(R.id.shopInfoLayout);
        priceSettingLayout = this.findViewById(R.id.priceSettingLayout);
        addProductLayout = this.findViewById(R.id.addProductLayout);
        settingLayout = this.findViewById(R.id.settingLayout);
        // Each listener passes this activity as the context for the started screen, so every
        // target opens above the settings menu.
        shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelEditShopInfoActivity.start((Context) SettingActivity.this);
            }
        });
        priceSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceSettingActivity.start((Context) SettingActivity.this);
            }
        });
        addProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPriceProductActivity.startAdd((Context) SettingActivity.this);
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingActivity.start((Context) SettingActivity.this);
            }
        });
    }
}
