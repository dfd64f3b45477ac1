/*
 * Offers four rows, one per shop section, and all of them share this activity as their click
 * listener. A tap maps the row to a section type from 1 to 4 and hands it to the editor's start
 * method, which loads the shop info before the editor opens.
 */
package com.evrinor.web.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;

public class SelEditShopInfoActivity extends BaseActivity implements View.OnClickListener {
    private View descriptionLayout;
    private View contactLayout;
    private View collectionLayout;
    private View afterSaleLayout;

    public static void start(Context context) {
        Intent it = new Intent(context, SelEditShopInfoActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sel_editshopinfo);
        this.descriptionLayout = this.findViewById(R.id.descriptionLayout);
        this.contactLayout = this.findViewById(R.id.contactLayout);
        this.collectionLayout = this.findViewById(R.id.collectionLayout);
        // The row id is spelled "afaterSaleLayout" in the layout, and onClick must match that same
        // spelling.
        this.afterSaleLayout = this.findViewById(R.id.afaterSaleLayout);

        this.descriptionLayout.setOnClickListener(this);
        this.contactLayout.setOnClickListener(this);
        this.collectionLayout.setOnClickListener(this);
        this.afterSaleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts at 1, so a view id matching none of the four rows still opens the description
        // section.
        int editType = 1;
        if (v.getId() == R.id.descriptionLayout) editType = 1;
        if (v.getId() == R.id.contactLayout) editType = 2;
        if (v.getId() == R.id.collectionLayout) editType = 3;
        if (v.getId() == R.id.afaterSaleLayout) editType = 4;

        EditShopInfoActivity.start(SelEditShopInfoActivity.this, editType);
    }
}
