/*
 * Shows place suggestions as the user types, limited to the city passed in by the caller. Each
 * text change from the search box starts a new asynchronous input-tips request for the city stored
 * in the "tag_city" extra. Tips that come back without usable coordinates are removed, and the
 * rest go to the adapter. The cancel view closes the screen.
 */
package com.evrinor.web.activity.dada;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrinor.web.R;
import cn.com.a.a.a.map.TipAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity implements Inputtips.InputtipsListener, SearchBox.OnSearchChangeListener {

    private ListView listView;
    private TipAdapter adapter;

    /**
     * The city is stored under "tag_city" and read back on every text change.
     */
    public static void start(Context context, String city) {
        Intent mIntent = new Intent(context, MapSearchActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("tag_city", city);
        context.startActivity(mIntent);
    }

    private SearchBox searchBox;
    private View cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapsearch);

        searchBox = (SearchBox) findViewById(R.id.searcheditxt);
        listView = (ListView) findViewById(R.id.listView);
        cancelView = findViewById(R.id.cancelView);

        adapter = new TipAdapter(this);
        listView.setAdapter(adapter);

        searchBox.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        searchBox.setSearchHint("建议只搜索建筑名、小区名、街道名");
        // Caps input at 16 characters, which bounds the query text sent with each request.
        searchBox.setMaxCharLength(16);
        searchBox.focusInput();

        searchBox.setOnSearchChange(this);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void onGetInputtips(List<Tip> list, int rcode) {

        // A failed search may deliver a null list, which, like an empty list, leaves the adapter
        // unchanged.
        if (list != null && list.size() != 0) {

            // Tips are gathered here and removed after the loop, so the list is not changed while
            // it is being iterated.
            ArrayList<Tip> deletePoiItem= new ArrayList<>();

            // 去掉没有坐标的提示
            for (Tip itemT : list) {
                // A tip is dropped if it has no point or lies exactly at latitude 0 and longitude
                // 0.
                if ((itemT).getPoint() == null
                        || (itemT.getPoint().getLatitude() == 0 && itemT.getPoint().getLongitude() == 0)) {
                    deletePoiItem.add(itemT);
                }
            }
            list.removeAll(deletePoiItem);
            adapter.setItems((ArrayList<Tip>) list);

            System.out.println("tip list:" + list);


        }

    }

    @Override
    public void onSearchTextChanged(String str) {
        // A fresh Inputtips object is built for every change, so each keystroke sends its own
        // request to this same listener.
        InputtipsQuery inputquery = new InputtipsQuery(str,
                getIntent().getStringExtra("tag_city"));
        // With the city limit on, only tips inside the passed city are returned.
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onSearchSubmitted(String str) {
    }


}
