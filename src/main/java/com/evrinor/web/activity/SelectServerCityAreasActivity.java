/*
 * Shows the searchable, letter-indexed list of cities inside one province, which is the middle
 * step of the server area chain. The province comes from data_provinceinfo and feeds a
 * ServerCityAreaSearch2 loader whose item list the adapter shows. Loader callbacks switch the
 * ViewFlipper between loading, failure, list and empty pages. A tapped city either opens
 * SelectServerAreasActivity with request 607 or, when data_needareainfo is false, returns at once
 * under EXTRA_TEMPLATE. An OK result from the area screen is forwarded with the city added, so the
 * caller gets the area and the city in one intent.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.SortedListAdapter;
import com.evrinor.web.R;

import com.synotor.search.ServerCityAreaSearch2;
import com.tellenor.search.TelleNor;
import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;

public class SelectServerCityAreasActivity extends BaseActivity implements
        TelleNor.ItemsLoadListener, SearchBox.OnSearchChangeListener {

    /**
     * The city tapped last. It is either returned directly or kept until onActivityResult adds it
     * to the area screen's result.
     */
    ServerCityAreas selectedArea;
    SearchBox searchBox;
    ViewFlipper viewFlipper;
    ListView listView;
    Button reloadButton;
    QuickAlphabeticBar quickAlphabeticBar;

    SortedListAdapter adapter;
    ServerCityAreaSearch2 loader;

    /**
     * Stores the province and the needAreaInfo flag for onCreate and the item click. The same
     * requestCode is used to start this screen for a result.
     */
    public static void startServerCityAreas(Activity activity,
            ServerCityAreas provinceArea, boolean needAreaInfo, int requestCode) {
        Intent intent = new Intent(activity, SelectServerCityAreasActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data_provinceinfo", provinceArea);
        intent.putExtra("data_needareainfo", needAreaInfo);
        intent.putExtra("data_requestcode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selservercity);

        searchBox = (SearchBox) this.findViewById(R.id.searcheditxt);
        quickAlphabeticBar = (QuickAlphabeticBar) this
                .findViewById(R.id.quick_alphabetic_bar);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
        listView = (ListView) this.findViewById(R.id.list_view);
        reloadButton = (Button) this.findViewById(R.id.reloadbtn);

        searchBox.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        searchBox.setOnSearchChange(this);

        adapter = new SortedListAdapter(this);
        // The province is read back as a Serializable extra, and the loader receives null if it is
        // absent.
        loader = new ServerCityAreaSearch2(this, (ServerCityAreas) this
                .getIntent().getSerializableExtra("data_provinceinfo"));
        loader.addListener(this);
        // The adapter is given the loader's item list only once, so later load and search results
        // appear through notifyDataSetChanged.
        adapter.setItems((ArrayList) loader.getItems());

        quickAlphabeticBar.setSectionIndexer(adapter);
        quickAlphabeticBar.setQuickAlphabeticLv(listView);

        listView.setAdapter(adapter);

        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the province screen, reload here does not re-apply the search text before
                // loading.
                viewFlipper.setDisplayedChild(0);
                loader.loadItems();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                selectedArea = (ServerCityAreas) adapter.getItem(position);
                // The flag defaults to true, so the area screen is shown unless the caller
                // explicitly passed false. Request code 607 must match the check in
                // onActivityResult.
                if (getIntent().getBooleanExtra("data_needareainfo", true)) {
                    SelectServerAreasActivity.startServerAreas(
                            SelectServerCityAreasActivity.this, selectedArea,
                            607);
                } else {
                    Intent intent = new Intent();
                    // Without the area step, the result carries only the city under
                    // EXTRA_TEMPLATE, with no EXTRA_BCC area.
                    intent.putExtra(Intent.EXTRA_TEMPLATE, selectedArea);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Highlight the sort letter of the item at the top of the list
                Adapter adapter = listView.getAdapter();
                if (adapter != null && adapter.getCount() > 0
                        && quickAlphabeticBar != null) {
                    // The index is firstVisibleItem + 1 while rows remain below the window,
                    // otherwise the last row. Example: first 5, visible 6, total 20 gives item 6;
                    // first 14, visible 6, total 20 gives item 19.
                    ServerCityAreas comparable = (ServerCityAreas) adapter
                            .getItem(firstVisibleItem + visibleItemCount < totalItemCount ? firstVisibleItem + 1
                                    : totalItemCount - 1);
                    char keyChar = comparable.getSortKey().charAt(0);
                    quickAlphabeticBar.setCurrentSelectChar(keyChar);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs a load on every resume, including the return from the area screen before its result
        // is forwarded.
        loader.loadItems();
        super.onResume();
    }

    /**
     * Input is trimmed, and blank input becomes a null key for the loader.
     */
    private void updateSearch(String key) {
        System.out.println("updateSearch:" + key);
        if (key != null) {
            key = key.trim();
        }
        if (TextUtils.isEmpty(key)) {
            loader.search((String) null);
        } else {
            loader.search(key);
        }
    }

    @Override
    public void onSearchTextChanged(String search) {
        updateSearch(search);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchSubmitted(String search) {
        updateSearch(search);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
        System.out.println("onItemsLoadSuccess");
        // Each finished load is searched with a null key, whatever text the search box holds.
        loader.search((String) null);
        viewFlipper.setDisplayedChild(2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEmpty() {
        System.out.println("onItemsEmpty");
        viewFlipper.setDisplayedChild(3);
    }

    @Override
    public void onLoadFailed() {
        System.out.println("onItemsLoadFailed");
        viewFlipper.setDisplayedChild(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area screen is forwarded. data already holds the area under
        // EXTRA_BCC, and the city is added under EXTRA_TEMPLATE. A cancelled area screen leaves
        // the city list open.
        if (requestCode == 607
                && resultCode == RESULT_OK) {
            data.putExtra(Intent.EXTRA_TEMPLATE, selectedArea);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
