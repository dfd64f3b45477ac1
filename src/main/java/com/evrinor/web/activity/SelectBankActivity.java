/*
 * Lets the user pick a bank from an alphabetically indexed list and returns it as the activity
 * result. A BankInfoSearch obtained through getInstance holds the items; the adapter receives its
 * getItems() list once, and later search and load calls are followed only by notifyDataSetChanged.
 * The activity registers as that object's load listener, asks for a reload on every onResume, and
 * the callbacks switch the flipper: child 1 on failure, child 2 after a load, child 3 when empty.
 * Tapping a row returns its BankInfo with RESULT_OK and finishes.
 */
package com.evrinor.web.activity;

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

import com.evrinor.web.R;
import cn.com.ui.adapter.BankListAdapter;

import com.synotor.search.BankInfoSearch;
import com.tellenor.search.TelleNor;
import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.web.model.ResponseModel.BankInfo;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;

public class SelectBankActivity extends BaseActivity implements TelleNor.ItemsLoadListener, SearchBox.OnSearchChangeListener {


    ViewFlipper viewFlipper;
    ListView listView;
    Button reloadButton;

    QuickAlphabeticBar alphabeticBar;
    SearchBox searchBox;

    BankListAdapter adapter;
    BankInfoSearch bankPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selbank);

        this.searchBox = (SearchBox) this.findViewById(R.id.searcheditxt);
        this.alphabeticBar = (QuickAlphabeticBar) this.findViewById(R.id.quick_alphabetic_bar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        listView = (ListView) findViewById(R.id.list_view);
        reloadButton = (Button) findViewById(R.id.reloadbtn);

        this.searchBox.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        this.searchBox.setOnSearchChange(this);

        adapter = new BankListAdapter(this);

        // Obtained through getInstance rather than built here; the listener added on the next line
        // is removed in onDestroy.
        bankPresenter = BankInfoSearch.getInstance(this);
        bankPresenter.addListener(this);

        // Raw cast to ArrayList; the adapter's items are set only here.
        adapter.setItems((ArrayList) bankPresenter.getItems());

        // The adapter also acts as the section indexer for the letter bar.
        alphabeticBar.setSectionIndexer(adapter);
        alphabeticBar.setQuickAlphabeticLv(listView);

        listView.setAdapter(adapter);

        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows child 0, then runs the current search text again.
                viewFlipper.setDisplayedChild(0);
                updateSearch(searchBox.getSearchtxt());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BankInfo bankInfo = (BankInfo) adapter.getItem(position);
                Intent data = new Intent();
                // The chosen bank goes back to the caller under Intent.EXTRA_TEMPLATE.
                data.putExtra(Intent.EXTRA_TEMPLATE, bankInfo);
                setResult(RESULT_OK, data);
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
                Adapter adapter = listView.getAdapter();
                if (adapter == null || adapter.getCount() <= 0 || alphabeticBar == null) {
                    return;
                }

                int position = 0;
                // Picks the row whose sort key's first letter is highlighted: one past the first
                // visible row while more rows remain below, otherwise the last row. With rows 10
                // to 17 visible out of 50 this gives 11; with rows 42 to 49 of 50 it gives 49.
                if ((firstVisibleItem + visibleItemCount) < totalItemCount) {
                    position = firstVisibleItem + 1;
                } else {
                    position = totalItemCount - 1;
                }
                CharSequence txt = ((BankInfo) adapter.getItem(position)).getSortKey();
                // Takes the first character, so every sort key must be non-empty.
                alphabeticBar.setCurrentSelectChar(txt.charAt(0));
            }
        });

        // Hidden after setup; the reload button still reads its text.
        this.searchBox.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the search object stops calling back into this
        // activity.
        bankPresenter.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate.
        bankPresenter.loadItems();
        super.onResume();
    }

    private void updateSearch(String search) {
        System.out.println("updateSearch:" + search);
        // Trimming first means whitespace-only text is also treated as empty and searched as null.
        if (search != null) {
            search = search.trim();
        }
        if (TextUtils.isEmpty(search))
            bankPresenter.search((String) null);
        else
            bankPresenter.search(search);
    }

    @Override
    public void onSearchTextChanged(String search) {
        updateSearch(search);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchSubmitted(String sQuery) {
        updateSearch(sQuery);
    }


    @Override
    public void onLoadFinished() {
        System.out.println("onItemsLoadSuccess");
        // After each successful load, a null search runs before child 2 is shown and the adapter
        // is notified.
        this.bankPresenter.search((String) null);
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
