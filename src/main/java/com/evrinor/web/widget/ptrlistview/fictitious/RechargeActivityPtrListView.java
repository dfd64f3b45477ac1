/*
 * List of recharge activity entries for one activity id, fetched through FictitiousApi.
 * setActivityId removes the list dividers, resets the page, stores the id and starts a
 * RechargeActivityLoadTask, and loadData can also start one. Both pull checks return false here,
 * and the request carries only the id, so the page index only decides whether onSuccess replaces
 * or appends. A status other than "1" shows the server message, and each finished task ends any
 * running refresh.
 */
package com.evrinor.web.widget.ptrlistview.fictitious;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.fictitious.RechargeActivityAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.FictitiousApi;
import com.evrinor.web.api.impl.FictitiousApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.fictitious.RechargeActivityInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 
 * 类描述：充值活动
 */
public class RechargeActivityPtrListView extends CustomeBasePtrListView<RechargeActivityInfo> {
    /**
     * The background task reads this when it builds the request; setting it directly does not
     * trigger a load.
     */
    public int activityId;
    /**
     * canPullUp returns this, so false keeps pull-up loading off.
     */
    protected boolean autoLoad = false;

    public RechargeActivityPtrListView(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public RechargeActivityPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RechargeActivityPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RechargeActivityPtrListView(Context context) {
        super(context);
    }

    @Override
    protected ListBaseAdapter<RechargeActivityInfo> getAdapter() {
        return new RechargeActivityAdapter(getContext());
    }

    /** 设置活动服务*/
    public void setActivityId(int activityId) {
        // Page 1 and the new id must be in place before startLoad, because the task reads both
        // when it runs. Page 1 also makes onSuccess replace the previous activity's rows.
        listView.setDividerHeight(0);
        this.pageParams.setPageIndex(1);
        this.activityId = activityId;
        startLoad(true);
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return autoLoad;
    }

    /**
     * The params argument is not read; the task uses the current activityId and pageParams.
     */
    @Override
    protected void loadData(ListPageParams params, boolean showLoading) {
        startLoad(showLoading);
    }

    private void startLoad(boolean isShowLoading) {
        RechargeActivityLoadTask task = new RechargeActivityLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg,
                isShowLoading);
        // Each call creates its own cached pool, so two loads can run at once and finish in either
        // order.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
    }

    /**
     * 
     * 类描述：Task
     */
    private class RechargeActivityLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<RechargeActivityInfo>>> {

        public RechargeActivityLoadTask(Context context, int loadingMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadingMsgId, errorMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<RechargeActivityInfo>> doInBackground(Void... params) {
            FictitiousApi api = new FictitiousApiImpl();
            try {
                // Exceptions are printed and turned into a null result.
                BaseEntry<ArrayList<RechargeActivityInfo>> datas = api.getRechargeActivityList(activityId);
                return datas;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<RechargeActivityInfo>> result) {
            // Other statuses show the server's message and leave the list unchanged.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
                return;
            }
            // Example: page index 1 with 4 rows shown and 6 returned shows 6 rows. A higher index
            // with rows shown adds the 6 for 10 rows.
            if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                setDefaultDatas(result.getData());
            } else {
                adapter.getItems().addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<RechargeActivityInfo>> result) {
            // Closes a running refresh header before the superclass step, whatever the result.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
