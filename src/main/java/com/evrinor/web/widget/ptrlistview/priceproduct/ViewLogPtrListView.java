/*
 * Shows the who-viewed log for price products as a paged pull-to-refresh list with both pull
 * directions enabled, topped by a statistics header widget. Adapter binding is postponed:
 * bindAdapter does nothing, and the first successful page load adds the header once, removes the
 * dividers and attaches the adapter. Loads start either from initPageParams or from the base class
 * through loadData. Each one runs a ViewLogLoadTask that fetches the page named by pageParams and
 * then appends or replaces rows.
 */
package com.evrinor.web.widget.ptrlistview.priceproduct;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.pricelist.ViewLogListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.PriceProductStatisticHeadWidget;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 谁看过
 */

public class ViewLogPtrListView extends CustomeBasePtrListView<ViewLogInfo> {

    public ViewLogPtrListView(Context context) {
        super(context);
    }

    public ViewLogPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLogPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewLogPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<ViewLogInfo> getAdapter() {
        return new ViewLogListAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // Created here so it already exists when the first successful load attaches it as the list
        // header.
        statisticHeadWidget = new PriceProductStatisticHeadWidget(getContext());
    }

    //头部部分
    PriceProductStatisticHeadWidget statisticHeadWidget;

    @Override
    public void bindAdapter() {
        //不设置Adapter,在请求数据后再设置
    }

    /**
     * Starts a non-holding load of whatever page pageParams currently names, without changing
     * pageParams itself.
     */
    public void initPageParams() {
        startLoad(false);
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return false;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean isHold) {
        startLoad(isHold);
    }


    private void startLoad(boolean isHold) {
        ViewLogLoadTask loadTask = new ViewLogLoadTask(getContext(), R.string.load_default_msg,
                R.string.load_default_failed_msg, isHold);

        // A new cached thread pool is created for every load.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class ViewLogLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<ViewLogInfo>>> {

        public ViewLogLoadTask(Context context, int noticesTitle, int noticesMsg, boolean isHold) {
            super(context, noticesTitle, noticesMsg, isHold);
        }

        @Override
        public BaseEntry<ArrayList<ViewLogInfo>> doInBackground(Void... voids) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // Page index and size are read from pageParams when the task runs on the
                // background thread, so the request uses their values at that moment.
                return api.fetchProductViewLogs("", pageParams.getPageIndex(), pageParams.getPageSize());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are printed and swallowed, and the task then receives null.
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<ViewLogInfo>> result) {
            // Both layouts are completed if either one is refreshing, before the base task
            // processes the result.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ViewLogInfo>> result) {
            // Status "1" marks success; otherwise the server message is shown as a toast and the
            // list is left unchanged.
            if (result.getStatus().equals("1")) {
                //成功
                if (null != adapter.getItems() && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    //加载完第一页后再绑定adapter
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(statisticHeadWidget);
                        listView.setDividerHeight(0);
                    }
                    // The header is added before setAdapter, which is the order older ListView
                    // versions require for header views.
                    listView.setAdapter(adapter);

                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}
