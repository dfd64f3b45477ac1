/*
 * Provides an abstract pull-to-refresh list. The layout holds a PtrClassicFrameLayout, a
 * RecyclerView inside a ViewFlipper, and an EmptyView. Subclasses supply the layout manager, the
 * adapter and a blocking requestData call. Pull-down refresh, pull-up load-more and refresh() each
 * set the page index in pageParams and then call loadData, which runs a DataLoadTask. The task
 * calls requestData on an executor thread, then onSuccess either replaces or appends the adapter's
 * data by the page index it reads at that moment.
 */
package com.evrinor.web.widget.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.until.AsyncTask;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.EmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public abstract class BasePtrRecyclerView<T> extends LinearLayout {

    protected PtrClassicFrameLayout ptrLayout;
    protected RecyclerView recyclerView;
    protected EmptyView emptyView;
    protected ListPageParams pageParams;
    protected BaseRecyclerAdapter<T, RecyclerView.ViewHolder> adapter;
    protected ViewFlipper viewFlipper;

    protected OnDataLoadedListener listener;
    /**
     * Holds the newest task only, so loadData can cancel a task still running before starting
     * another.
     */
    private BasePtrRecyclerView<T>.DataLoadTask loadTask;

    public BasePtrRecyclerView(Context context) {
        super(context);
        initView(null);
    }

    public BasePtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BasePtrRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public OnDataLoadedListener getListener() {
        return listener;
    }

    public void setListener(OnDataLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Called from every constructor, so the getAdapter and createLayoutManager overrides run
     * before a subclass's own field initialisers have run.
     */
    protected void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_base_ptrview, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        emptyView = (EmptyView) findViewById(R.id.emptyView);

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.disableWhenHorizontalMove(true);
        // Maps the library's gestures onto this class: load-more goes to loadNextPage, and both
        // checks go to overridable methods so subclasses can change when a pull is allowed.
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                return BasePtrRecyclerView.this.canLoadMore();
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
                return BasePtrRecyclerView.this.checkCanDoRefresh(frame,content,header);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Only the page index is reset here; the page size and the rest of pageParams are
                // kept, unlike refresh(), which builds new params. A pull never asks for cache.
                pageParams.setPageIndex(1);
                loadData(false);
            }
        });

        // The adapter is only attached to the RecyclerView once a first page arrives in onSuccess,
        // so an empty list shows no adapter at all.
        adapter = getAdapter();
        recyclerView.setLayoutManager(createLayoutManager());

        com.talrelor.library.ScreenUtils.init(getContext());
        // pageParams must exist before any gesture handler or loadData call reads it.
        resetPageParams();
    }

    /**
     * Increments the page before loading; a non-success status steps the index back, so the next
     * call retries that page.
     */
    protected void loadNextPage(){
        pageParams.setPageIndex(pageParams.getPageIndex() + 1);
        loadData(false);
    }

    protected void resetPageParams(){
        // A new object replaces the old one, so any other field set on the previous params is
        // dropped.
        pageParams = new ListPageParams();
        pageParams.setPageIndex(1);
        pageParams.setPageSize(20);
    }

    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passes recyclerView rather than the frame's content view, so refresh is allowed only
        // when the list itself is scrolled to its top.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    /**
     * Hook run after every result, whatever its status, once the views and page index are already
     * updated.
     */
    protected void onDataLoaded(BaseEntry<ArrayList<T>> data){
    }

    /**
     * Starts over at page 1 with size 20; tryCache is handed unchanged to the loading task.
     */
    public void refresh(boolean tryCache){
        resetPageParams();
        loadData(tryCache);
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * Runs inside doInBackground, so it may block but must not touch views.
     */
    protected abstract BaseEntry<ArrayList<T>> requestData();

    protected abstract BaseRecyclerAdapter getAdapter();

    protected boolean canLoadMore() {
        // Load-more is offered only when the list is scrolled to its bottom.
        return in.srain.cube.views.ptr.PtrLoadMoreHandler.isContentAtBottom(recyclerView);
    }

    /**
     * Synchronized on this view. Replacing loadTask after cancel(true) means, for example, a
     * pull-down during a load-more cancels the load-more task before the page-1 request starts.
     */
    protected synchronized void loadData(boolean tryCache){
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
            loadTask.cancel(true);
        }
        loadTask = new DataLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, tryCache);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(),new Void[]{});
    }

    private class DataLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<T>>> {

        public DataLoadTask(Context context, int loadingMsgResId, int failedMsgResId, boolean tryCache){
            super(context, loadingMsgResId, failedMsgResId, tryCache);
        }

        @Override
        public BaseEntry<ArrayList<T>> doInBackground(Void... v) {
            return BasePtrRecyclerView.this.requestData();
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<T>> result) {
            // Only the status string "1" counts as success; any other status shows the entry's
            // message as a toast.
            if(result.getStatus().equals("1")){
                if (listener != null) {
                    listener.onDataReady();
                }
                // An empty first page flips to child 1 of the flipper; an empty later page stays
                // on the list and appends nothing.
                if(pageParams.getPageIndex() == 1 && (result.getData()==null ||result.getData().size()==0)){
                    viewFlipper.setDisplayedChild(1);
                }else{
                    viewFlipper.setDisplayedChild(0);
                    // Later pages append to the existing list. Page 1, or a list not yet set,
                    // replaces the data and re-attaches the adapter.
                    if(pageParams.getPageIndex() != 1 && adapter.getDatas() != null){
                        adapter.getDatas().addAll(result.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter.setDatas(result.getData());
                        recyclerView.setAdapter(adapter);
                    }
                }

            }else{
                MessageUtil.showShortToast(context, result.getMsg());
                // A failure on page 1 leaves the index at 1, so it never drops below the first
                // page.
                if (pageParams.getPageIndex() > 1) {
                    pageParams.setPageIndex(pageParams.getPageIndex() - 1);
                }
            }
            onDataLoaded(result);
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<T>> r) {
            // The header closes 100 ms later through a Handler on the current thread's Looper,
            // while super.onPostExecute still runs at once.
            if(ptrLayout.isRefreshing()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 100);
            }
            super.onPostExecute(r);
        }
    }


    /**
     * Fired only for a status of "1", before the adapter receives the new data.
     */
    public interface OnDataLoadedListener {

        void onDataReady();
    }
}
