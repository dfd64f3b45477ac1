/*
 * Lists a merchant's withdraw cards, fetched by merchant id on a background task.
 * reloadWithMerchantId stores the id, sets a one-pixel divider, resets the page index to 1, passes
 * the id to the adapter and starts MerchantWithDrawCardLoadTask; the inherited loadData hook
 * starts the same task. The task reads merchantId when it runs. On completion, onPostExecute stops
 * the pull indicator and hands the entry to LoadingTask, while onSuccess sends it to handleResult,
 * which appends on later pages or replaces the items. getListCount reports how many cards the
 * adapter holds.
 */
package com.evrinor.web.widget.ptrlistview.mch;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.merchant.MerchantWithDrawCardAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.MerchantWithDrawCard;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class MerchantWithDrawCardPtrListView extends CustomeBasePtrListView<MerchantWithDrawCard> {

    /**
     * Returned by canPullUp, so setting it false in a subclass turns off pull-up loading for this
     * list.
     */
    protected boolean enableLoadMore = true;
    /**
     * Null until reloadWithMerchantId runs; a load started before that passes null to
     * getMerchantCardList.
     */
    private String merchantId;

    public MerchantWithDrawCardPtrListView(Context context) {
        super(context);
    }

    public MerchantWithDrawCardPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MerchantWithDrawCardPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MerchantWithDrawCardPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<MerchantWithDrawCard> getAdapter() {
        return new MerchantWithDrawCardAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    /**
     * The id is stored before loadData so the background fetch sees it, and page 1 makes
     * handleResult replace the previous merchant's cards instead of appending.
     */
    public void reloadWithMerchantId(String merchantId) {
        this.merchantId = merchantId;
        listView.setDividerHeight(1);
        pageParams.setPageIndex(1);
        ((MerchantWithDrawCardAdapter) adapter).setPayPassword(merchantId);
        loadData(false);
    }

    /**
     * Returns 0 when the adapter has no list yet, e.g. before the first successful load, instead
     * of dereferencing null.
     */
    public int getListCount() {
        return adapter.getItems() != null ? adapter.getItems().size() : 0;
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return enableLoadMore;
    }

    /**
     * The passed params are not used; only the field pageParams is checked when the result is
     * handled.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean isShowLoading) {
        loadData(isShowLoading);
    }

    private void loadData(boolean isShowLoading) {
        MerchantWithDrawCardLoadTask refreshTask = new MerchantWithDrawCardLoadTask(getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg,
                isShowLoading);
        // Each call creates a new task and a new cached thread pool to run it.
        refreshTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class MerchantWithDrawCardLoadTask extends LoadingTask {

        public MerchantWithDrawCardLoadTask(Context context, int msgId, int failedMsgId, boolean isCancelable) {
            super(context, msgId, failedMsgId, isCancelable);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchWithDrawCards((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleRefreshResult((BaseEntry<ArrayList<MerchantWithDrawCard>>) result);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<MerchantWithDrawCard>>) result);
        }

        /**
         * Sends only merchantId, with no page index or size; returns null after printing the stack
         * trace if the API throws.
         */
        public BaseEntry<ArrayList<MerchantWithDrawCard>> fetchWithDrawCards(Void... aVoid) {
            BankCardApi bankCardApi = new WithdrawCardApi();
            try {
                return bankCardApi.getMerchantCardList(merchantId);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A status of "1" means success; any other status shows the server message as a short
         * toast and leaves the list as it was.
         */
        public void handleResult(BaseEntry<ArrayList<MerchantWithDrawCard>> result) {
            if (result.getStatus().equals("1")) {
                // Appends only when the list already has items and this is not page 1; e.g. page 2
                // with 3 cards shown adds the new cards after them, while page 1 or an empty list
                // takes the replace branch.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        public void handleRefreshResult(BaseEntry<ArrayList<MerchantWithDrawCard>> entry) {
            // Stops the pull indicator only if a pull started this load, then hands the entry to
            // LoadingTask's own post-execute handling.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }
    }
}
