/*
 * Shows a paged, pull-to-refresh list of shop entries fetched from the invite API's grandchildren
 * list. When the user pulls, the base view calls loadData(pageParams, retain), which forwards to
 * the private loadData; that starts a GrandChildrenLoadTask on a new cached thread pool. The task
 * fetches one page in the background. It then either hands the page to setDefaultDatas or appends
 * it to the adapter's items, and finally ends any running refresh. initPageParams starts the first
 * load, and the load task reads accountId as a gate on whether the request runs.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ImmediateShopAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GrandChildrenPtrListView extends CustomeBasePtrListView<ImmediateShopInfo> {
    public GrandChildrenPtrListView(Context context) {
        super(context);
    }

    public GrandChildrenPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrandChildrenPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GrandChildrenPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<ImmediateShopInfo> getAdapter() {
        return new ImmediateShopAdapter(getContext());
    }

    /**
     * The load task reads this as a gate: the request runs only while the value is zero or below.
     * Its default of 0 lets loading proceed until a positive id is set.
     */
    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * Starts the first page load with retain false. The flag reaches LoadingTask as its isSilence
     * argument.
     */
    public void initPageParams() {
        loadData(false);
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
    protected void loadData(ListPageParams pageParams, boolean retain) {
        loadData(retain);
    }

    private void loadData(boolean retain) {
        // Each call builds a new task and a new cached thread pool. The two string resources are
        // the loading and failure messages, and retain becomes isSilence.
        new GrandChildrenLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, retain).executeOnExecutor(Executors.newCachedThreadPool());
    }


    private class GrandChildrenLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<ImmediateShopInfo>>> {
        public GrandChildrenLoadTask(Context context, int loadingMsg, int cancelMsg, boolean isSilence) {
            super(context, loadingMsg, cancelMsg, isSilence);
        }

        @Override
        public BaseEntry<ArrayList<ImmediateShopInfo>> doInBackground(Void... params) {
            AccountApi api = new InviteApiImpl();
            BaseEntry<ArrayList<ImmediateShopInfo>> result = null;
            try {
                // With accountId above zero no request is made, and result stays null.
                if (accountId <= 0)
                    result = api.getGrandChildrenList(pageParams.getPageIndex(), pageParams.getPageSize());
            } catch (ExError exError) {
                // Both catch paths only print the error, so result is left null.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ImmediateShopInfo>> result) {


            // Status "1" marks success. Any other status shows the server's message as a short
            // toast.
            if (result.getStatus().equals("1")) {

                // A page counts as fresh when the adapter holds no items or when page 1 was
                // requested, as after a pull-down. In that case it goes to setDefaultDatas. Page 2
                // and later are appended to the current items and the list is redrawn.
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
        public void onPostExecute(BaseEntry<ArrayList<ImmediateShopInfo>> result) {
            // Closes the pull-to-refresh header before the base class finishes, so the spinner
            // does not stay up once the request ends.
            if (ptrLayout.isRefreshing())
                ptrLayout.refreshComplete();
            super.onPostExecute(result);
        }
    }
}
