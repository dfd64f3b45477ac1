/*
 * Shows a paged list of invite links filtered by a link type, loading each page on a background
 * task. A caller starts a load with reloadByType, which stores the type, resets the page index to
 * 1 and toggles the adapter's status display; the inherited loadData hook starts the same kind of
 * load. Each load runs InviteLinkLoadTask, whose fetch reads linkType and the shared pageParams
 * off the UI thread. On completion, onPostExecute stops any pull indicator and hands the entry to
 * LoadingTask, while onSuccess sends it to handleResult, which appends to or replaces the
 * adapter's items.
 */
package com.evrinor.web.widget.ptrlistview.friendinvitelink;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.a.a.a.invitelink.InviteLinkAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.InviteLinkApi;
import com.evrinor.web.api.impl.FriendInviteLinkApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 邀请链接列表
 */
public class InviteLinkPtrListView extends CustomeBasePtrListView<InviteLinkInfo> {

    /**
     * Type sent with the list request, set only by reloadByType and read when the background fetch
     * runs, so it is 0 until a reload sets it.
     */
    private int linkType;

    public InviteLinkPtrListView(Context context) {
        super(context);
    }

    public InviteLinkPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteLinkPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviteLinkPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<InviteLinkInfo> getAdapter() {
        return new InviteLinkAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    /**
     * Kept empty because this view attaches its adapter to listView itself, in handleResult's
     * replace branch.
     */
    @Override
    public void bindAdapter() {
    }

    /**
     * Resetting to page 1 makes handleResult replace the list rather than append, so rows of the
     * previous type are dropped; the adapter shows its status only when linkType is -2, e.g. -2
     * turns it on and 0 turns it off.
     */
    public void reloadByType(int linkType) {
        this.linkType = linkType;
        pageParams.setPageIndex(1);
        ((InviteLinkAdapter) adapter).setShowStatus(linkType == -2);
        loadData(false);
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return false;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    /**
     * The passed params are not used; the task reads the field pageParams when it runs.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean isShowLoading) {
        loadData(isShowLoading);
    }

    private void loadData(boolean isShowLoading) {
        InviteLinkLoadTask refreshTask = new InviteLinkLoadTask(getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg,
                isShowLoading);
        // Each call creates a new task and a new cached thread pool to run it.
        refreshTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class InviteLinkLoadTask extends LoadingTask {

        public InviteLinkLoadTask(Context context, int msgId, int failedMsgId, boolean isCancelable) {
            super(context, msgId, failedMsgId, isCancelable);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchInviteLinks((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleRefreshResult((BaseEntry<ArrayList<InviteLinkInfo>>) result);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<InviteLinkInfo>>) result);
        }

        /**
         * Returns the page for linkType at the current page index and size, or null after printing
         * the stack trace if the API throws.
         */
        public BaseEntry<ArrayList<InviteLinkInfo>> fetchInviteLinks(Void... aVoid) {
            InviteLinkApi inviteLinkApi = new FriendInviteLinkApiImpl();
            try {
                return inviteLinkApi.getList(linkType, pageParams.getPageIndex(), pageParams.getPageSize());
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
        public void handleResult(BaseEntry<ArrayList<InviteLinkInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends only when the list already has items and this is not page 1; e.g. page 2
                // with 20 rows shown adds the new rows after them, while page 1 or an empty list
                // takes the replace branch.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Setting the adapter here, before setDefaultDatas, is what puts it on
                    // listView, since bindAdapter does nothing.
                    listView.setAdapter(adapter);
                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        public void handleRefreshResult(BaseEntry<ArrayList<InviteLinkInfo>> entry) {
            // Both layouts are completed when either one is refreshing, so whichever layout the
            // user pulled stops its indicator.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }

            super.onPostExecute(entry);
        }
    }
}
