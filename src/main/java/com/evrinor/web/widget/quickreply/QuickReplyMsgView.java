/*
 * A LinearLayout that inflates a pull-to-refresh frame around a QuickReplyRecyclerView and sets
 * that list to mode 4. A pull-down, or a call to refresh, goes through loadData to loadPage(2, 1).
 * That call stores scene 2 and type 1 in the list, and the list's fetchData reads them for its
 * request. The list's OnListener then closes the pull header.
 */
package com.evrinor.web.widget.quickreply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

/**
 * <p/>
 * 功能： 留言
 */
public class QuickReplyMsgView extends LinearLayout {


    private String cGuid = null;

    private PtrClassicFrameLayout refreshLayout;
    private QuickReplyRecyclerView recyclerView;

    public QuickReplyMsgView(Context context) {
        super(context);
        // Every constructor ends in initView, so the child views are found whichever constructor
        // the layout inflater picks.
        initView(context);
    }

    public QuickReplyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuickReplyMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.widget_quickreplymsgview, this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        recyclerView = (QuickReplyRecyclerView) findViewById(R.id.quickReplyListView);

        // The value 4 goes unchanged to QuickReplyAdapter.setMode.
        recyclerView.setMode(4);


        // These are the drag settings: resistance 1.7, refresh once the pull reaches 1.2 times the
        // header height, 200 ms to close after release and 500 ms to close the header after a
        // refresh.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        // A mostly horizontal swipe does not start a pull, so sideways gestures on the content are
        // left alone.
        refreshLayout.disableWhenHorizontalMove(true);
        // Loading more never starts here, because the load-more check always returns false.
        refreshLayout.setPtrHandler(new PtrLoadMoreHandler() {
            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onLoadMore(PtrFrameLayout ptrFrameLayout) {

            }

            // Pulling down is allowed only when the inner RecyclerView can no longer scroll up.
            @Override
            public boolean checkCanRefresh(final PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView.getReyclerView(), footer);
            }

            // Pulling down reloads the list instead of appending a page.
            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                refresh();
            }
        });

        // Both success and failure call refreshComplete(), so the pull indicator is closed however the load
        // ends.
        recyclerView.setOnListenter(new QuickReplyRecyclerView.OnListener() {
            @Override
            public void onDataLoaded() {
                refreshLayout.refreshComplete();
            }

            @Override
            public void onLoadFailed() {
                refreshLayout.refreshComplete();
            }
        });

    }


    private void loadData() {
        // Scene 2 and type 1 become the arguments of getQuickReplyList in
        // QuickReplyRecyclerView.fetchData.
        recyclerView.loadPage(2, 1);
    }


    public String getCGuid() {
        return cGuid;
    }

    /**
     * The pull-down handler calls this method, and outside code can call it too.
     */
    public void refresh() {
        loadData();
    }
}
