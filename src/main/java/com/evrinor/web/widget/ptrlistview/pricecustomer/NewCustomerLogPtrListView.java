/*
 * Shows a pull-to-refresh list of customer log entries that are fetched page by page.
 * initPageParams or the base view's loadData calls startLoad, which runs a CustomerLogLoadTask.
 * Its fetchCustomerLogs queries the API in the background with the index and size held in
 * pageParams. handleResult, reached through onSuccess, then replaces or extends the adapter's
 * items. finishRefresh, reached through onPostExecute, closes any running refresh header before
 * handing the result to LoadingTask. Both pull directions are enabled, so the list can be
 * refreshed from the top and extended from the bottom.
 */
package com.evrinor.web.widget.ptrlistview.pricecustomer;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.rallazo.pricecustomer.CustomerLogListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerLogInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class NewCustomerLogPtrListView extends CustomeBasePtrListView<CustomerLogInfo> {

    public NewCustomerLogPtrListView(Context context) {
        super(context);
    }

    public NewCustomerLogPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCustomerLogPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewCustomerLogPtrListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }



    @Override
    protected ListBaseAdapter<CustomerLogInfo> getAdapter() {
        return new CustomerLogListAdapter(getContext());
    }



    /**
     * Starts a load without a progress dialog, for whatever page index pageParams holds at that
     * moment.
     */
    public void initPageParams() {
        startLoad(false);
    }



    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    /**
     * The params argument is not passed on; the task reads the pageParams field when it runs in
     * the background.
     */
    @Override
    protected void loadData(final ListPageParams params, boolean showProgress) {
        startLoad(showProgress);
    }


    private void startLoad(boolean canProgress) {
        CustomerLogLoadTask task = new CustomerLogLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, canProgress);
        // The empty Void array matches the Void[] cast in doInBackground.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class CustomerLogLoadTask extends LoadingTask {


        @Override
        public Object doInBackground(Object[] p) {
            return fetchCustomerLogs((Void[]) p);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<CustomerLogInfo>>) result);
        }

        @Override
        public void onPostExecute(Object result) {
            finishRefresh((BaseEntry<ArrayList<CustomerLogInfo>>) result);
        }

        public CustomerLogLoadTask(Context context, int msgId, int failedMsgId, boolean canProgress) {
            super(context, msgId, failedMsgId, canProgress);
        }

        /**
         * Returns the API result, or prints the stack trace and returns null when the call throws.
         */
        public BaseEntry<ArrayList<CustomerLogInfo>> fetchCustomerLogs(Void... params) {
            PriceCustomerApi impl = new PriceCustomerApiImpl();
            try {
                return impl.fetchCustomerLogs(pageParams.getPageIndex(), pageParams.getPageSize());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<CustomerLogInfo>> result) {
            if (result.getStatus().equals("1")) {
                // When the adapter is empty or pageParams is on page 1, setDefaultDatas replaces
                // the list. For a later page, for example page 3 while items are already shown,
                // the new rows are appended to the existing items and the adapter is told to
                // redraw.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                    setDefaultDatas(result.getData());
                } else {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }else{
                // Any status other than "1" leaves the list unchanged and shows the returned
                // message as a short toast.
                MessageUtil.showShortToast(context,result.getMsg());
            }

        }

        public void finishRefresh(BaseEntry<ArrayList<CustomerLogInfo>> result) {
            // If either layout is refreshing, both are completed so that neither header stays
            // open.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            // Calls LoadingTask's own onPostExecute, which the override above would otherwise
            // bypass.
            super.onPostExecute(result);
        }
    }
}
