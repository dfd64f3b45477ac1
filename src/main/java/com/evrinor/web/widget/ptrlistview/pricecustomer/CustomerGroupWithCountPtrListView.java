/*
 * Lists customer groups with their counts, headed by an extra entry whose count comes from the
 * unread log count. applyFilter stores the filter type, gives it to the adapter as its view mode
 * and starts a GroupCountLoadTask without a loading indicator. The task first fetches the unread
 * count, then the group statistics for internal or other groups as chosen by setInternal. On
 * success it puts the extra entry at the front of a replaced list and then tells the listener.
 * canPullDown returns false and canPullUp returns true.
 */
package com.evrinor.web.widget.ptrlistview.pricecustomer;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.rallazo.pricecustomer.GroupListAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CustomerGroupWithCountPtrListView extends CustomeBasePtrListView<GroupInfo> {
    public interface GroupCountListener {
        void onGroupsLoaded(ArrayList<GroupInfo> groups);

        void onEmpty();
    }

    ;

    public CustomerGroupWithCountPtrListView(Context context) {
        super(context);
    }

    public CustomerGroupWithCountPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerGroupWithCountPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomerGroupWithCountPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<GroupInfo> getAdapter() {
        return new GroupListAdapter(getContext());
    }

    private GroupCountListener listener;

    public GroupCountListener getListner() {
        return listener;
    }

    public void setListner(GroupCountListener listner) {
        this.listener = listner;
    }

    /**
     * The task reads this when it runs, so set it before applyFilter to choose which statistics
     * are fetched.
     */
    public void setInternal(boolean isInternal) {
        this.internalMode = isInternal;
    }

    private boolean internalMode = false;
    /**
     * Stored and used only as the adapter's view mode; the fetch does not read it.
     */
    private int filterType = 1;

    public void applyFilter(int filterType) {
        // Divider height 0 and the new view mode are applied before the reload, so rows are drawn
        // with them when the data arrives.
        this.filterType = filterType;
        listView.setDividerHeight(0);
        ((GroupListAdapter) adapter).setViewMode(filterType);
        loadData(false);
    }


    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    /**
     * Switches both refresh layouts together, whichever of them is in use.
     */
    public void setEnablePtrLayout(Boolean enabled) {
        if (enabled) {
            ptrLayout.setEnabled(true);
            noneRefreshPtrLayout.setEnabled(true);
        } else {

            ptrLayout.setEnabled(false);
            noneRefreshPtrLayout.setEnabled(false);
        }
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showLoading) {
        loadData(showLoading);
    }

    private void loadData(boolean showLoading) {
        GroupCountLoadTask loadTask = new GroupCountLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class GroupCountLoadTask extends LoadingTask {
        public GroupCountLoadTask(Context context, int contentId, int errorId, boolean isShow) {
            super(context, contentId, errorId, isShow);
        }

        @Override
        public Object doInBackground(Object... params) {
            return fetchGroups((Void[]) params);
        }

        @Override
        public void onPostExecute(Object o) {
            finishRefresh((BaseEntry) o);
        }

        @Override
        public void onSuccess(Object o) {
            deliverResult((BaseEntry<ArrayList<GroupInfo>>) o);
        }

        /**
         * Per-task value written during the background fetch and read later in deliverResult; it
         * stays 0 if the count request returns a status other than "1".
         */
        private int pendingCount = 0;

        public BaseEntry<ArrayList<GroupInfo>> fetchGroups(Void... voids) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                // The count is fetched before the statistics; an exception in either call skips
                // the rest, and the method returns null.
                BaseEntry<Integer> count = friendApi.getUnreadLogCount();
                if (count.getStatus().equals("1")) {
                    pendingCount = count.getData();
                }
                // internalMode is sent as 1 and anything else as 0.
                return friendApi.getGroupStatistics(internalMode ? 1 : 0);

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void deliverResult(BaseEntry<ArrayList<GroupInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                // The extra entry is added only when the list is replaced, so appended pages never
                // repeat it.
                if ((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // First entry holds the number of pending customer requests
                    GroupInfo pendingGroup = new GroupInfo();
                    pendingGroup.setCount(pendingCount);
                    pendingGroup.setGroupName("新的客户请求");
                    // Inserting at index 0 changes entry.getData() itself, so the listener below
                    // also sees the extra entry; for example, 3 groups from the server reach the
                    // listener as 4.
                    entry.getData().add(0, pendingGroup);
                    setDefaultDatas(entry.getData());
                }
                if (listener != null) {
                    listener.onGroupsLoaded(entry.getData());
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
                if (listener != null) {
                    listener.onEmpty();
                }
            }
        }

        /**
         * Either layout may be the one refreshing, so both are closed before LoadingTask's own
         * handling runs.
         */
        public void finishRefresh(BaseEntry<ArrayList<GroupInfo>> entry) {
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }

    }
}
