/*
 * Product search widget that queries the helper instead of filtering loaded items. It has no
 * alphabet bar and starts on flipper child 2. A submitted non-empty keyword is stored, set on the
 * helper and loaded, while an empty keyword or clearing the box empties the adapter's items.
 * Typing other text does nothing until it is submitted.
 */
package com.evrinor.web.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ui.adapter.SectionBaseAdapter;
import cn.com.a.a.a.pricelist.ProductSearchAdapter2;

import com.synotor.search.ProductSearch;

public class PriceProductSearchWidget extends BaseSearchWidget<ProductSearch> {
    String keyword = null;

    @Override
    protected SectionBaseAdapter getAdapter() { return new ProductSearchAdapter2(getContext()); }
    @Override
    protected ProductSearch getSearchHelper() { return new ProductSearch(); }

    @Override
    protected View getAdapterHeaderView() {
        return null;
    }

    public PriceProductSearchWidget(Context context) { super(context); }
    public PriceProductSearchWidget(Context context, AttributeSet attrs) { super(context, attrs); }
    public PriceProductSearchWidget(Context context, AttributeSet attrs, int defStyle)  { super(context, attrs, defStyle); }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        searchEdit.setVisibility(View.VISIBLE);
        alphabeticBar.setVisibility(View.GONE);
        // Starts on child 2 directly, since no load runs when the widget is built.
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * The keyword is stored and handed to the helper, which sends it as the products' keyword.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        searchHelper.setKeyword(keyword);
        searchHelper.loadItems();
    }

    /**
     * Replaces the base version, which trims and filters locally. There is no trimming here, so "
     * " counts as non-empty and triggers a remote search, while "" clears the list. The base
     * onSearchSubmitted reaches this override.
     */
    @Override
    protected void updateSearch(String keyword) {
        System.out.println("updateSearch:" + keyword);
        if (keyword != null && !keyword.equals("")) {
            this.keyword = keyword;
            search(this.keyword);
        } else {
            // Clears the adapter's current items so nothing is shown for an empty keyword.
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Only a change to empty text does anything: it clears the list at once. Non-empty text
        // waits for a submit.
        if (text.equals("")) {
            System.out.println("onSearchTxtChange null!");
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachAdapter() {
        super.attachAdapter();
    }
}
