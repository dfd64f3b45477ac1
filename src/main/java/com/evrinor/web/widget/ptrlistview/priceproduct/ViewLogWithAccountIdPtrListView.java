/*
 * Shows the view log for one viewer as a paged pull-to-refresh list, with a header showing the
 * viewer and a footer noting that records are kept for 30 days. A caller passes in a ViewLogInfo
 * through setViewLogInfo, which loads the header and starts the first list load; later pages and
 * refreshes come through loadData. Each load runs a ViewLogWithAccountIdLoadTask that fetches the
 * logs for the stored viewer's open id at the page in pageParams. The adapter is attached only
 * after the first successful page, together with the header and footer.
 */
package com.evrinor.web.widget.ptrlistview.priceproduct;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.pricelist.ViewLogAccountIdListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.ListBottomLineTextWidget;
import com.evrinor.web.widget.priceproduct.OpenViewLogHeadWidget;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 根据用户id返回的数据
 */

public class ViewLogWithAccountIdPtrListView extends CustomeBasePtrListView<ViewLogInfo> {

    public ViewLogWithAccountIdPtrListView(Context context) {
        super(context);
    }

    public ViewLogWithAccountIdPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLogWithAccountIdPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewLogWithAccountIdPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<ViewLogInfo> getAdapter() {
        return new ViewLogAccountIdListAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        headWidget = new OpenViewLogHeadWidget(getContext());
        bottomLineWidget = new ListBottomLineTextWidget(getContext());
        // Footer text telling the user that only query records from the last 30 days are kept.
        bottomLineWidget.setContent("只保留30天内查询记录");
    }

    //头部部分
    OpenViewLogHeadWidget headWidget;
    //底部部分
    ListBottomLineTextWidget bottomLineWidget;

    /**
     * Viewer whose logs are listed; every load dereferences it, so it must be set through
     * setViewLogInfo before any load runs.
     */
    private ViewLogInfo viewLogInfo;
    /**
     * 设置头部数据
     */
    public void setViewLogInfo(ViewLogInfo info) {
        // A null info is ignored: the previous viewer, header and list are kept and no load
        // starts.
        if(null == info) {
            return;
        }

        this.viewLogInfo = info;
        headWidget.loadViewerInfo(viewLogInfo.getViewerOpenId());
        // Starts a non-holding load with whatever page pageParams currently holds.
        startLoad(false);
    }

    /**
     * Only reloads the header for the current viewer; it never starts a list load and does nothing
     * until a viewer has been set.
     */
    public void initPageParams() {
        if (null != viewLogInfo) {
            headWidget.loadViewerInfo(viewLogInfo.getViewerOpenId());
        }
    }

    @Override
    public void bindAdapter() {
        //不设置Adapter,在请求数据后再设置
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
        ViewLogWithAccountIdLoadTask loadTask = new ViewLogWithAccountIdLoadTask(getContext(), R.string.load_default_msg,
                R.string.load_default_failed_msg, isHold);

        // A new cached thread pool is created for every load.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class ViewLogWithAccountIdLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<ViewLogInfo>>> {

        public ViewLogWithAccountIdLoadTask(Context context, int noticesTitle, int noticesMsg, boolean isHold) {
            super(context, noticesTitle, noticesMsg, isHold);
        }

        @Override
        public BaseEntry<ArrayList<ViewLogInfo>> doInBackground(Void... voids) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // Filters the logs by the stored viewer's open id, reading page index and size
                // from pageParams on the background thread.
                return api.fetchProductViewLogs(viewLogInfo.getViewerOpenId(), pageParams.getPageIndex(), pageParams.getPageSize());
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
            // Status "1" marks success; any other status only shows the server's message as a
            // toast.
            if (result.getStatus().equals("1")) {
                //成功
                if (null != adapter.getItems() && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    //加载完第一页后再绑定adapter
                    if (listView.getHeaderViewsCount() == 0 && !TextUtils.isEmpty(viewLogInfo.getViewerOpenId())) {
                        listView.addHeaderView(headWidget);
                    }
                    // The footer-count check keeps the retention note from being added twice
                    // across first-page reloads.
                    if(listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(bottomLineWidget);
                    }
                    // Dividers are cleared and the adapter is attached only after the header and
                    // footer are in place.
                    listView.setDividerHeight(0);
                    listView.setAdapter(adapter);

                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}
