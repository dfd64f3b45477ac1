/*
 * Shows the searchable, letter-indexed list of areas inside one city, which is the last step of
 * the server area chain. The city arrives as the serializable extra data_cityinfo and is passed to
 * a ServerCityAreaSearch loader, which owns the items the adapter shows. Loader callbacks switch
 * the ViewFlipper between loading (0), failure (1), list (2) and empty (3) pages. Tapping an area
 * returns it under EXTRA_BCC and finishes; leaving any other way sets no result.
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

import com.synotor.search.ServerCityAreaSearch;
import com.tellenor.search.TelleNor;
import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;

public class SelectServerAreasActivity extends BaseActivity implements
        TelleNor.ItemsLoadListener, SearchBox.OnSearchChangeListener {

    SearchBox searchBox;
    ViewFlipper viewFlipper;
    ListView listView;
    Button reloadButton;
    QuickAlphabeticBar quickAlphabeticBar;

    SortedListAdapter adapter;
    ServerCityAreaSearch loader;

    /**
     * Stores the city under data_cityinfo, which onCreate reads back to build the loader. This
     * screen is opened with request code 607 from the city list.
     */
    public static void startServerAreas(Activity activity,
            ServerCityAreas cityArea, int requestCode) {
        Intent intent = new Intent(activity, SelectServerAreasActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data_cityinfo", cityArea);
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
        // Reading the extra as Serializable means ServerCityAreas is passed by serialization. If
        // the extra is absent, the loader receives null.
        loader = new ServerCityAreaSearch(this,
                (ServerCityAreas) this.getIntent().getSerializableExtra(
                        "data_cityinfo"));
        loader.addListener(this);
        // The adapter takes the loader's item list once. Later loads and searches are shown only
        // through notifyDataSetChanged, so the displayed rows follow the loader's list.
        adapter.setItems((ArrayList) loader.getItems());

        quickAlphabeticBar.setSectionIndexer(adapter);
        quickAlphabeticBar.setQuickAlphabeticLv(listView);

        listView.setAdapter(adapter);

        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewFlipper.setDisplayedChild(0);
                // The reload button reloads the items after showing the loading page
                // (child 0).
                loader.loadItems();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ServerCityAreas cityArea = (ServerCityAreas) adapter
                        .getItem(position);
                Intent intent = new Intent();
                // The area goes under EXTRA_BCC. The city screen adds the city under
                // EXTRA_TEMPLATE before passing the same intent on.
                intent.putExtra(Intent.EXTRA_BCC, cityArea);
                setResult(RESULT_OK, intent);
                finish();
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
                    // The item index is the second visible row while more rows lie below the
                    // window, otherwise the last row. Example: first 0, visible 10, total 12 gives
                    // 10 < 12, so item 1. First 2, visible 10, total 12 gives item 11.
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
        // Loads on every resume, so the list is fetched again whenever the screen returns to the
        // front.
        loader.loadItems();
        super.onResume();
    }

    /**
     * Trimmed text is searched, and empty or whitespace-only text becomes a null key.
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
        // A finished load is searched with a null key, whatever the search box currently holds.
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
}
