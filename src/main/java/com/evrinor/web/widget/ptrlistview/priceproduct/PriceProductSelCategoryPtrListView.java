/*
 * Shows product categories in an expandable list that loads as a whole, cannot be pulled, and adds
 * one extra entry for uncategorized products. initPageParams removes the list dividers and starts
 * a CategoryLoadTask. The task fetches all categories in the background, and handleResult adds the
 * extra entry and hands the list to the adapter. finishRefresh then closes any open header before
 * the base post-execute handling runs.
 */
package com.evrinor.web.widget.ptrlistview.priceproduct;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.pricelist.ExpandableCategoryAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.impl.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PriceProductSelCategoryPtrListView extends CustomeBasePtrListView<CategoryInfo> {
    public PriceProductSelCategoryPtrListView(Context context) {
        super(context);
    }

    public PriceProductSelCategoryPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceProductSelCategoryPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PriceProductSelCategoryPtrListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }



    @Override
    protected ListBaseAdapter<CategoryInfo> getAdapter() {
        return new ExpandableCategoryAdapter(getContext());
    }



    public void initPageParams() {
        // The divider height is set to zero before loading, so the rows draw without separators;
        // listView comes from the base view.
        listView.setDividerHeight(0);
        this.startLoad(false);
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
        // Reloads through the same task; the params argument is not used.
        startLoad(showProgress);
    }


    private void startLoad(boolean canProgress) {
        CategoryLoadTask task = new CategoryLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, canProgress);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class CategoryLoadTask extends LoadingTask {


        @Override
        public Object doInBackground(Object[] p) {
            return fetchCategories((Void[]) p);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<CategoryInfo>>) result);
        }

        @Override
        public void onPostExecute(Object result) {
            finishRefresh((BaseEntry<ArrayList<CategoryInfo>>) result);
        }

        public CategoryLoadTask(Context context, int msgId, int failedMsgId, boolean canProgress) {
            super(context, msgId, failedMsgId, canProgress);
        }

        /**
         * Requests every category with no paging, and returns null when the call throws.
         */
        public BaseEntry<ArrayList<CategoryInfo>> fetchCategories(Void... params) {
            com.evrinor.web.api.PriceProductApi impl = new PriceProductApi();
            try {
                return impl.fetchCategories();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<CategoryInfo>> result) {
            if (result.getStatus().equals("1")) {
                // The extra entry is added only on a replacing load, so an appending load cannot
                // add a second one. It goes into the returned list itself, after the server's
                // categories.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {

                    // Append an "uncategorized" entry with guid "-1"
                    CategoryInfo info = new CategoryInfo();
                    info.setName("未分类");
                    info.setGuid("-1");
                    result.getData().add(info);

                    setDefaultDatas(result.getData());
                } else {
                    // Appended data arrives without the extra entry.
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }else{
                // A status other than "1" keeps the current categories and shows the returned
                // message as a toast.
                MessageUtil.showShortToast(context,result.getMsg());
            }

        }

        public void finishRefresh(BaseEntry<ArrayList<CategoryInfo>> result) {
            // Both layouts are completed if either one is refreshing, so neither header stays
            // open.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
