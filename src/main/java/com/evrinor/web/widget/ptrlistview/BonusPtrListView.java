/*
 * Shows the bonus (trial funds) records in a list that allows both pull-down and pull-up. Every
 * load goes through BonusLoadTask, which fetches the page named by the shared pageParams field on
 * a background thread. On status "1" it either replaces or appends the adapter's items.
 * updateBonusStatus lets a caller change the status of matching rows already on screen without a
 * reload.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.BonusListAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R.string;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BonusApi;
import com.evrinor.web.api.impl.BonusApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 体验金记录 - 下拉刷新+加载更多的列表
 * 
 */
public class BonusPtrListView extends CustomeBasePtrListView<BonusInfo>
{
    public BonusPtrListView(Context context)
    {
        super(context);
    }

    public BonusPtrListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BonusPtrListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BonusPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<BonusInfo> getAdapter()
    {
        return new BonusListAdapter(getContext());
    }

    /**
     * 更新体验金状态
     */
    public void updateBonusStatus(BonusInfo bonusInfo)
    {
        // Matches rows by id and copies only the status, so every row with the same id is updated.
        // Nothing happens and no redraw occurs when the list is null or empty.
        ArrayList<BonusInfo> items = adapter.getItems();

        if(items != null && items.size() > 0)
        {
            for(BonusInfo ob : items)
            {
                // Uses equals on the row's id, so a row with a null id would throw here.
                if(ob.getId().equals(bonusInfo.getId()))
                {
                    ob.setStatus(bonusInfo.getStatus());
                }
            }

            // The redraw happens once after the loop, even when no id matched.
            adapter.notifyDataSetChanged();
        }
    }

    public void initPageParams()
    {
        // Unlike the assist lists, this does not reset the page index, so it loads whatever page
        // pageParams currently holds.
        loadBonusData(false);
    }

    @Override
    protected Boolean canPullDown()
    {
        // Both pull directions are always enabled for this list.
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
        // The pageParams argument is ignored; the task reads the field.
        this.loadBonusData(showSubmitDialog);
    }

    /**
     * 加载下一页
     */
    private void loadBonusData(boolean showSubmitDialog)
    {
        BonusLoadTask task = new BonusLoadTask(this.getContext(),
            string.load_default_msg,
            string.load_default_failed_msg,
            showSubmitDialog);

        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 加载体验金记录的任务
     */
    private class BonusLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<BonusInfo>>> {
        public BonusLoadTask(Context context, int loadRes, int errorRes, boolean showDialog)
        {
            super(context, loadRes, errorRes, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<BonusInfo>> doInBackground(Void... params)
        {
            BaseEntry<ArrayList<BonusInfo>> results = null;

            BonusApi api = new BonusApiImpl();

            try
            {
                // Page index and size come from the field at run time; the third argument is fixed
                // at 0.
                results = api.getBonusList(pageParams.getPageIndex(), pageParams.getPageSize(), 0);
            }
            catch (ExError e)
            {
                // Failures are only printed, and the task returns null.
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<BonusInfo>> results)
        {
            if (results.getStatus().equals("1"))
            {
                // Page 1 or an empty adapter replaces the list; a later page appends, for example
                // page 3 adds its rows after those of pages 1 and 2.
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
        public void onPostExecute(BaseEntry<ArrayList<BonusInfo>> result)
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
