/*
 * Lists merchants in a pull-up list and tells an optional listener when a fresh list arrives.
 * reloadWithSettings sets a one-pixel divider, resets the page index to 1, passes the settings to
 * the adapter and starts MchLoadTask; the inherited loadData hook starts the same task. The task
 * fetches merchants with no page arguments off the UI thread. On completion, onPostExecute stops
 * the pull indicator and hands the entry to LoadingTask, while onSuccess sends it to handleResult,
 * which appends on later pages or otherwise notifies the listener and replaces the items.
 */
package com.evrinor.web.widget.ptrlistview.mch;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.merchant.MchAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.ResponseModel.merchant.MchSettingInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class MchPtrListView extends CustomeBasePtrListView<MchInfo> {
    /**
     * Returned by canPullUp, so setting it false in a subclass turns off pull-up loading for this
     * list.
     */
    protected boolean enableLoadMore = true;

    /**
     * May be null; handleResult checks it before calling.
     */
    private MchListener listener;

    public MchPtrListView(Context context) {
        super(context);
    }

    public MchPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MchPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MchPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MchListener getListner() {
        return listener;
    }

    public void setListner(MchListener listener) {
        this.listener = listener;
    }

    @Override
    protected ListBaseAdapter<MchInfo> getAdapter() {
        return new MchAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    /**
     * Page 1 forces handleResult's replace branch, so a successful load after this call also
     * reaches the listener.
     */
    public void reloadWithSettings(MchSettingInfo settingInfo) {
        listView.setDividerHeight(1);
        pageParams.setPageIndex(1);
        ((MchAdapter) adapter).setSettingInfo(settingInfo);
        loadData(false);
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
     * The passed params are not used; the task reads the field pageParams when its result is
     * handled.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean isShowLoading) {
        loadData(isShowLoading);
    }

    private void loadData(boolean isShowLoading) {
        MchLoadTask refreshTask = new MchLoadTask(getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg,
                isShowLoading);
        // Each call creates a new task and a new cached thread pool to run it.
        refreshTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class MchLoadTask extends LoadingTask {

        public MchLoadTask(Context context, int msgId, int failedMsgId, boolean isCancelable) {
            super(context, msgId, failedMsgId, isCancelable);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchMerchants((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleRefreshResult((BaseEntry<ArrayList<MchInfo>>) result);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<MchInfo>>) result);
        }

        /**
         * getMchs takes no page index or size; returns null after printing the stack trace if the
         * API throws.
         */
        public BaseEntry<ArrayList<MchInfo>> fetchMerchants(Void... aVoid) {
            BalanceApi balanceApi = new MerchantApiImpl();
            try {
                return balanceApi.getMchs();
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
        public void handleResult(BaseEntry<ArrayList<MchInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends only when the list already has items and this is not page 1; e.g. page 2
                // with 15 merchants shown adds the new ones after them, while page 1 or an empty
                // list takes the replace branch.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // The listener gets only replace-branch data, from page 1 or a load into an
                    // empty list, and is called before the adapter takes the items; appended pages
                    // never reach it.
                    if (listener != null) listener.onMerchantsLoaded(result.getData());
                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        public void handleRefreshResult(BaseEntry<ArrayList<MchInfo>> entry) {
            // Stops the pull indicator only if a pull started this load, then hands the entry to
            // LoadingTask's own post-execute handling.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }
    }

    /**
     * Receives the list each time handleResult replaces the merchant items.
     */
    public interface MchListener {
        void onMerchantsLoaded(ArrayList<MchInfo> merchantWithDrawCards);
    }
}
