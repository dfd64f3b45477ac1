/*
 * Displays the employee list, with pull-down off and pull-up allowed while autoLoad is true.
 * initPageParams resets to page 1 with one-pixel dividers and starts a load that shows a dialog,
 * and base-class loads arrive through loadData. Both paths use startLoad, which runs LoadStaffTask
 * on a new cached thread pool. The task fetches all employees with no paging arguments, then
 * appends to the adapter's items or replaces them, and onPostExecute ends any running refresh.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.EmployeeAdapter;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 员工列表的自定义上拉下拉控件
 */
public class StaffPtrListView extends CustomeBasePtrListView<EmployeeInfo> {

    /**
     * canPullUp returns this flag, so clearing it turns off pull-up loading.
     */
    protected boolean autoLoad = true;

    public StaffPtrListView(Context context) { super(context); }

    public StaffPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public StaffPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StaffPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<EmployeeInfo> getAdapter() {
        return new EmployeeAdapter(this.getContext());
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() { return this.autoLoad; }

    /**
     * The pageParams argument is ignored; the employee request takes no paging values.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean showDialog) { startLoad(showDialog); }

    /**
     * Setting the page index to 1 before loading makes onSuccess replace the list instead of
     * appending to it.
     */
    public void initPageParams() {
        listView.setDividerHeight(1);
        this.pageParams.setPageIndex(1);
        this.startLoad(true);
    }

    private void startLoad(boolean showDialog) {
        // Each call creates its own cached thread pool, so overlapping loads are not serialized.
        new LoadStaffTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showDialog).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadStaffTask extends LoadingTask<Void, BaseEntry<ArrayList<EmployeeInfo>>> {

        public LoadStaffTask(Context context, int dialogMsgId, int faildMsgId, boolean showDialog) {
            super(context, dialogMsgId, faildMsgId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<EmployeeInfo>> doInBackground(Void... uParams) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // On any exception the stack trace is printed and null is returned.
                return api.getEmployees();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<EmployeeInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends only when items are already shown and the page index is not 1, for
                // example page 2 after a first load. Otherwise the result replaces the list.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Used on the first page or when the adapter is empty or has no item list.
                    setDefaultDatas(result.getData());
                }
            } else {
                // A status other than "1" only shows the server message as a short toast.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<EmployeeInfo>> result) {
            // Ends the refresh indicator before LoadingTask's own handling of the result.
            if (ptrLayout.isRefreshing()) { ptrLayout.refreshComplete(); }
            super.onPostExecute(result);
        }
    }
}
