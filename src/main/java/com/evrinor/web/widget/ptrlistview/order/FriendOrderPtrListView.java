/*
 * Shows a paged, pull-to-refresh list of seller orders in a pinned-section list, filtered by
 * search key, statuses, buyer, seller, type and sort. searchOrders and applyFilter store the
 * filter in fields and reload from page 1. On page 1 only, loadData first makes sure the
 * statistics header is attached, sets the adapter again and asks both statistics widgets to reload
 * for the search key, and only then starts an OrderLoadTask. That task fetches one page with the
 * stored filter and either appends it or replaces the shown orders, then closes any refresh
 * animation after a short delay. initView must run before any load, because it creates the header
 * widget and finds the widget inside the layout.
 */
package com.evrinor.web.widget.ptrlistview.order;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.evrinor.web.R;
import cn.com.meldeto.order.SellerOrderAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.TopFriendStatisticWidget;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FriendOrderPtrListView extends CustomeBasePtrListView<SellerOrderInfo> {

    public FriendOrderPtrListView(Context context) {
        super(context);
    }

    public FriendOrderPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendOrderPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FriendOrderPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.custom_friendorder_ptrlistview;
    }

    @Override
    protected ListBaseAdapter<SellerOrderInfo> getAdapter() {
        return new SellerOrderAdapter(getContext());
    }

    /**
     * The cast holds only with the layout from getLayoutId, whose list is a PinnedSectionListView.
     */
    public void setSelection(int position) {
        ((PinnedSectionListView)listView).setSelection(position);
    }

    /**
     * Same cast as setSelection; the listener goes to the pinned-section list itself.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ((PinnedSectionListView)listView).setOnScrollListener(listener);
    }

    /**
     * One widget sits in the layout and the other is added as a list header; both load statistics
     * for the same search key and show the same red dot.
     */
    private TopFriendStatisticWidget statisticView;
    private TopFriendStatisticWidget headerStatisticView;

    /**
     * Both widgets must already exist, so this works only after initView.
     */
    public void setRedDot(boolean hasChange) {
        statisticView.setRedDot(hasChange);
        headerStatisticView.setRedDot(hasChange);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        ptrLayout.setPullToRefresh(true);
        // Built in code rather than found in the layout, because loadData adds it to the list as a
        // header view.
        headerStatisticView = new TopFriendStatisticWidget(getContext());
        statisticView = (TopFriendStatisticWidget)findViewById(R.id.friendStatisticView);
    }


    private String searchKey;
    private String orderStatus;
    private String buyerGuid;
    private String sellerGuid;
    private String payStatus;
    private String shipStatus;
    private int sortMode;
    private int orderType;

    /**
     * Resets every other filter: empty strings for the statuses and GUIDs, type 0 and sort -1.
     */
    public void searchOrders(String searchKey) {
        applyFilter(searchKey, "", "", "", 0, "", "", -1);
    }

    public void applyFilter(String searchKey, String orderStatus, String buyerGUID, String sellerGUID, int type, String payStatus, String shipStatus, int sort) {
        listView.setDividerHeight(1);
        this.buyerGuid = buyerGUID;
        this.sellerGuid = sellerGUID;
        this.orderStatus = orderStatus;
        this.searchKey = searchKey;
        this.orderType = type;
        this.sortMode = sort;
        this.payStatus = payStatus;
        this.shipStatus = shipStatus;
        // Page 1 makes loadData refresh the header and statistics, and makes deliverResult replace
        // the list.
        pageParams.setPageIndex(1);
        loadData(true);
    }

    @Override
    public void bindAdapter() {
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    protected boolean loadMoreEnabled = true;

    @Override
    protected Boolean canPullUp() {
        return loadMoreEnabled;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showLoading) {
        loadData(showLoading);
    }

    private void loadData(boolean showLoading) {
        if (pageParams.getPageIndex() == 1) {
            // The count check keeps repeated page-1 loads from adding the header again, and the
            // header goes in before setAdapter, which older ListView versions require.
            if (listView.getHeaderViewsCount() == 0)
                listView.addHeaderView(headerStatisticView);
            listView.setAdapter(adapter);
            headerStatisticView.loadStatistics(searchKey);
            statisticView.loadStatistics(searchKey);
        }
        OrderLoadTask loadTask = new OrderLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class OrderLoadTask extends LoadingTask {
        public OrderLoadTask(Context context, int contentId, int errorId, boolean isShow) {
            super(context, contentId, errorId, isShow);
        }

        @Override
        public Object doInBackground(Object... params) {
            return fetchOrders((Void[]) params);
        }

        @Override
        public void onPostExecute(Object o) {
            finishRefresh((BaseEntry) o);
        }

        @Override
        public void onSuccess(Object o) {
            deliverResult((BaseEntry<ArrayList<SellerOrderInfo>>) o);
        }

        /**
         * Sends every stored filter field with the current page index and size; any exception is
         * printed and the method returns null.
         */
        public BaseEntry<ArrayList<SellerOrderInfo>> fetchOrders(Void... voids) {
            OrderApi2 orderApi = new OrderApiImpl2();
            try {
                return orderApi.fetchSellerOrderPage(searchKey, orderStatus, buyerGuid, sellerGuid, payStatus, shipStatus, orderType, pageParams.getPageIndex(), pageParams.getPageSize(), sortMode);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void deliverResult(BaseEntry<ArrayList<SellerOrderInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                // For example, page 2 with 20 orders shown appends the new orders, while page 1
                // replaces the list even when orders are shown.
                if ((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // On page 1 the existing item list is emptied in place before setDefaultDatas,
                    // so results from a new filter are not mixed with old ones.
                    if (adapter.getCount() > 0 && pageParams.getPageIndex() == 1) {
                        adapter.getItems().clear();
                    }
                    setDefaultDatas(entry.getData());
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }

        public void finishRefresh(BaseEntry<ArrayList<SellerOrderInfo>> entry) {
            // Unlike the other lists, LoadingTask's own handling runs first here; both refresh
            // layouts are then closed 500 ms later through a Handler bound to the calling thread's
            // looper.
            super.onPostExecute(entry);
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                        noneRefreshPtrLayout.refreshComplete();
                    }
                }, 500);

            }
        }
    }
}
