/*
 * Shows view-log records for one order, with pull-down off and pull-up following autoLoad, which
 * starts false. loadByOrderNo hides the dividers, stores the order number and starts a load
 * without a dialog. LoadViewLogTask then requests the logs for that order with a fixed "1" as the
 * second argument and puts them in the adapter. Until loadByOrderNo runs, orderNo is null.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.ViewLogAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.ViewLogInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 浏览记录的自定义上拉下拉控件
 */
public class ViewLogPtrListView extends CustomeBasePtrListView<ViewLogInfo> {

    /**
     * Starts false, so canPullUp returns false and pull-up stays off unless a subclass or code in
     * the same package sets this flag.
     */
    protected boolean autoLoad = false;

    public ViewLogPtrListView(Context context) {
        super(context);
    }

    public ViewLogPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ViewLogPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewLogPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<ViewLogInfo> getAdapter() {
        return new ViewLogAdapter(this.getContext());
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() { return this.autoLoad; }

    /**
     * The pageParams argument is ignored; the request depends only on orderNo.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean showDialog) { startLoad(showDialog); }

    /**
     * Written by loadByOrderNo on the caller's thread and read by the task on its background
     * thread.
     */
    String orderNo;
    public void loadByOrderNo(String orderNo) {
        listView.setDividerHeight(0);
        // Stored before startLoad so the new task reads this order number.
        this.orderNo = orderNo;
        this.startLoad(false);
    }

    private void startLoad(boolean showDialog) {
        // A fresh cached thread pool is created for each load.
        new ViewLogPtrListView.LoadViewLogTask(this.getContext(),
                                               R.string.load_default_msg,
                                               R.string.load_default_failed_msg,
                                               showDialog).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadViewLogTask extends LoadingTask<Integer, BaseEntry<ArrayList<ViewLogInfo>>> {

        public LoadViewLogTask(Context context, int dialogMsgId, int faildMsgId, boolean showDialog) {
            super(context, dialogMsgId, faildMsgId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<ViewLogInfo>> doInBackground(Integer... params) {
            OrderApi2 api = new OrderApiImpl2();
            try {
                // The second argument is always "1", so the request does not change with
                // pageParams.
                return api.fetchViewLogs(orderNo, "1");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are printed and turned into a null result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ViewLogInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends only if items are already shown and the page index is not 1; otherwise
                // the result replaces the list.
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
        public void onPostExecute(BaseEntry<ArrayList<ViewLogInfo>> result) {
            // Ends the refresh indicator before LoadingTask's post-execute step.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
