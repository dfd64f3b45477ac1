/*
 * Shows the shops of one category in a pull-to-refresh list. start passes the BusinessCategoryInfo
 * as the "tag_data" extra. onCreate reads it back, titles the screen with its name, loads the list
 * by its id and makes the menu button open AddReceiptCardActivity.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.receiptcard.AddReceiptCardActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.BusinessShopPtrListView;

public class BusinessShopListActivity extends BaseActivity {

    private BusinessCategoryInfo category;
    private BusinessShopPtrListView listView;
    private CustomButtonTop actionBar;

    public static void start(Context context, BusinessCategoryInfo info) {
        Intent intent = new Intent(context, BusinessShopListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", info);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessshoplist);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (BusinessShopPtrListView) findViewById(R.id.ptrlistview);

        // The category must be present, because its name and id are read right away and its id
        // again in every onResume.
        category = (BusinessCategoryInfo) getIntent().getSerializableExtra("tag_data");
        actionBar.setTitle(category.getCategoryName());
        // The initial load happens here once for every category, whatever its id.
        listView.reloadByCategory(category.getId());

        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddReceiptCardActivity.start(BusinessShopListActivity.this,
                        BusinessShopListActivity.this.getIntent().getIntExtra("tag_data", 0), null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a category whose id is -1 is reloaded on each resume; any other category keeps the
        // list that onCreate loaded.
        if (category.getId() == -1) {
            listView.reloadByCategory(category.getId());
        }

    }
}
