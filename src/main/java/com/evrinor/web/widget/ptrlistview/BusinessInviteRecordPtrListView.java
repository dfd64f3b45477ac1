/*
 * Shows the merchant invite records, with both pull directions enabled. Every load runs
 * BusinessInviteLoadTask, which reads the page index and size from the shared pageParams field on
 * a background thread. The task only calls the API when accountId is 0 or negative. On status "1"
 * it replaces or appends the adapter's items, and otherwise it toasts the server message.
 * setAccountId must be called before a load for the account check to take effect.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ImmediateShopAdapter2;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R.string;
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

/**
 * 商家邀请记录 - 下拉刷新+加载更多的列表
 * 
 */
public class BusinessInviteRecordPtrListView extends CustomeBasePtrListView<ImmediateShopInfo>
{
    // 账号Id
    private int accountId;

    public BusinessInviteRecordPtrListView(Context context)
    {
        super(context);
    }

    public BusinessInviteRecordPtrListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BusinessInviteRecordPtrListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BusinessInviteRecordPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<ImmediateShopInfo> getAdapter()
    {
        return new ImmediateShopAdapter2(getContext());
    }

    public int getAccountId()
    {
        return accountId;
    }

    public void setAccountId(int accountId)
    {
        this.accountId = accountId;
    }

    public void initPageParams()
    {
        // Loads the current page from pageParams without resetting it to 1 and without a dialog.
        loadRecords(false);
    }

    @Override
    protected Boolean canPullDown()
    {
        return true;
    }

    @Override
    protected Boolean canPullUp()
    {
        return true;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showSubmitDialog)
    {
        // The pageParams argument is not used; the task reads the field.
        this.loadRecords(showSubmitDialog);
    }

    /**
     * 加载下一页
     */
    private void loadRecords(boolean showSubmitDialog)
    {
        BusinessInviteLoadTask task = new BusinessInviteLoadTask(this.getContext(),
            string.load_default_msg,
            string.load_default_failed_msg,
            showSubmitDialog);

        // A new cached thread pool is created for each load.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 加载邀请记录的任务
     */
    private class BusinessInviteLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<ImmediateShopInfo>>> {
        public BusinessInviteLoadTask(Context context, int loadRes, int errorRes, boolean showDialog)
        {
            super(context, loadRes, errorRes, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<ImmediateShopInfo>> doInBackground(Void... params)
        {
            BaseEntry<ArrayList<ImmediateShopInfo>> results = null;

            AccountApi api = new InviteApiImpl();

            try
            {
                // 仅在未指定账号时加载
                if (accountId <= 0)
                {
                    results = api.getImmediateShopList(pageParams.getPageIndex(), pageParams.getPageSize());
                }
            }
            catch (ExError e)
            {
                // Exceptions are only printed, so a failed request also yields null.
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ImmediateShopInfo>> results)
        {
            if (results.getStatus().equals("1"))
            {
                // The first page, or an empty adapter, resets the list to this data; later pages
                // are appended and the adapter is told to redraw.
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
        public void onPostExecute(BaseEntry<ArrayList<ImmediateShopInfo>> result)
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
