/*
 * Searches locally through a friend list passed as a serializable ArrayList in "tag_data", using
 * the StubFriendSearch instance as the search engine. Each text change from the SearchBox goes
 * through updateSearch, which runs the search and puts the matches into the FriendAdapter. Tapping
 * a match opens either the friend's orders or the friend detail screen. The choice depends on the
 * "tag_isinternal" extra, which defaults to true.
 */
package com.evrinor.web.activity.friends;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.adapter.friend.FriendAdapter;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.friendsearch.StubFriendSearch;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;

public class FriendLocalSearchActivity extends BaseActivity implements SearchBox.OnSearchChangeListener {

    SearchBox searchBox;
    ListView resultList;
    FriendAdapter adapter;
    View cancelView;

    StubFriendSearch searchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriend_withlocal);

        searchBox = (SearchBox)findViewById(R.id.searcheditxt);
        resultList = (ListView)findViewById(R.id.listView);
        cancelView = findViewById(R.id.cancelView);


        searchBox.setMaxCharLength(16);
        searchBox.setOnSearchChange(this);


        searchHelper = StubFriendSearch.getInstance();
        // The list handed over by the caller becomes the source for every later updateSearch call,
        // and the raw cast accepts whatever ArrayList was serialized.
        searchHelper.setSourceList((ArrayList) getIntent().getSerializableExtra("tag_data"));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener uses adapter, which is assigned a few lines below; clicks can only
                // arrive after onCreate, so it is set by then. Navigation happens only while the
                // merge view is shown, which onCreate turns on.
                FriendItem item = adapter.getItems().get(i);
                if (adapter.getShowMergeView()){
                    if (FriendLocalSearchActivity.this.getIntent().getBooleanExtra("tag_isinternal",true)) {
                        FriendOrderActivity.open(FriendLocalSearchActivity.this, item);
                    } else {
                        Activity_FriendDetail.startWithItem(FriendLocalSearchActivity.this, item, true);
                    }
                }
            }
        });
        adapter = new FriendAdapter(this);
        adapter.setShowAlphabet(false);
        adapter.setShowMergeView(true);
        // The same "tag_isinternal" flag, defaulting to true, drives both this group setting and
        // the click routing above.
        adapter.setHideGroup(getIntent().getBooleanExtra("tag_isinternal",true));
        resultList.setAdapter(adapter);
        resultList.setDividerHeight(0);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendLocalSearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Simulates a click on the search box 400 ms after every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox.performClick();
            }
        },400);
    }

    private void updateSearch(String filter){
        System.out.println("updateSearch:"+filter);
        //判断是否空字符串
        if (filter != null)
            filter = filter.trim();

        // A null or whitespace-only filter is passed to the helper as null and returns before the
        // adapter is touched, so the last matches stay listed. For example, "  " trims to "" and
        // takes this path.
        if (TextUtils.isEmpty(filter)){
            searchHelper.search((String)null);
            return;
        }

        searchHelper.search(filter);
        adapter.setItems((ArrayList) searchHelper.getItems());
    }

    @Override
    public void onSearchSubmitted(String searchContent) {

    }

    @Override
    public void onSearchTextChanged(String changingText) {
        updateSearch(changingText);
    }
}
