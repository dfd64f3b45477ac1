/*
 * Shows the list of accounts invited in assist credit, one page at a time. Pull-down is disabled
 * and pull-up follows loadMoreEnabled. Every load, whether from initPageParams, reloadWithDialog
 * or loadData, runs AssistInviteeLoadTask. The task reads the shared pageParams field on a
 * background thread, then replaces or appends the adapter's items, or toasts the server message
 * when the status is not "1".
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.AssistAccountAdapter;
import com.evrinor.web.R.string;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 助力信用 - 被邀请列表 - 下拉刷新+加载更多的列表
 * 
 */
public class AssistInviteePtrListView extends CustomeBasePtrListView<Account>
{
    // 是否允许上滑加载下一页
    protected boolean loadMoreEnabled = true;

    public AssistInviteePtrListView(Context context)
    {
        super(context);
    }

    public AssistInviteePtrListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AssistInviteePtrListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AssistInviteePtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<Account> getAdapter()
    {
        return new AssistAccountAdapter(getContext());
    }

    public void initPageParams()
    {
        this.pageParams.setPageIndex(1);
        loadData(this.pageParams, false);
    }

    /**
     * Same page-1 reset as initPageParams, but the load shows the loading dialog.
     */
    public void reloadWithDialog()
    {
        this.pageParams.setPageIndex(1);
        //加载数据
        this.loadInviteeData(true);
    }

    @Override
    protected Boolean canPullDown()
    {
        return false;
    }

    @Override
    protected Boolean canPullUp()
    {
        // loadMoreEnabled starts true and nothing in this class changes it.
        return loadMoreEnabled;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showSubmitDialog)
    {

        // The pageParams argument is ignored; the task uses the field.
        this.loadInviteeData(showSubmitDialog);
    }

    /**
     * 加载下一页
     */
    private void loadInviteeData(boolean showSubmitDialog)
    {
        AssistInviteeLoadTask task = new AssistInviteeLoadTask(this.getContext(),
            string.load_default_msg,
            string.load_default_failed_msg,
            showSubmitDialog);

        // Every call creates a fresh cached thread pool for its task.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 加载被邀请列表的任务
     */
    private class AssistInviteeLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<Account>>> {
        public AssistInviteeLoadTask(Context context, int loadRes, int errorRes, boolean showDialog)
        {
            super(context, loadRes, errorRes, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<Account>> doInBackground(Void... params)
        {
            BaseEntry<ArrayList<Account>> results = null;

            AssistInCredentialApi aiApi = new AssistInCredentialApiImpl();

            try
            {
                // If the request throws, both catch blocks only print the trace and null is
                // returned.
                results = aiApi.getInviteeList(pageParams.getPageIndex(), pageParams.getPageSize());
            }
            catch (ExError e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<Account>> results)
        {
            if (results.getStatus().equals("1"))
            {
                // On page 1, or with an empty adapter, the data replaces the list; on any later
                // page it is appended and the adapter is notified.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1)
                {
                    //新加载的数据
                    setDefaultDatas(results.getData());
                }
                else
                {
                    adapter.getItems().addAll(results.getData());

                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                MessageUtil.showShortToast(this.context, results.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<Account>> result)
        {
            //停止刷新或加载
            if (ptrLayout.isRefreshing())
            {
                ptrLayout.refreshComplete();
            }

            super.onPostExecute(result);
        }
    }
}
