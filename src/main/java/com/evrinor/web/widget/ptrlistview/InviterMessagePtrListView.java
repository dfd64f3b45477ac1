/*
 * Shows a paged, pull-to-refresh message list for one account, fetched through the invite API's
 * getInactiveShopList. bindAdapter is left empty, so nothing appears until loadForAccount stores
 * the account id, attaches the adapter and starts the first load. Later pulls reach loadData,
 * which reuses the stored accountId. loadPage passes that id to an InviterMessageLoadTask as its
 * Integer execute argument. The task fetches a page, then hands it to setDefaultDatas or appends
 * it to the adapter, and ends both pull layouts' refresh states.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.MessageAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.MessageInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 上级信息
 */
public class InviterMessagePtrListView extends CustomeBasePtrListView<MessageInfo> {
    public InviterMessagePtrListView(Context context) {
        super(context);
    }

    public InviterMessagePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviterMessagePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviterMessagePtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<MessageInfo> getAdapter() {
        return new MessageAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    /**
     * Left empty so the base view does not attach the adapter. loadForAccount attaches it just
     * before the first load.
     */
    @Override
    public void bindAdapter() {
        //这里不绑定
    }

    /**
     * Set by loadForAccount and sent again with every later pull-driven load.
     */
    private int accountId;

    /**
     * 按账号加载消息
     *
     * @param accountId
     */
    public void loadForAccount(int accountId) {
        this.accountId = accountId;
        // The adapter is attached here because bindAdapter does nothing. loadForAccount must
        // therefore run before any page is shown.
        listView.setAdapter(adapter);
        loadPage(false, accountId);
    }

    /**
     * Reported as true to the base view. onPostExecute completes both ptrLayout and
     * noneRefreshPtrLayout.
     */
    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean retain) {
        // Ignores the pageParams argument and reloads for the last account id given to
        // loadForAccount.
        loadPage(retain, accountId);
    }

    private void loadPage(boolean retain, int type) {
        // type is the task's only Integer execute parameter, and doInBackground reads it back as
        // params[0]. retain becomes the isSilence flag.
        new InviterMessageLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, retain).executeOnExecutor(Executors.newCachedThreadPool(), type);
    }

    private class InviterMessageLoadTask extends LoadingTask<Integer, BaseEntry<ArrayList<MessageInfo>>> {
        public InviterMessageLoadTask(Context context, int loadingMsg, int cancelMsg, boolean isSilence) {
            super(context, loadingMsg, cancelMsg, isSilence);
        }

        @Override
        public BaseEntry<ArrayList<MessageInfo>> doInBackground(Integer... params) {
            AccountApi api = new InviteApiImpl();
            BaseEntry<ArrayList<MessageInfo>> result = null;
            try {
                // params[0] carries the account id, passed after the page index and size.
                result = api.getInactiveShopList(pageParams.getPageIndex(), pageParams.getPageSize(), params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                // Any failure is printed and result stays null.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<MessageInfo>> result) {


            if (result.getStatus().equals("1")) {


                // The first page, or any page arriving while the adapter is empty, goes through
                // setDefaultDatas. Later pages are added to the existing list and the adapter is
                // notified.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1)
                    setDefaultDatas(result.getData());
                else {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }

            } else
                MessageUtil.showShortToast(context, result.getMsg());
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<MessageInfo>> result) {
            // Either layout may be the one refreshing, so both are completed whenever one of them
            // is.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
