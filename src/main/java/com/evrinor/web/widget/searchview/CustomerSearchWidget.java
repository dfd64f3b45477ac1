/*
 * Customer search widget with a visible search box and no list header. search(keyword) passes the
 * keyword to the helper and reloads. onLoadFinished then shows flipper child 4 and hides the box
 * when a non-empty keyword found nothing, and child 2 otherwise. Text changes filter locally and
 * show child 3 when nothing matches.
 */
package com.evrinor.web.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ui.adapter.SectionBaseAdapter;
import cn.com.rallazo.pricecustomer.CustomerListAdapter;

import com.synotor.search.CustomerSearch;

public class CustomerSearchWidget extends BaseSearchWidget<CustomerSearch> {
    /**
     * Its initializer runs after the superclass constructor, so it is null until search is called.
     */
    String keyword = null;

    @Override
    protected SectionBaseAdapter getAdapter() { return new CustomerListAdapter(getContext()); }
    @Override
    protected CustomerSearch getSearchHelper() { return new CustomerSearch(); }

    @Override
    protected View getAdapterHeaderView() {
        return null;
    }

    public CustomerSearchWidget(Context context) { super(context); }
    public CustomerSearchWidget(Context context, AttributeSet attrs) { super(context, attrs); }
    public CustomerSearchWidget(Context context, AttributeSet attrs, int defStyle)  { super(context, attrs, defStyle); }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        searchEdit.setVisibility(View.VISIBLE);
    }

    public void search(String keyword) {
        // The keyword is stored so onLoadFinished can tell an empty result from a search apart from an
        // unfiltered load.
        this.keyword = keyword;
        // The helper loads with this keyword, and the results come back through onLoadFinished.
        searchHelper.setKeyword(keyword);
        searchHelper.loadItems();
    }

    @Override
    public void onSearchTextChanged(String text) {
        updateSearch(text);
        // Unlike the base class, an empty result shows child 3 without refreshing the adapter;
        // e.g. text with no match gives child 3, and any match gives child 2 with a refresh.
        if (searchHelper.getItems() == null || searchHelper.getItems().size() == 0) {
            viewFlipper.setDisplayedChild(3);
        } else {
            viewFlipper.setDisplayedChild(2);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onLoadFinished() {
        System.out.println("onItemsLoadSuccess:" + searchHelper.getItems().size());
        // Runs the null search first, so the emptiness check below looks at the list after any
        // filter is cleared.
        searchHelper.search((String) null);

        // For example, keyword "abc" with zero items gives child 4 and hides the box; keyword ""
        // or null gives child 2 even when the list is empty.
        if (keyword != null && !keyword.equals("")
                && (searchHelper.getItems() == null || searchHelper.getItems().size() == 0)) {
            viewFlipper.setDisplayedChild(4);
            searchEdit.setVisibility(View.GONE);
        } else {
            searchEdit.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(2);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachAdapter() {
        super.attachAdapter();
    }
}
