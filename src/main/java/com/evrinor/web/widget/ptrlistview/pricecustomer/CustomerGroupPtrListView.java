/*
 * Lists customer groups for choosing one; canPullDown returns false and canPullUp returns true.
 * setMode, which initPageParams calls with mode 1, sets the adapter's view mode, installs a click
 * handler that reports the tapped group to the listener, and starts a GroupLoadTask. Depending on
 * permissionGroup, the task fetches either all groups or the usual group list, then hands them to
 * the adapter and the listener, or shows the error and calls onEmpty. In mode 3,
 * selectCurrentGroup drops the group marked for removal and highlights the current group, both
 * when data arrives and when either GUID changes on a list that is already loaded.
 */
package com.evrinor.web.widget.ptrlistview.pricecustomer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evrinor.web.R;
import cn.com.rallazo.pricecustomer.GroupListAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CustomerGroupPtrListView extends CustomeBasePtrListView<GroupInfo> {
    public interface GroupSelectionListener {
        void onGroupsLoaded(ArrayList<GroupInfo> groups);
        void onGroupSelected(GroupInfo group);
        void onEmpty();
    }
    /**
     * View mode passed to the adapter; only 3 enables removal and selection in selectCurrentGroup.
     */
    private int mode=1;
    /**
     * Chooses fetchAllGroups over fetchGroupList; the task reads it when it runs, so set it before
     * setMode.
     */
    private boolean permissionGroup=false;
    /**
     * GUID that selectCurrentGroup matches to choose the highlighted group.
     */
    private String currentGroupGuid;
    /**
     * GUID of a group that is removed from the list in mode 3.
     */
    private String removedGroupGuid;
    public CustomerGroupPtrListView(Context context) {
        super(context);
    }

    public CustomerGroupPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerGroupPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomerGroupPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<GroupInfo> getAdapter() {
        return new GroupListAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        listView.setDividerHeight(0);
    }
    private GroupSelectionListener listener;

    public GroupSelectionListener getListner() {
        return listener;
    }

    public void setListner(GroupSelectionListener listner) {
        this.listener = listner;
    }
    /**
     * On a loaded list the selection is redone at once; on an empty list the GUID is only stored
     * and takes effect at the next load.
     */
    public void setCurrentGroupGUID(String guid){
        this.currentGroupGuid=guid;
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            selectCurrentGroup(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Removal changes the adapter's own item list in place; later loads remove the group again
     * from the fresh data.
     */
    public void setNeedRemoveGroupGUID(String guid){
        this.removedGroupGuid=guid;
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            selectCurrentGroup(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }
    public void setPermissionGroup(boolean permissionGroup){
        this.permissionGroup=permissionGroup;
    }
    /**
     * Each call replaces the click listener and reloads without a loading indicator; the mode is
     * stored first so that selectCurrentGroup in the task sees it.
     */
    public void setMode(int mode){
        this.mode=mode;
        ((GroupListAdapter)adapter).setViewMode(mode);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onGroupSelected((GroupInfo) adapter.getItem(position));
                }
            }
        });
        loadData(false);
    }

    public void initPageParams() {
        setMode(1);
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

    // In mode 3 the group to remove is dropped and the current group is selected
    private void selectCurrentGroup(ArrayList<GroupInfo> groups){
        if(mode==3 && groups.size()>0){
            int selectPosition=0;
            GroupInfo current=null;
            if(removedGroupGuid!=null){
                GroupInfo tempRemove=null;
                // If the GUID appears more than once, the last matching group is the one passed to
                // remove.
                for(int index=0;index<groups.size();index++){
                    if(groups.get(index).getGroupGUID().equals(removedGroupGuid)){
                        tempRemove=groups.get(index);
                    }
                }
                if(tempRemove!=null){
                    groups.remove(tempRemove);
                }
            }
            // This runs after the removal, so selectPosition counts positions in the shortened
            // list; for example, with groups A, B, C, removed A and current C, C is selected at
            // position 1.
            for(int index=0;index<groups.size();index++){
                if(groups.get(index).getGroupGUID().equals(currentGroupGuid)){
                    current=groups.get(index);
                    selectPosition=index;
                }
            }
            // With no match, the adapter's earlier selection and the scroll position stay as they
            // were.
            if(current!=null){
                ((GroupListAdapter)adapter).setSelectedGroup(current);
                listView.setSelection(selectPosition);
            }
        }
    }
    private void loadData(boolean showLoading) {
        GroupLoadTask loadTask = new GroupLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class GroupLoadTask extends LoadingTask {
        public GroupLoadTask(Context context, int contentId, int errorId, boolean isShow) {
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

        public BaseEntry<ArrayList<GroupInfo>> fetchGroups(Void... voids) {
            PriceCustomerApi priceCustomerApi = new PriceCustomerApiImpl();
            try {
                // Any exception is printed and the method returns null.
                return permissionGroup?priceCustomerApi.fetchAllGroups():priceCustomerApi.fetchGroupList();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void deliverResult(BaseEntry<ArrayList<GroupInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                if ((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                } else {

                    // Selection runs before setDefaultDatas, so the list handed to the adapter
                    // already lacks the removed group.
                    selectCurrentGroup(entry.getData());
                    setDefaultDatas(entry.getData());
                }
                // The listener receives the data whether it was appended or replaced, after any
                // removal done in mode 3.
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

        public void finishRefresh(BaseEntry<ArrayList<GroupInfo>> entry) {
            // Either layout may be the one refreshing, so both are closed before LoadingTask's own
            // handling runs.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }

    }
}
