/*
 * Shows a searchable, letter-indexed list of provinces as the first step of a chain of server area
 * screens. A CityAreaSearch loader owns the items, and the adapter shows its list. The loader's
 * callbacks switch the ViewFlipper between loading (0), failure (1), list (2) and empty (3) pages.
 * Tapping a province opens SelectServerCityAreasActivity with request 606 and passes on the
 * caller's data_needareainfo flag. When that screen returns OK, its result intent is forwarded
 * after the chosen province is added under EXTRA_CC.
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

import com.synotor.search.CityAreaSearch;
import com.tellenor.search.TelleNor;
import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;

public class SelectProvinceAreasActivity extends BaseActivity implements
        TelleNor.ItemsLoadListener, SearchBox.OnSearchChangeListener {

    /**
     * The province tapped last. It is kept so onActivityResult can attach it to the forwarded
     * result.
     */
    ServerCityAreas selectedArea;
    SearchBox searchBox;
    ViewFlipper viewFlipper;
    ListView listView;
    Button reloadButton;
    QuickAlphabeticBar quickAlphabeticBar;

    SortedListAdapter adapter;
    CityAreaSearch loader;

    /**
     * Callers should open this screen through here so data_needareainfo is set. It decides whether
     * the city screen goes on to an area screen or returns the city directly.
     */
    public static void startProvinceAreas(Activity activity,
            boolean needAreaInfo, int requestCode) {
        Intent intent = new Intent(activity, SelectProvinceAreasActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data_needareainfo", needAreaInfo);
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
        loader = new CityAreaSearch(this);
        loader.addListener(this);
        // The adapter receives the loader's item list only here. Later loads and searches are
        // shown through notifyDataSetChanged alone, so the rows follow whatever the loader keeps
        // in that list.
        adapter.setItems((ArrayList) loader.getItems());

        quickAlphabeticBar.setSectionIndexer(adapter);
        quickAlphabeticBar.setQuickAlphabeticLv(listView);

        listView.setAdapter(adapter);

        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload shows the loading page and re-applies the current search text before
                // starting a new load.
                viewFlipper.setDisplayedChild(0);
                updateSearch(searchBox.getSearchtxt());
                loader.loadItems();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                selectedArea = (ServerCityAreas) adapter.getItem(position);

                // If the starting intent lacks data_needareainfo, it defaults to true, so the area
                // level is included. Request code 606 must match the check in onActivityResult.
                SelectServerCityAreasActivity.startServerCityAreas(
                        SelectProvinceAreasActivity.this, selectedArea,
                        getIntent().getBooleanExtra("data_needareainfo", true),
                        606);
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
                    // When rows remain below the visible window, the second visible row is used;
                    // otherwise the last row is. Example: first 10, visible 8, total 30 gives 18 <
                    // 30, so item 11. First 22, visible 8, total 30 gives 30 < 30 false, so item
                    // 29. Only the first character of its sort key is highlighted.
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
        // Starts a load every time the screen comes to the front, including when the user returns
        // from the city screen.
        loader.loadItems();
        super.onResume();
    }

    /**
     * Text is trimmed, and empty or whitespace-only input is passed to the loader as null, the
     * same key onLoadFinished uses.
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
        // Searches with a null key after every load, whatever the search box currently holds.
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

    /**
     * Only an OK result from the city screen is forwarded. data is the intent that screen set,
     * already carrying its city and any area extras. A cancelled city screen leaves this list
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 606
                && resultCode == RESULT_OK) {
            data.putExtra(Intent.EXTRA_CC, selectedArea);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
