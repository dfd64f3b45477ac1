/*
 * Search screen for price products: every change in the search box, which is capped at 16
 * characters, is passed straight to the result list's search, so results follow typing rather than
 * submission. The cancel view closes the screen, and each resume clicks the search box after a 400
 * ms delay.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.ptrlistview.priceproduct.PriceProductSearchPtrListView;

public class ProductSearchActivity extends BaseActivity implements SearchBox.OnSearchChangeListener {

    SearchBox searchBox;
    View cancelView;
    PriceProductSearchPtrListView resultList;

    public static void start(Context context){
        Intent intent = new Intent(context,ProductSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchproduct);

        searchBox = (SearchBox) findViewById(R.id.searcheditxt);
        resultList = (PriceProductSearchPtrListView) findViewById(R.id.ptrlistview);
        cancelView = findViewById(R.id.cancelView);
        searchBox.setMaxCharLength(16);
        searchBox.setOnSearchChange(this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is created on the main thread, so the click runs there; it is posted on
        // every onResume, including each return from another screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox.performClick();
            }
        },400);
    }

    /**
     * Called for each text change, with the key forwarded unchanged; this screen adds no delay
     * between keystrokes.
     */
    @Override
    public void onSearchTextChanged(String key) {
        resultList.search(key);
    }

    @Override
    public void onSearchSubmitted(String key) {

    }
}
