/*
 * Shows a pull-to-refresh list of the shops in one category. reloadByCategory stores the category
 * id, resets the page to 1 and starts a load, while loadData repeats the load for the stored id at
 * the current pageParams. BusinessShopLoadTask fetches that page on a worker. Its handleResult
 * ends any refresh, then appends the page to the adapter, replaces the items, or shows the
 * server's message.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.lib.adapter.BusinessShopAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BusinessShopPtrListView extends CustomeBasePtrListView<BusinessShopInfo>{

    /**
     * The category sent with every load; it stays 0 until reloadByCategory is called.
     */
    private int categoryId;

    public BusinessShopPtrListView(Context context) {
        super(context);
    }

    public BusinessShopPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessShopPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BusinessShopPtrListView(Context context, AttributeSet attrs, int defStyle, int style) {
        super(context, attrs, defStyle, style);
    }

    protected boolean loadMoreEnabled = true;

    /**
     * 创建adapter传给listview
     *
     * @return
     */
    @Override
    protected ListBaseAdapter<BusinessShopInfo> getAdapter() {
        return new BusinessShopAdapter(this.getContext());
    }

    @Override
    protected Boolean canPullDown() {
        // True only when the adapter holds at least one full page; with a page size of 10, 7 items
        // give false and 10 give true.
        if (adapter.getItems() != null && adapter.getItems().size() >= pageParams.getPageSize()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Boolean canPullUp() {
        return this.loadMoreEnabled;
    }

    /**
     * 加载店铺数据 加入到adapter的datasources中！
     */
    private void loadShopsPage(int categoryId, boolean isRefresh) {
        BusinessShopLoadTask task = new BusinessShopLoadTask(this.getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg,
                isRefresh);
        // The category id travels as the single element of an Integer array and is read back as
        // categroyId[0]; every call builds a new cached thread pool.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{categoryId});
    }

    /**
     * @param categoryId
     */
    public void reloadByCategory(int categoryId) {
        // Resetting to page 1 makes handleResult replace the list instead of appending the new
        // category's shops to the previous one's.
        pageParams.setPageIndex(1);
        this.categoryId = categoryId;
        loadShopsPage(categoryId, false);
    }

    @Override
    protected void loadData(ListPageParams para, boolean isRefresh) {
        loadShopsPage(categoryId, isRefresh);
    }

    private class BusinessShopLoadTask extends LoadingTask {

        public BusinessShopLoadTask(Context context, int messageResId, int failedMessageResId, boolean isPageLoad) {
            super(context, messageResId, failedMessageResId, isPageLoad);
        }

        /**
         * Runs on the worker with pageParams' current index and size; any ExError or other
         * exception is printed and the method returns null.
         */
        public BaseEntry<ArrayList<BusinessShopInfo>> loadShopPage(Integer... categroyId) {
            BusinessCategoryApi bsCateGoryApi = new BusinessCategoryApiImpl();
            BaseEntry<ArrayList<BusinessShopInfo>> shopInfos = null;
            try {
                shopInfos = bsCateGoryApi.getShopListByCategory(pageParams.getPageIndex(),
                        pageParams.getPageSize(), categroyId[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shopInfos;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return this.loadShopPage((Integer[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            this.handleResult((BaseEntry<ArrayList<BusinessShopInfo>>) o);
        }

        public void handleResult(BaseEntry<ArrayList<BusinessShopInfo>> t) {
            // The refresh ends whatever the status.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            if (t.getStatus().equals("1")) {
                // Appends only when items exist and the page is not the first; for example, page 2
                // after 10 items appends, and page 1 replaces through setDefaultDatas.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(t.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    setDefaultDatas(t.getData());
                }
            } else {
                MessageUtil.showShortToast(context, t.getMsg());
            }
        }
    }

}
