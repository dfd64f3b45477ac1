/*
 * Shows withdrawal orders in a pull-to-refresh list and loads them a page at a time.
 * initPageParams resets to page 1 and starts a load; the base class's loadData hook does the same
 * with the current page. Both paths run LoadOrdersTask, which fetches the page named by the
 * inherited pageParams field on a background thread. When it succeeds, the task either replaces
 * the adapter's items or appends to them. Pull-down is always allowed, while pull-up follows
 * loadMoreEnabled.
 */
package com.evrinor.web.widget.ptrlistview.withdraw;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.talrolor.lib.adapter.withdraw.WithdrawOrderAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WithdrawOrderApi;
import com.evrinor.web.api.impl.WithdrawApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.withdraw.d0.WithDrawOrderInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class WithDrawOrderPtrListView extends CustomeBasePtrListView<WithDrawOrderInfo> {
    @Override
    protected ListBaseAdapter<WithDrawOrderInfo> getAdapter() { return new WithdrawOrderAdapter(getContext()); }
    /**
     * Read only by canPullUp and starts true, so pull-up loading stays on unless something sets
     * this false.
     */
    protected boolean loadMoreEnabled = true;


    public WithDrawOrderPtrListView(Context context) {
        super(context);
    }

    public WithDrawOrderPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawOrderPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WithDrawOrderPtrListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    /**
     * Page index 1 makes onSuccess replace the adapter's items rather than append, so this is the
     * call for a fresh first load with the loading dialog shown.
     */
    public void initPageParams(){
        // ListView divider height is in pixels, so rows are split by a 1px line.
        this.listView.setDividerHeight(1);
        this.pageParams.setPageIndex(1);
        loadOrders(true);
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return loadMoreEnabled;
    }

    /**
     * The pageParams argument is not used; LoadOrdersTask reads the inherited pageParams field
     * when it runs, so the page index must already be set on that field.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean showDialog) {
        loadOrders(showDialog);
    }

    private void loadOrders(boolean showDialog) {
        // Each load builds a new cached thread pool and runs one task on it; the two string ids
        // are the loading and failure messages handed to LoadingTask.
        new LoadOrdersTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showDialog)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
    }

    private class LoadOrdersTask extends LoadingTask<Void, BaseEntry<ArrayList<WithDrawOrderInfo>>> {
        public LoadOrdersTask(Context context, int messageId, int failMsgId, boolean showDialog) {
            super(context, messageId, failMsgId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<WithDrawOrderInfo>> doInBackground(Void... voids) {
            // Stays null when the API call throws, because both catch branches only print the
            // stack trace and fall through to return it.
            BaseEntry<ArrayList<WithDrawOrderInfo>> ret = null;
            WithdrawOrderApi api = new WithdrawApiImpl();

            try {
                ret = api.getWithdrawList(pageParams.getPageSize(), pageParams.getPageIndex());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return ret;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<WithDrawOrderInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                // Replace or append: page index 1, or an empty or null item list, resets the data;
                // otherwise, e.g. page 3 with 20 items already shown, the new rows are added after
                // those 20.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1)
                    setDefaultDatas(entry.getData());
                else {
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                }
            } else
                MessageUtil.showShortToast(context, entry.getMsg());
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<WithDrawOrderInfo>> entry) {
            // Ends the pull-to-refresh animation before the base class handles the result, so the
            // header does not keep spinning after a load.
            if (ptrLayout.isRefreshing()) ptrLayout.refreshComplete();
            super.onPostExecute(entry);
        }
    }
}
