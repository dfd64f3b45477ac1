/*
 * Lists one employee's flow authorization settings in a list that can be pulled up but not down.
 * setEmployee stores the employee, gives it to the FlowAuthAdapter, resets to page 1 and starts an
 * AuthLoadTask. That task fetches the settings by the employee's user id in the background. On
 * completion the refresh indicator is stopped, and the result either replaces the list (on page 1
 * or when the adapter is empty) or is appended. The request sends no page values, so pageParams
 * only decides between appending and replacing.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.FlowAuthAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FlowAuthPtrListView extends CustomeBasePtrListView<FlowAuthSettingInfo> {

    /**
     * Must be set before any load, because requestAuthSettings reads its user id.
     */
    private EmployeeInfo employee;

    protected boolean autoLoad = true;

    public FlowAuthPtrListView(Context context) {
        super(context);
    }

    public FlowAuthPtrListView(Context context,
                                        AttributeSet attrs, int defStyle, int styleId) {
        super(context, attrs, defStyle, styleId);
    }

    public FlowAuthPtrListView(Context context,
                                        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowAuthPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListBaseAdapter<FlowAuthSettingInfo> getAdapter() {
        return new FlowAuthAdapter(this.getContext());
    }

    /**
     * Reloads from page 1 with the current employee, so setEmployee must have run first.
     */
    public void initPageParams() {
        pageParams.setPageIndex(1);
        loadData(pageParams,false);
    }

    public void setEmployee(EmployeeInfo employee) {
        this.listView.setDividerHeight(1);
        this.pageParams.setPageIndex(1);
        this.employee = employee;
        ((FlowAuthAdapter)adapter).setEmployee(this.employee);
        this.loadData(true);
    }
    @Override
    protected Boolean canPullDown() {
        // Pull-down refresh is off for this list; only pull-up, controlled by autoLoad, can start
        // a load.
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return this.autoLoad;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean isSamePageNo) {
        // The pageParams argument is ignored; the task reads the view's own field.
        loadData(isSamePageNo);
    }

    private void loadData(boolean isSamePageNo){
        AuthLoadTask task = new AuthLoadTask(this.getContext(),
                R.string.load_default_msg,R.string.load_default_failed_msg,isSamePageNo);
        // A new cached thread pool is created for each call, so overlapping loads run in parallel.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class AuthLoadTask extends LoadingTask {

        public AuthLoadTask(Context context,int messageId,int failedMessageId,boolean isSamePage){
            super(context,messageId,failedMessageId,isSamePage);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestAuthSettings((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            finishLoad((BaseEntry) result);
        }

        public void handleResult(Object result) {
            handleAuthSettings((BaseEntry) result);
        }

        /**
         * Any exception is printed, and null is returned instead of a response.
         */
        public BaseEntry<ArrayList<FlowAuthSettingInfo>> requestAuthSettings(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getFlowAuthSettings(FlowAuthPtrListView.this.employee.getUserId());
            } catch(ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleAuthSettings(BaseEntry<ArrayList<FlowAuthSettingInfo>> entry) {
            // Status "1" means success; otherwise the server message is shown as a toast and the
            // rows stay as they were.
            if (entry.getStatus().equals("1")) {
                // Appends only when rows exist and the page is past 1; otherwise setDefaultDatas
                // receives the whole list.
                if (FlowAuthPtrListView.this.adapter.getItems() != null
                        && FlowAuthPtrListView.this.adapter.getItems().size() != 0
                        && FlowAuthPtrListView.this.pageParams.getPageIndex() != 1) {
                    FlowAuthPtrListView.this.adapter.getItems().addAll(entry.getData());
                    FlowAuthPtrListView.this.adapter.notifyDataSetChanged();
                } else {
                    FlowAuthPtrListView.this.setDefaultDatas(entry.getData());
                }
            }else {
                MessageUtil.showShortToast(this.context,entry.getMsg());
            }
        }

        public void finishLoad(BaseEntry<ArrayList<FlowAuthSettingInfo>> baseEntry) {
            // Ends any running refresh before the rows are updated.
            if (FlowAuthPtrListView.this.ptrLayout.isRefreshing()){
                FlowAuthPtrListView.this.ptrLayout.refreshComplete();
            }
            handleResult(baseEntry);
        }
    }
}
