/*
 * Hosts the category-selection pull-to-refresh list full screen: onCreate inflates the layout and
 * binds the action bar and list, and onResume calls the list's initPageParams, so that call runs
 * every time the screen returns to the foreground, not only on first show.
 */
package com.evrinor.web.activity.priceproduct;

import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.priceproduct.PriceProductSelCategoryPtrListView;

public class SelCategoryListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private PriceProductSelCategoryPtrListView selCategoryListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceproduct_sel_category);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        selCategoryListView = (PriceProductSelCategoryPtrListView) findViewById(R.id.ptrlistview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call reads selCategoryListView, which is assigned in onCreate; onCreate always runs
        // before onResume, so the field is set here.
        selCategoryListView.initPageParams();
    }
}
