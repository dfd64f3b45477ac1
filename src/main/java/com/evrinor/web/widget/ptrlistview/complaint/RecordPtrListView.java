/*
 * Pull-to-refresh list of complaint records filtered by a numeric type. setType, or the overridden
 * loadData, starts a RecordLoadTask. The task fetches one page through ApiService on a background
 * thread, using the shared pageParams and the type field. When the status is "1", the page
 * replaces the list if it is page 1 or the list is empty, and is appended otherwise; any other
 * status shows the server message. After each task finishes, a running refresh animation is ended.
 */
package com.evrinor.web.widget.ptrlistview.complaint;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.complaint.ComplaintRecordAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 
 * 类描述：举报记录
 */
public class RecordPtrListView extends CustomeBasePtrListView<RecordInfo> {
    /**
     * The background task reads this when it builds the request. Assigning it directly does not
     * reload; setType does.
     */
    public int type;
    protected boolean autoLoad = true;

    public RecordPtrListView(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public RecordPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecordPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordPtrListView(Context context) {
        super(context);
    }

    @Override
    protected ListBaseAdapter<RecordInfo> getAdapter() {
        return new ComplaintRecordAdapter(getContext());
    }

    /** 设置适配类型*/
    public void setType(int type) {
        // The page index goes back to 1 and the type is stored before the load starts. That way
        // the task asks for the first page of the new type, and onSuccess replaces the rows rather
        // than appending to them.
        this.pageParams.setPageIndex(1);
        this.type = type;
        startLoad(true);
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return autoLoad;
    }

    /**
     * The params argument is not read; the task takes the page index and size from the pageParams
     * field when it runs.
     */
    @Override
    protected void loadData(ListPageParams params, boolean showLoading) {
        startLoad(showLoading);
    }

    private void startLoad(boolean isShowLoading) {
        RecordLoadTask task = new RecordLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg,
                isShowLoading);
        // Each call builds its own cached thread pool, so loads started close together can run at
        // the same time.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
    }

    /**
     * 
     * 类描述：Task
     */
    private class RecordLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<RecordInfo>>> {

        public RecordLoadTask(Context context, int loadingMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadingMsgId, errorMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<RecordInfo>> doInBackground(Void... params) {
            ApiService api = new ApiServiceImpl();
            try {
                BaseEntry<ArrayList<RecordInfo>> datas = api.getRecords(pageParams.getPageIndex(), pageParams.getPageSize(), type);
                return datas;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<RecordInfo>> result) {
            // Any status other than "1" shows the server's message and leaves the current rows
            // untouched.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
                return;
            }
            // Example: page index 2 with 10 rows shown and 10 returned gives 20 rows, while page
            // index 1 replaces them with the 10 returned.
            if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                setDefaultDatas(result.getData());
            } else {
                adapter.getItems().addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<RecordInfo>> result) {
            // This runs before the superclass step for every finished task, so a pull-to-refresh
            // header is closed even when the request threw and null came back.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
