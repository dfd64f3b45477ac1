/*
 * Shows saved search keywords in a horizontal, centring row. Its data come from local search
 * history, not from a network load. reload reads that history and hides the whole view when it is
 * empty. addKeyword stores a keyword and then reloads, so the row always mirrors what is stored.
 */
package com.evrinor.web.widget.inputview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.com.talrolor.common.adapter.input.search.SearchContentAdapter;
import cn.com.talrolor.core.ui.recycler.adapter.listener.OnSelectListener;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.recyclerview.CenterLayoutManager;

import java.util.ArrayList;

public class SearchContentRecyclerView extends InputViewBaseRecyclerView<String, SearchContentAdapter.ViewHolder> {
    public SearchContentRecyclerView(Context context) {
        super(context);
    }

    public SearchContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchContentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListner(OnSelectListener listner){
        ((SearchContentAdapter)adapter).setOnSelectListener(listner);
    }

    @Override
    public void reload() {
        // Reads the history again on every reload. A null or empty list hides the view instead of
        // showing an empty row.
        datas = ActivityUtils.getSearchHistory(getContext());
        if(datas == null || datas.size() == 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            setDefaultDatas(datas);
        }
    }

    /**
     * The keyword is stored first, and the reload that follows rebuilds the row from the updated
     * history.
     */
    public void addKeyword(String keyword){
        ActivityUtils.addSearchKeyword(getContext(), keyword);
        reload();
    }

    public ArrayList<String> getDatas() {
        return adapter.getDatas();
    }

    public int getDataSize() {
        return adapter.getItemCount();
    }

    @Override
    protected SearchContentAdapter getAdapter() {
        return new SearchContentAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new CenterLayoutManager(getContext(), CenterLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected BaseEntry<ArrayList<String>> fetchData() {
        return null;
    }

    @Override
    protected void executeLoad(boolean isRefresh) {
        super.executeLoad(isRefresh);
        // Switches the flipper to its first child after the base load has been started.
        viewFlipper.setDisplayedChild(0);
    }
}
