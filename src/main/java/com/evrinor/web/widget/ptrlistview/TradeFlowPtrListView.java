/*
 * Lists trade flow records page by page, with both pull-down and pull-up allowed. setFilter stores
 * four filter strings, resets to page 1 and reloads, and base-class loads come through loadData.
 * LoadTradeFlowTask reads the filter fields and this view's pageParams when it runs in the
 * background, and sends the page index and size as strings. It then appends to the adapter or
 * replaces its items depending on the page. The filter fields are written by the caller of
 * setFilter and read on the task's background thread.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.FlowInfoAdapter;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 交易流水列表的自定义上拉下拉控件
 */
public class TradeFlowPtrListView extends CustomeBasePtrListView<FlowInfo> {

    public TradeFlowPtrListView(Context context) {
        super(context);
    }

    public TradeFlowPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TradeFlowPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TradeFlowPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<FlowInfo> getAdapter() {
        return new FlowInfoAdapter(this.getContext());
    }

    // 过滤条件，设置后重新加载
    private String filterCode;
    /**
     * All four filters stay null until setFilter runs, so an earlier load passes null for each of
     * them.
     */
    private String filterType;
    private String filterStart;
    private String filterEnd;
    /**
     * Arguments are stored in order: date into filterCode, moneyType into filterType, card into
     * filterStart and start into filterEnd.
     */
    public void setFilter(String date, String moneyType, String card, String start) {
        this.filterCode = date;
        this.filterType = moneyType;
        this.filterStart = card;
        this.filterEnd = start;
        // A new filter loads from page 1.
        this.pageParams.setPageIndex(1);
        // Filter reloads show no dialog.
        this.startLoad(false);
    }

    @Override
    protected Boolean canPullDown() {
        // When a pull-down refresh finishes, onPostExecute ends its indicator.
        return true;
    }

    @Override
    protected Boolean canPullUp() { return true; }

    /**
     * The pageParams argument itself is not used; the task reads this view's pageParams field
     * instead.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean showDialog) { startLoad(showDialog); }

    private void startLoad(boolean showDialog) {
        // Each call builds a new cached thread pool for the task.
        new TradeFlowPtrListView.LoadTradeFlowTask(this.getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg, showDialog).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadTradeFlowTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowInfo>>> {

        public LoadTradeFlowTask(Context context, int dialogMsgId, int faildMsgId, boolean showDialog) {
            super(context, dialogMsgId, faildMsgId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<FlowInfo>> doInBackground(Void... uParams) {
            TradeFlowApi2 api = new TradeFlowApi();
            try {
                // Page index and size go out as decimal strings; for example, index 2 with size 10
                // is sent as "2" and "10".
                return api.fetchFlowList(filterCode, filterType, filterStart, filterEnd, "" + pageParams.getPageIndex(), "" + pageParams.getPageSize());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request is printed and becomes a null result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends on later pages when items are already shown; a page index of 1, as set
                // by setFilter, replaces the list.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    setDefaultDatas(result.getData());
                }
            } else {
                // A status other than "1" shows the server message as a short toast.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<FlowInfo>> result) {
            // Stops a running pull-to-refresh before LoadingTask handles the result.
            if (ptrLayout.isRefreshing()) { ptrLayout.refreshComplete(); }
            super.onPostExecute(result);
        }
    }
}
