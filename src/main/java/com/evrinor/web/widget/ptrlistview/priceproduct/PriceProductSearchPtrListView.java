/*
 * Shows product search results for a keyword, in a list built on the shared pull-to-refresh base
 * with pulling off both ways. search stores the keyword, gives it to the adapter and starts a
 * PriceProductSearchLoadTask. The task fetches matches in the background, handleResult replaces or
 * extends the adapter's items, and finishRefresh closes any open header. An empty or null keyword
 * clears the list without sending any request.
 */
package com.evrinor.web.widget.ptrlistview.priceproduct;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.pricelist.ProductSearchAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.impl.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PriceProductSearchPtrListView extends CustomeBasePtrListView<ProductInfo> {

    /**
     * The last non-empty keyword, read by the background fetch and reused by any reload through
     * loadData. Before the first search it is the empty string, which search itself never sends.
     */
    String keyword = "";
    public PriceProductSearchPtrListView(Context context) {
        super(context);
    }

    public PriceProductSearchPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceProductSearchPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PriceProductSearchPtrListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }



    @Override
    protected ListBaseAdapter<ProductInfo> getAdapter() {
        return new ProductSearchAdapter(getContext());
    }

    /**
     * Casts the adapter to the type that getAdapter creates and passes the manager on.
     */
    public void setFragmentManager(FragmentManager fragmentManager){
        ((ProductSearchAdapter)this.adapter).setFragmentManager(fragmentManager);
    }

    public void search(String keyword){
        // For a null or empty keyword, flipper child 0 is shown and the items are cleared with no
        // request. The stored keyword keeps its previous value.
        if(keyword == null || keyword.equals("")){
            viewFlipper.setDisplayedChild(0);
            adapter.setItems(new ArrayList<ProductInfo>());
            return;
        }
        // The field must be set before startLoad, because the task reads it in the background.
        this.keyword = keyword;
        ((ProductSearchAdapter)this.adapter).setSearchKeyword(keyword);
        startLoad(false);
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

    @Override
    protected void loadData(final ListPageParams params, boolean showProgress) {
        // Reloads with the stored keyword; the params argument is not used.
        startLoad(showProgress);
    }


    private void startLoad(boolean canProgress) {
        PriceProductSearchLoadTask task = new PriceProductSearchLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, canProgress);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class PriceProductSearchLoadTask extends LoadingTask {


        @Override
        public Object doInBackground(Object[] p) {
            return fetchSearchResults((Void[]) p);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<ProductInfo>>) result);
        }

        @Override
        public void onPostExecute(Object result) {
            finishRefresh((BaseEntry<ArrayList<ProductInfo>>) result);
        }

        public PriceProductSearchLoadTask(Context context, int msgId, int failedMsgId, boolean canProgress) {
            super(context, msgId, failedMsgId, canProgress);
        }

        /**
         * Sends only the keyword, with no page arguments; returns null when the call throws.
         */
        public BaseEntry<ArrayList<ProductInfo>> fetchSearchResults(Void... params) {
            com.evrinor.web.api.PriceProductApi impl = new PriceProductApi();
            try {
                // The search text is passed to the product search as its only
                // argument.
                return impl.searchProductList(keyword);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<ProductInfo>> result) {
            if (result.getStatus().equals("1")) {
                // An empty list or page 1 of pageParams replaces the items; otherwise the results
                // are appended and the adapter is redrawn.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                    setDefaultDatas(result.getData());
                } else {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }else{
                // A status other than "1" keeps the current results and shows the returned message
                // as a toast.
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }

        public void finishRefresh(BaseEntry<ArrayList<ProductInfo>> result) {
            // Both layouts are completed if either one is refreshing, before LoadingTask's own
            // post-execute handling runs.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }

}
