/*
 * Shows a product's SKU list in a pull-to-refresh list view with both pull gestures turned off,
 * using a SkuRemoveAdapter for the rows. Every load request from the base class goes through
 * startLoad, which runs an SkuLoadTask off the main thread to fetch the SKUs for productId. When
 * the task finishes, it ends any running refresh, and its success handler either appends the rows
 * or replaces the list. productId is read only when the task runs, so it must be assigned before a
 * load starts.
 */
package com.evrinor.web.widget.ptrlistview.priceproduct;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.pricelist.SkuRemoveAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SaveWithRemoveSkuPtrListView extends CustomeBasePtrListView<SkuInfo> {

    public SaveWithRemoveSkuPtrListView(Context context) {
        super(context);
    }

    public SaveWithRemoveSkuPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveWithRemoveSkuPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListBaseAdapter<SkuInfo> getAdapter() {
        return new SkuRemoveAdapter(getContext());
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return false;
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return false;
    }

    /**
     * Ignores the page parameters and always starts a full fetch, passing the hold flag through to
     * the loading task.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean isHold) {
        startLoad(isHold);
    }

    /**
     * Product whose SKUs are fetched; it is package-private and has no setter here, so code in the
     * same package assigns it before loading.
     */
    String productId;

    private void startLoad(boolean isHold) {
        SkuLoadTask loadTask = new SkuLoadTask(getContext(), R.string.load_default_msg,
                R.string.load_default_failed_msg, isHold);

        // Each call creates a new cached thread pool just to run this one task.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class SkuLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<SkuInfo>>> {

        public SkuLoadTask(Context context, int noticesTitle, int noticesMsg, boolean isHold) {
            super(context, noticesTitle, noticesMsg, isHold);
        }

        @Override
        public BaseEntry<ArrayList<SkuInfo>> doInBackground(Void... voids) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return api.fetchSkus(productId, true);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception is printed and swallowed, so the task receives null instead of a
            // response.
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<SkuInfo>> result) {
            // Either layout may be mid-refresh, so both are completed together before the base
            // task handles the result.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SkuInfo>> result) {
            // Status "1" marks success; any other status shows the server's message as a short
            // toast and leaves the list as it is.
            if (result.getStatus().equals("1")) {
                //成功
                if (null != adapter.getItems() && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ArrayList<SkuInfo> list = new ArrayList<>();
                    ArrayList<SkuInfo> temList = new ArrayList<>();
                    for (SkuInfo info : result.getData()) {
                    }

                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}
