/*
 * Shows a paged, pull-to-refresh list of flow records from TradeFlowApi.getFlows with four string
 * filters and no header rows. setFilters stores the filters, resets to page 1 and starts a
 * FlowWithTypeLoadTask, and pull gestures reload through loadData with the same filters. A
 * successful page 1 replaces the list through setDefaultDatas, while later pages are appended
 * directly to the adapter's items.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.FlowListAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FlowWithTypePtrListView extends CustomeBasePtrListView<FlowInfo> {

    /**
     * Read by canPullUp; it is true by default, so pulling up loads further pages.
     */
    protected boolean pullUpEnabled = true;
    private String filter1;
    private String filter2;
    private String filter3;
    private String filter4;

    public FlowWithTypePtrListView(Context context) {
        super(context);
    }

    public FlowWithTypePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowWithTypePtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowWithTypePtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<FlowInfo> getAdapter() {
        return new FlowListAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);

    }

    /**
     * Stores the filters as given, null included, and starts a cancelable load of page 1, whose
     * result replaces the rows now shown.
     */
    public void setFilters(String filter1, String filter2, String filter3,
                           String filter4) {
        this.listView.setDividerHeight(1);
        this.filter1 = filter1;
        this.filter2 = filter2;
        this.filter3 = filter3;
        this.filter4 = filter4;
        this.pageParams.setPageIndex(1);
        this.startLoad(true);
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return this.pullUpEnabled;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean isLoad) {
        startLoad(isLoad);
    }

    /**
     * Each load builds a new task on a new cached thread pool. The task reads the filter fields
     * and page index when it runs, not when it is created.
     */
    private void startLoad(boolean cancelable) {
        FlowWithTypeLoadTask task = new FlowWithTypeLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, cancelable);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class FlowWithTypeLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowInfo>>>{

        public FlowWithTypeLoadTask(Context context, int msgId, int failMsgId, boolean cancelable) {
            super(context, msgId, failMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<FlowInfo>> doInBackground(Void... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                // The filters come first, then page index and size as strings. Any exception is
                // printed and null is returned.
                return api.getFlows(filter1, filter2, filter3, filter4, pageParams.getPageIndex() +"", pageParams.getPageSize() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowInfo>> entry) {
            // Only status "1" changes the list; any other status shows the response message as a
            // toast.
            if (entry.getStatus().equals("1")){
                // Rows are appended only when some are already shown and the page is not 1. Page 1
                // clears the existing rows and hands the batch to setDefaultDatas.
                if((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1){
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                }
                else{
                    if (adapter.getCount() > 0 && pageParams.getPageIndex() == 1)
                        adapter.getItems().clear();

                    setDefaultDatas(entry.getData());
                }
            }
            else{
                MessageUtil.showShortToast(context,entry.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<FlowInfo>> entry) {
            // Stops the refresh indicator before the base class's post-execute handling runs.
            if (ptrLayout.isRefreshing()){
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }
    }
}
