/*
 * A vertical list of QuickReplyInfo entries, drawn by a QuickReplyAdapter and loaded from
 * QuickReplySortApi. loadPage stores a scene and a type and then starts the base reload. fetchData
 * passes those values to getQuickReplyList. The overrides of onLoadResult and showLoadError first
 * run the base handling and then notify the optional OnListener, so the owner learns when a load
 * has ended either way.
 */
package com.evrinor.web.widget.quickreply;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.base.ui.quickreply.QuickReplyAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.inputview.recyclerview.InputViewBaseRecyclerView;

import java.util.ArrayList;

public class QuickReplyRecyclerView extends InputViewBaseRecyclerView<QuickReplyInfo, QuickReplyAdapter.ItemViewHolder> {

    /**
     * scene and type are set only by loadPage. Until the first call they are 0, and a reload
     * started any other way would send 0 for both.
     */
    private int scene;
    private int type;
    /**
     * This listener is optional. When it is null, loads finish without any callback.
     */
    private OnListener listener;

    public OnListener getOnListenter() {
        return listener;
    }

    public void setOnListenter(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of these two methods is called at the end of each load. The owning views use
     * them to close the pull-to-refresh header.
     */
    public interface OnListener {
        void onDataLoaded();

        void onLoadFailed();
    }

    public QuickReplyRecyclerView(Context context) {
        super(context);
    }

    public QuickReplyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //便捷方法
    public void setMode(int mode) {
        ((QuickReplyAdapter) adapter).setMode(mode);
    }

    //便捷方法
    public void setShowOpView(Boolean isShow) {
        ((QuickReplyAdapter) adapter).setShowOpView(isShow);
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // setMode, setShowOpView and initViews cast the adapter to QuickReplyAdapter, so this must
        // return that type.
        return new QuickReplyAdapter(getContext());
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);
        ((QuickReplyAdapter) adapter).setParentView(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    public ArrayList<QuickReplyInfo> getDatas() {
        return adapter.getDatas();
    }

    public void setDatas(ArrayList<QuickReplyInfo> datas) {
        adapter.setDatas(datas);
    }

    /**
     * The scene and type are stored first, because fetchData reads them during the reload.
     */
    public void loadPage(int scene, int type) {
        this.scene = scene;
        this.type = type;
        super.reload();
    }

    /**
     * Runs the request with the stored scene and type. Any exception is logged and turns into
     * a null result.
     */
    @Override
    protected BaseEntry<ArrayList<QuickReplyInfo>> fetchData() {
        // A new API object is made on every fetch, and nothing is kept between loads.
        QuickReplySortApi api = new QuickReplySortApiImpl();
        try {
            return api.getQuickReplyList(scene, type);
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void showLoadError() {
        super.showLoadError();
        // The base error display runs first, and then the owner is told.
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    @Override
    protected void onLoadResult(BaseEntry<ArrayList<QuickReplyInfo>> result) {
        // The base handling of the result runs first, and then the owner is told.
        super.onLoadResult(result);
        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    /**
     * This returns the inner RecyclerView, so a pull-to-refresh handler can test whether the list
     * can still scroll up.
     */
    public RecyclerView getReyclerView() {
        return recyclerView;
    }
}
