/*
 * Shows a price-product search screen: start opens it, and onCreate inflates the layout and binds
 * the action bar and the search widget.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.searchview.PriceProductSearchWidget;

public class PriceProductSearchActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private PriceProductSearchWidget searchWidget;

    /**
     * Starts the activity, reusing an existing instance on the back
     * stack through CLEAR_TOP.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PriceProductSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_priceproduct_search);

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        searchWidget = (PriceProductSearchWidget)findViewById(R.id.ptrlistview);
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond BaseActivity; nothing is reloaded when the screen returns.
        super.onResume();
    }
}
