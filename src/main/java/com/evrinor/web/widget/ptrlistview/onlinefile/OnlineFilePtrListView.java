/*
 * Shows a paged, pull-to-refresh list of online files for one folder, optionally limited to a list
 * of type codes. Callers choose the folder and types through loadFolder, load, filter or
 * clearFilter, and each of these resets to page 1 and starts an OnlineFileLoadTask. The task
 * fetches the page in the background, then either appends it to the shown items or replaces them.
 * Each task takes a generation number when it is created, and only the task holding the latest
 * number may apply its data, so a slower earlier request cannot overwrite a newer folder. The
 * listener object is shared with the adapter and receives the results that replace the list.
 */
package com.evrinor.web.widget.ptrlistview.onlinefile;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.meldeto.onlinefile.OnlineFileAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class OnlineFilePtrListView extends CustomeBasePtrListView<FileInfo> {
    /**
     * Only onFilesLoaded is called in this file; the same listener object is also handed to the
     * adapter in setListner.
     */
    public interface FileListListener {
        void onFolderClick(FileInfo folder);

        void onFilesLoaded(ArrayList<FileInfo> files);

        void onCheckedChanged(HashMap<String, FileInfo> checkedMap);
    }

    public OnlineFilePtrListView(Context context) {
        super(context);
    }

    public OnlineFilePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineFilePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnlineFilePtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private FileListListener listener;
    /**
     * Incremented by each new OnlineFileLoadTask; the current value marks the single task whose
     * result is still applied.
     */
    private int loadGeneration;
    /**
     * Type filter sent to the API; it is null after clearFilter.
     */
    private ArrayList<Integer> types;
    /**
     * Folder whose contents are listed; kept so that load, filter and clearFilter stay in the same
     * folder.
     */
    private String folderGuid;

    public FileListListener getListner() {
        return listener;
    }

    /**
     * Relies on the adapter being the OnlineFileAdapter built by getAdapter, since it is cast
     * before the listener is passed on.
     */
    public void setListner(FileListListener listner) {
        this.listener = listner;
        ((OnlineFileAdapter) adapter).setListener(listner);
    }

    public ArrayList<Integer> getTypes() {
        return types;
    }

    /**
     * Shows the first page of the folder (null: the top level), only of the given types when not
     * empty.
     */
    public void loadFolder(ArrayList<Integer> types, String folderGuid) {
        this.types = types;
        this.folderGuid = folderGuid;
        // Resetting to page 1 makes deliverResult replace the list rather than append to the
        // previous folder's items.
        pageParams.setPageIndex(1);
        loadData(true);
    }

    /**
     * Reloads the folder shown with the given types.
     */
    public void load(ArrayList<Integer> types) {
        loadFolder(types, folderGuid);
    }

    public void filter(ArrayList<Integer> types) {
        load(types);
    }

    public void clearFilter() {
        // Passing null as types drops the filter but keeps the current folder.
        load(null);
    }

    /**
     * Check mode on or off; either way the checks are cleared.
     */
    public void setMode(boolean checkMode) {
        ((OnlineFileAdapter) adapter).setCheckMode(checkMode);
    }

    public void setAllCheck(boolean checked) {
        ((OnlineFileAdapter) adapter).setAllCheck(checked);
    }

    public void setShowMoreView(boolean showMoreView) {
        ((OnlineFileAdapter) adapter).setShowMoreView(showMoreView);
    }

    @Override
    protected ListBaseAdapter<FileInfo> getAdapter() {
        return new OnlineFileAdapter(getContext());
    }



    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    /**
     * Reloads page 1 without a loading indicator, keeping the current folder and types, unlike
     * loadFolder which sets them.
     */
    public void initPageParams() {
        listView.setDividerHeight(1);
        pageParams.setPageIndex(1);
        loadData(false);
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    /**
     * Returned by canPullUp, so setting it to false turns off pull-up loading of further pages.
     */
    protected boolean loadMoreEnabled = true;

    @Override
    protected Boolean canPullUp() {
        return loadMoreEnabled;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showLoading) {
        loadData(showLoading);
    }

    private void loadData(boolean showLoading) {
        OnlineFileLoadTask loadTask = new OnlineFileLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class OnlineFileLoadTask extends LoadingTask {
        /**
         * Set when the task is constructed, so each load gets a larger number; for example, the
         * third load gets 3, and its result is shown only while loadGeneration is still 3.
         */
        private final int generation = ++loadGeneration;

        public OnlineFileLoadTask(Context context, int contentId, int errorId, boolean isShow) {
            super(context, contentId, errorId, isShow);
        }

        @Override
        public Object doInBackground(Object... params) {
            return fetchFiles((Void[]) params);
        }

        @Override
        public void onPostExecute(Object entry) {
            finishRefresh((BaseEntry) entry);
        }

        @Override
        public void onSuccess(Object o) {
            deliverResult((BaseEntry<ArrayList<FileInfo>>) o);
        }

        /**
         * Always sends 1 as the first argument, together with the current page index and size, the
         * type filter and the folder; any exception is printed and the method returns null.
         */
        public BaseEntry<ArrayList<FileInfo>> fetchFiles(Void... voids) {
            OnlineFileApi fileApi = new OnlineFileApiImpl();
            try {
                return fileApi.getFileList(1, pageParams.getPageIndex(), pageParams.getPageSize(), types, folderGuid);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void deliverResult(BaseEntry<ArrayList<FileInfo>> entry) {
            // A newer load has started since this one; its result supersedes this one.
            if (generation != loadGeneration) {
                return;
            }
            // A status of "1" means success; any other status shows the server's message as a
            // toast and leaves the list unchanged.
            if (entry.getStatus().equals("1")) {
                // Appends only when items are already shown and this is not page 1; for example,
                // page 3 with 40 items shown adds rows after them, while page 1 or an empty list
                // replaces the items and notifies the listener.
                if ((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1) {

                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    if (listener != null) {
                        listener.onFilesLoaded(entry.getData());
                    }
                    setDefaultDatas(entry.getData());
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }

        /**
         * Ends the pull-to-refresh animation first, then passes the result on to LoadingTask's own
         * post-execute handling.
         */
        public void finishRefresh(BaseEntry<ArrayList<FileInfo>> entry) {
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }

    }
}
