/*
 * A vertical list of QuickReplyInfo items built on InputViewBaseRecyclerView, with rows drawn by a
 * QuickReplyImageAdapter. Its fetchData makes no request, so the items are put in with setDatas
 * and read back with getDatas, and both calls go straight to the adapter.
 */
package com.evrinor.web.widget.quickreply;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.com.talrolor.base.ui.quickreply.QuickReplyImageAdapter;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.inputview.recyclerview.InputViewBaseRecyclerView;

import java.util.ArrayList;

/**
 * <p/>
 * 功能：图片收款码 列表
 */
public class QuickReplyImageRecyclerView extends InputViewBaseRecyclerView<QuickReplyInfo, QuickReplyImageAdapter.ItemViewHolder> {


    public QuickReplyImageRecyclerView(Context context) {
        super(context);
    }

    public QuickReplyImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyImageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //便捷方法
    public void setMode(int mode) {
        ((QuickReplyImageAdapter) adapter).setMode(mode);
    }


    @Override
    protected QuickReplyImageAdapter getAdapter() {
        // The casts in setMode and initViews depend on this returning a QuickReplyImageAdapter.
        // Any other adapter type would throw ClassCastException there.
        return new QuickReplyImageAdapter(getContext());
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        // The parent view is given to the adapter only after the base setup in super.initViews has
        // run.
        super.initViews(attrs);
        ((QuickReplyImageAdapter) adapter).setParentView(this);
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseEntry<ArrayList<QuickReplyInfo>> fetchData() {
        // This list does no loading of its own. Null is returned, and the contents come from
        // setDatas.
        return null;
    }

    public ArrayList<QuickReplyInfo> getDatas() {
        return adapter.getDatas();
    }

    public void setDatas(ArrayList<QuickReplyInfo> datas) {
        adapter.setDatas(datas);
    }


}
