/*
 * Pull-to-refresh list of flow records loaded page by page through FictitiousApi. initPageParams,
 * or the overridden loadData, starts a FlowingLoadTask that reads the page index and size from the
 * shared pageParams on a background thread. A successful page replaces the rows when it is page 1
 * or nothing is shown yet, and is appended otherwise; other statuses show the server message. Each
 * finished task also stops a running refresh animation.
 */
package com.evrinor.web.widget.ptrlistview.fictitious;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.fictitious.FlowingAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.FictitiousApi;
import com.evrinor.web.api.impl.FictitiousApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.fictitious.FlowingInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 
 * 类描述：流量记录
 */
public class FlowingPtrListView extends CustomeBasePtrListView<FlowingInfo> {
    /**
     * canPullUp returns this, so true leaves pull-up loading enabled.
     */
    protected boolean autoLoad = true;

    public FlowingPtrListView(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public FlowingPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowingPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowingPtrListView(Context context) {
        super(context);
    }

    @Override
    protected ListBaseAdapter<FlowingInfo> getAdapter() {
        return new FlowingAdapter(getContext());
    }

    /** 从第一页重新加载*/
    public void initPageParams() {
        // Resetting before startLoad makes the task request page 1 and makes onSuccess replace the
        // current rows.
        this.pageParams.setPageIndex(1);
        startLoad(true);
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return autoLoad;
    }

    /**
     * The params argument is unused; paging comes from the pageParams field when the task runs.
     */
    @Override
    protected void loadData(ListPageParams params, boolean showLoading) {
        startLoad(showLoading);
    }

    private void startLoad(boolean isShowLoading) {
        FlowingLoadTask task = new FlowingLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, isShowLoading);
        // A new cached thread pool is built for each call, so loads are not queued behind each
        // other.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
    }

    /**
     * 
     * 类描述：Task
     */
    private class FlowingLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowingInfo>>> {

        public FlowingLoadTask(Context context, int loadingMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadingMsgId, errorMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<FlowingInfo>> doInBackground(Void... params) {
            FictitiousApi api = new FictitiousApiImpl();
            try {
                // The fixed leading and trailing arguments are the same on every request; only the
                // page index and size vary.
                BaseEntry<ArrayList<FlowingInfo>> dataList = api.getFlowingList(-1, "", "", 
                        pageParams.getPageIndex(), pageParams.getPageSize(), 1);
                return dataList;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowingInfo>> result) {
            // A status other than "1" shows the server message as a toast and keeps the rows as
            // they are.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
                return;
            }
            // Example: page index 3 with 20 rows shown and 10 returned leaves 30 rows, while page
            // index 1 shows only the 10 returned.
            if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                setDefaultDatas(result.getData());
            } else {
                adapter.getItems().addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<FlowingInfo>> result) {
            // Stops a running refresh before the superclass step, including when the fetch threw
            // and null came back.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
