/*
 * Shows price types in a list that loads as a whole and cannot be pulled in either direction.
 * initPageParams or the base view's loadData starts a PriceTypeLoadTask. The task fetches the full
 * price type list in the background, resets each type's status to 0 on a replacing load and hands
 * the list to the adapter; finishRefresh then closes any open refresh header. showGroupDetail
 * instead fills the list straight from a GroupDetailInfo, without a network call.
 */
package com.evrinor.web.widget.ptrlistview.pricecustomer;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.PriceTypeAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PriceTypePtrListView extends CustomeBasePtrListView<PriceTypeInfo> {
    public PriceTypePtrListView(Context context) {
        super(context);
    }

    public PriceTypePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTypePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PriceTypePtrListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    @Override
    protected ListBaseAdapter<PriceTypeInfo> getAdapter() {
        return new PriceTypeAdapter(getContext());
    }

    /**
     * Gives the group to the adapter first, then replaces the items with the group's price types.
     * The cast relies on the PriceTypeAdapter created in getAdapter.
     */
    public void showGroupDetail(GroupDetailInfo groupDetailInfo) {

        ((PriceTypeAdapter) adapter).setGroupDetail(groupDetailInfo);
        adapter.setItems(groupDetailInfo.getPriceTypes());
    }

    public void initPageParams() {
        startLoad(false);
    }

    /**
     * Returns the adapter's current item list: either the fetched types or, after showGroupDetail,
     * the group's types.
     */
    public ArrayList<PriceTypeInfo> getPriceTypeInfo() {
        return adapter.getItems();
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        // Pulling is off both ways, so reloads come only from calls to initPageParams or loadData.
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return false;
    }

    @Override
    protected void loadData(final ListPageParams params, boolean showProgress) {
        startLoad(showProgress);
    }


    private void startLoad(boolean canProgress) {
        PriceTypeLoadTask task = new PriceTypeLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, canProgress);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class PriceTypeLoadTask extends LoadingTask {


        @Override
        public Object doInBackground(Object[] p) {
            return fetchPriceTypes((Void[]) p);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<PriceTypeInfo>>) result);
        }

        @Override
        public void onPostExecute(Object result) {
            finishRefresh((BaseEntry<ArrayList<PriceTypeInfo>>) result);
        }

        public PriceTypeLoadTask(Context context, int msgId, int failedMsgId, boolean canProgress) {
            super(context, msgId, failedMsgId, canProgress);
        }

        /**
         * Fetches the whole list with no page arguments, and returns null when the call throws.
         */
        public BaseEntry<ArrayList<PriceTypeInfo>> fetchPriceTypes(Void... params) {
            com.evrinor.web.api.PriceTypeApi impl = new PriceTypeApi();
            try {
                return impl.fetchPriceTypeList();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<PriceTypeInfo>> result) {
            if (result.getStatus().equals("1")) {
                // The page index check reads pageParams even though the fetch itself is not paged.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                    // On a replacing load each item's status is reset to 0 before display. The
                    // null check lets a missing data field go straight to setDefaultDatas.
                    if(result.getData()!=null){
                        for (PriceTypeInfo info : result.getData()) {
                            info.setStatus(0);
                        }
                    }
                    setDefaultDatas(result.getData());
                } else {
                    // Appended items keep the status the server sent, unlike items in the
                    // replacing branch.
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }else{
                // A status other than "1" keeps the current list and shows the returned message as
                // a toast.
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }

        public void finishRefresh(BaseEntry<ArrayList<PriceTypeInfo>> result) {
            // If either layout is refreshing, both get refreshComplete; the result then goes on to
            // LoadingTask's own post-execute handling.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
