/*
 * Base for the searchable, alphabet-indexed list widgets. It inflates a layout holding a search
 * box, index bar, view flipper, list and reload button, and takes the adapter, search helper and
 * optional list header from subclass hooks. The widget listens to two sources: the search box,
 * whose text changes and submits run the helper's search and refresh the adapter, and the helper's
 * load callbacks, which switch the flipper to child 1 on failure and child 2 on success or empty.
 * The adapter is given the helper's item list, and initView runs inside every constructor, so
 * subclass overrides run before the subclass's own field initializers.
 */
package com.evrinor.web.widget.searchview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.SectionBaseAdapter;
import com.evrinor.web.R;

import com.tellenor.search.TelleNor;
import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.web.widget.SearchBox;

import java.util.ArrayList;

public abstract class BaseSearchWidget<T extends TelleNor> extends LinearLayout
        implements TelleNor.ItemsLoadListener, SearchBox.OnSearchChangeListener {

    /** 搜索输入框 */
    SearchBox searchEdit;
    /** 侧边的字母索引条 */
    QuickAlphabeticBar alphabeticBar;
    /** 显示主请求状态 */
    ViewFlipper viewFlipper;
    /** 筛选结果列表 */
    ListView listView;
    /** 重新加载按钮 */
    Button reloadButton;

    /**
     * Both are created once in initView through getAdapter and getSearchHelper.
     */
    SectionBaseAdapter adapter;
    T searchHelper;

    /**
     * The layout must contain searcheditxt, quick_alphabetic_bar, viewflipper, list_view and
     * reloadbtn, since initView casts and uses each of them.
     */
    protected int getLayoutId() { return R.layout.widget_basesearchview; }
    protected abstract SectionBaseAdapter getAdapter();
    protected abstract T getSearchHelper();
    /**
     * Returning null means no header. A non-null header is requested twice in initView, once for
     * the check and again inside attachAdapter, and only the second view is added to the list.
     */
    protected abstract View getAdapterHeaderView();

    /**
     * The header goes in before the adapter is set; older ListView versions reject addHeaderView
     * after setAdapter.
     */
    protected void attachAdapter() { listView.addHeaderView(getAdapterHeaderView()); listView.setAdapter(adapter); }

    public BaseSearchWidget(Context context) {
        super(context);
        initView(null);
    }

    public BaseSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BaseSearchWidget(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    protected void initView(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        searchEdit = (SearchBox) findViewById(R.id.searcheditxt);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        listView = (ListView) findViewById(R.id.list_view);
        reloadButton = (Button) findViewById(R.id.reloadbtn);

        searchEdit.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        searchEdit.setOnSearchChange(this);

        adapter = getAdapter();
        searchHelper = getSearchHelper();
        // The widget registers itself as the helper's callback target; the onLoadFinished, onEmpty and
        // onLoadFailed overrides below receive the results.
        if (searchHelper != null) searchHelper.addListener(this);
        // The adapter holds the helper's result list, so a load or search changes what the list
        // shows once notified.
        if (searchHelper != null) adapter.setItems((ArrayList) searchHelper.getItems());

        // The index bar takes its sections from the adapter and scrolls listView when a letter is
        // picked.
        alphabeticBar.setSectionIndexer(adapter);
        alphabeticBar.setQuickAlphabeticLv(listView);

        // A null header skips attachAdapter, so the adapter is set without a header row.
        if (getAdapterHeaderView() != null) attachAdapter();
        else listView.setAdapter(adapter);

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload flips back to child 0 and loads again.
                viewFlipper.setDisplayedChild(0);
                searchHelper.loadItems();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Trims the keyword, and any blank result searches with null: "  " becomes search(null), while
     * " ab " becomes search("ab"). The cast picks the helper's String overload.
     */
    protected void updateSearch(String keyword) {
        System.out.println("updateSearch:" + keyword);

        if (keyword != null) keyword = keyword.trim();

        if (TextUtils.isEmpty(keyword))
            searchHelper.search((String) null);
        else
            searchHelper.search(keyword);
    }

    @Override
    public void onSearchTextChanged(String text) {
        updateSearch(text);
        // Refreshes the list after the helper has run the new search.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchSubmitted(String keyword) {
        updateSearch(keyword);
        adapter.notifyDataSetChanged();
    }

    // ====================== 信息加载成功完成  ======================
    @Override
    public void onLoadFinished() {
        System.out.println("onItemsLoadSuccess");
        // Clears any keyword filter by searching with null, the same call a blank keyword makes,
        // so a finished load shows every item.
        searchHelper.search((String) null);
        // Child 2 is also what onEmpty shows, so an empty load and a loaded list use the same
        // flipper page.
        viewFlipper.setDisplayedChild(2);
        adapter.notifyDataSetChanged();

    }

    // ====================== 信息加载失败 ======================
    @Override
    public void onLoadFailed() {
        System.out.println("onItemsLoadFailed");
        // Child 1 is the page the reload button leaves by flipping back to child 0 and loading
        // again.
        viewFlipper.setDisplayedChild(1);
    }

    // ====================== 没有任何信息可加载 ======================
    @Override
    public void onEmpty() {
        System.out.println("onItemsEmpty");
        viewFlipper.setDisplayedChild(2);
    }
}
