/*
 * Provides a base screen for paged lists. onCreate inflates a shared layout, starts paging at page
 * 1 with 20 items, wires the pull-to-refresh and load-more gestures, and shows any list passed in
 * the intent. Subclasses supply the adapter, the top bar and the loading, and they gate both
 * gestures through canRefresh and canLoadMore. Both gestures change the single pageParams object
 * before handing it to loadData, so subclasses read the current page from it rather than tracking
 * their own.
 */
package com.evrinor.web.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;

/**
 * 列表基础界面
 */
public abstract class BaseListActivity<T> extends BaseActivity {


    protected ViewFlipper viewFlipper;
    protected ListView listView;
    protected  ListBaseAdapter<T> adapter;

    /**
     * Holds the initial items from the intent; it stays null when no extra was passed.
     */
    protected ArrayList<T> dataList;

    protected CustomButtonTop actionBar;
    protected PtrClassicFrameLayout refreshLayout;//刷新layout
    /**
     * Shared with loadData on every call; the gesture callbacks change its page index in place.
     */
    protected ListPageParams pageParams;

    private void initPageParams()
    {
        pageParams = new ListPageParams();
        pageParams.setPageIndex(1);
        pageParams.setPageSize(20);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baselist);

        // Must run before the handler is set, because both gesture callbacks dereference
        // pageParams.
        initPageParams();

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (ListView) findViewById(R.id.listView);


        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr_layout);

        setupTopBar(actionBar);

        refreshLayout.setResistance(1.7f);
        // The header has to be pulled to 1.2 times its own height before release starts a refresh;
        // the two durations are in milliseconds.
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.setPtrHandler(new PtrLoadMoreHandler() {

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The handler callback onLoadMore advances to the next page and loads with isfirst
                // false, so the subclass appends rather than replaces.
                pageParams.setPageIndex(pageParams.getPageIndex() + 1);
                loadData(pageParams, false);
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
                // canRefresh returns a boxed Boolean that is unboxed here, so a subclass must not
                // return null; when it allows a refresh, the library's default position check
                // still decides.
                if (canRefresh())
                {
                    return super.checkCanRefresh(frame, content, header);
                }
                else {
                    return false;
                }
            }
            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View footer) {
                if (canLoadMore())
                {
                    return super.checkCanLoadMore(frame, content, footer);
                }else{
                    return false;
                }

            }
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // The callback onRefresh resets to page 1 and loads with isfirst true; the page
                // index must be reset before loadData reads it.
                pageParams.setPageIndex(1);
                loadData(pageParams, true);
            }
        });


        // Unchecked cast of the "tag_data" extra; an absent extra yields null and takes the empty
        // branch.
        dataList = (ArrayList<T>) getIntent().getSerializableExtra("tag_data");
        adapter = createAdapter();
        if (dataList != null && dataList.size() != 0) {
            // Child 0 shows the list and child 1 the empty state; in the empty branch the adapter
            // is created but not attached to the list.
            viewFlipper.setDisplayedChild(0);
            adapter.setItems(dataList);
            listView.setAdapter(adapter);
        } else {
            viewFlipper.setDisplayedChild(1);
        }


    }

    protected abstract ListBaseAdapter<T> createAdapter();


    /**
     * 加载新数据
     */
    protected abstract void loadData(ListPageParams pageParams, boolean isfirst);

    /**
     * 设置顶部操作栏
     */
    protected abstract void setupTopBar(CustomButtonTop actionBar);

    /**
     * 是否可以刷新
     */
    protected abstract Boolean canRefresh();

    /**
     * 是否可以加载更多
     */
    protected abstract Boolean canLoadMore();
}
