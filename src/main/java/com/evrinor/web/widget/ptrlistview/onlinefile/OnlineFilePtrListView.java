package com.evrinor.web.widget.ptrlistview.onlinefile;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.meldeto.onlinefile.OnlineFileAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.FileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Pull-to-refresh list of online files that loads one page per request and hands the first page to
 * an optional listener.
 */
public class OnlineFilePtrListView extends CustomeBasePtrListView<FileInfo> {
    public interface OnlineFileListener {
        void onFilesLoaded(ArrayList<FileInfo> files);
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

    private OnlineFileListener listener;

    public OnlineFileListener getListner() {
        return listener;
    }

    public void setListner(OnlineFileListener listner) {
        this.listener = listner;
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
     * Resets paging to the first page so the load below replaces the list instead of appending to
     * it.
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
        // Each load creates a new cached thread pool, so overlapping loads are not serialized
        // against each other.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class OnlineFileLoadTask extends LoadingTask {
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
         * Runs off the main thread; any failure is only printed and yields null, which
         * deliverResult does not guard against.
         */
        public BaseEntry<ArrayList<FileInfo>> fetchFiles(Void... voids) {
            FileApi fileApi = new OnlineFileApiImpl();
            try {
                // The first argument is fixed at 1 for every request, while page index and size
                // come from pageParams.
                return fileApi.getFiles(1, pageParams.getPageIndex(), pageParams.getPageSize());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void deliverResult(BaseEntry<ArrayList<FileInfo>> entry) {
            // Only status "1" counts as success; any other status shows the server message as a
            // toast.
            if (entry.getStatus().equals("1")) {
                // Results are appended only when items already exist and the page is past the
                // first; otherwise they replace the list.
                if ((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1) {

                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // The listener sees only replacement loads, never appended pages.
                    if (listener != null) {
                        listener.onFilesLoaded(entry.getData());
                    }
                    setDefaultDatas(entry.getData());
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }

        public void finishRefresh(BaseEntry<ArrayList<FileInfo>> entry) {
            // Ends the pull gesture before the base class handles the result.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }

    }
}
