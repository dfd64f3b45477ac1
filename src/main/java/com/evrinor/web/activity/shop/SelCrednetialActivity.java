/*
 * Lets the user pick which credential flow to open, based on permission info passed in from the
 * business hub. Each of the two rows is shown only when its module status is exactly 1. The
 * receipt row opens the shop base-info screen for the current shop id. The price row opens a web
 * page under the "price_credential" key.
 */
package com.evrinor.web.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.UserCenterBusinessBaseInfoActivity;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;

public class SelCrednetialActivity extends BaseActivity {
    private View receiptLayout;
    private View priceproductLayout;
    private ModelPermissionInfo permissionInfo;

    public static void start(Context context, ModelPermissionInfo permissionInfo) {
        Intent it = new Intent(context, SelCrednetialActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("tag_data", permissionInfo);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_credential_sel_mng);
        this.receiptLayout = this.findViewById(R.id.receiptLayout);
        this.priceproductLayout = this.findViewById(R.id.priceproductLayout);

        // Assumes the extra carries a permission object whose shop permission is non-null, as the
        // business hub only passes one after checking both.
        this.permissionInfo = (ModelPermissionInfo) this.getIntent().getSerializableExtra("tag_data");

        // Only a status of exactly 1 shows the row. So a status the hub treats as enabled,
        // anything non-zero, can still leave both rows hidden here.
        if (permissionInfo.getShopPermission().getCollectionModuleStatus() == 1) {
            receiptLayout.setVisibility(View.VISIBLE);
        } else {
            receiptLayout.setVisibility(View.GONE);
        }

        if (permissionInfo.getShopPermission().getPriceModuleStatus() == 1) {
            priceproductLayout.setVisibility(View.VISIBLE);
        } else {
            priceproductLayout.setVisibility(View.GONE);
        }

        this.receiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric shop id is turned into a string by concatenating it with an empty
                // string.
                UserCenterBusinessBaseInfoActivity.openShopInfo(SelCrednetialActivity.this, WebApplication.getInstance().getUserInfo().getShopId() + "");
            }
        });

        this.priceproductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openWebPage(SelCrednetialActivity.this, "", "price_credential");
            }
        });
    }
}
