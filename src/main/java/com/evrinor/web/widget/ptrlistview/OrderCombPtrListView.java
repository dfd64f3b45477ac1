/*
 * Shows a paged list of combined orders fetched through HttpApiClient.getCombiningList. Pull-down
 * is off and pull-up paging follows enableLoadMore. initPageParams starts the first load, and
 * later pull-ups come through loadData(pageParams, retain), which starts an OrderCombLoadTask on a
 * new cached thread pool. The task builds a GetOrderListParameter from isTx, the fixed orderType
 * and the current page index. It then hands the page to setDefaultDatas or appends it to the
 * adapter, and ends any refresh in either pull layout.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ui.adapter.CombOrderListAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.GetOrderListParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OrderCombPtrListView extends CustomeBasePtrListView<CombOrderItemInfo> {
    public OrderCombPtrListView(Context context) {
        super(context);
    }

    public OrderCombPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCombPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderCombPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<CombOrderItemInfo> getAdapter() {
        return new CombOrderListAdapter(getContext());
    }

    /**
     * 开启上拉加载更多
     */
    protected boolean enableLoadMore = true;

    View topView;

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * Copied into each request's isTx field. It defaults to 1 until setIsTx changes it.
     */
    private int isTx = 1;

    public void setIsTx(int isTx) {
        this.isTx = isTx;
    }

    /**
     * With pull-down disabled, this call is the way the first page gets loaded. retain false
     * becomes isSilence.
     */
    public void initPageParams() {
        loadData(false);
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        // Pull-down refresh is turned off for this list.
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return enableLoadMore;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean retain) {
        loadData(retain);
    }

    /**
     * Sent as the request type. There is no setter, so every request uses 1.
     */
    private int orderType = 1;

    private void loadData(boolean retain) {
        // A fresh task and a new cached thread pool are made on each load.
        new OrderCombLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, retain).executeOnExecutor(Executors.newCachedThreadPool());
    }


    private class OrderCombLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<CombOrderItemInfo>>> {
        public OrderCombLoadTask(Context context, int loadingMsg, int cancelMsg, boolean isSilence) {
            super(context, loadingMsg, cancelMsg, isSilence);
        }

        @Override
        public BaseEntry<ArrayList<CombOrderItemInfo>> doInBackground(Void... params) {
            WebApi api = new HttpApiClient();
            BaseEntry<ArrayList<CombOrderItemInfo>> result = null;
            try {
                GetOrderListParameter urlparams = new GetOrderListParameter();
                // The parameter object is rebuilt on every request from the current isTx,
                // orderType and page index.
                urlparams.setIsTx(isTx);
                urlparams.setType(orderType);
                urlparams.setPageIndex(pageParams.getPageIndex());
                // The page size is read back from the parameter object itself, not from
                // pageParams, so it keeps GetOrderListParameter's own value.
                urlparams.setPageSize(urlparams.getPageSize());
                result = api.getCombiningList(urlparams);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                // Errors are printed and result stays null.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<CombOrderItemInfo>> result) {


            // Only status "1" updates the list. Other statuses toast the server message.
            if (result.getStatus().equals("1")) {

                // Page 1, or an empty adapter, goes through setDefaultDatas. For example, page 2
                // loaded by a pull-up is appended to the current orders and the adapter is
                // notified.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1)
                    setDefaultDatas(result.getData());
                else {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }

            } else
                MessageUtil.showShortToast(context, result.getMsg());
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<CombOrderItemInfo>> result) {
            // Completes both pull layouts whenever either is refreshing, before the base
            // onPostExecute runs.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
