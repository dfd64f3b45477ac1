/*
 * Pull-to-refresh list of complaint types that lets the caller mark one type as selected.
 * filterByComplaintType stores the selection in the ComplaintTypeAdapter and reloads, and loadData
 * also starts a load. Each TypeLoadTask fetches the whole type list through ApiService with no
 * paging arguments, so pageParams only decides whether onSuccess replaces or appends rows. A
 * status other than "1" shows the server message, and a running refresh animation is closed after
 * each task.
 */
package com.evrinor.web.widget.ptrlistview.complaint;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.complaint.ComplaintTypeAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 
 * 类描述：举报类型
 */
public class TypePtrListView extends CustomeBasePtrListView<ComplaintTypeInfo> {
    /**
     * canPullUp returns this, so changing it switches pull-up loading on or off.
     */
    protected boolean autoLoad = true;

    public TypePtrListView(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public TypePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TypePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypePtrListView(Context context) {
        super(context);
    }

    @Override
    protected ListBaseAdapter<ComplaintTypeInfo> getAdapter() {
        return new ComplaintTypeAdapter(getContext());
    }
    
    /** 筛选类别*/
    public void filterByComplaintType(ComplaintTypeInfo info){
        // Resetting to page 1 makes onSuccess replace the list rather than append the fetched
        // types to it. The cast relies on adapter holding the ComplaintTypeAdapter built by
        // getAdapter.
        this.pageParams.setPageIndex(1);
        ((ComplaintTypeAdapter)adapter).setSelectedType(info);
        startLoad(true);
    }
    
    /**
     * Pull-down refresh is disabled; reloads come from filterByComplaintType or loadData.
     */
    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return autoLoad;
    }

    @Override
    protected void loadData(ListPageParams params, boolean showLoading) {
        startLoad(showLoading);
    }

    private void startLoad(boolean isShowLoading) {
        TypeLoadTask task = new TypeLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg,
                isShowLoading);
        // A fresh cached pool is built for each call, so two loads can overlap.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
    }

    /**
     * 
     * 类描述：Task
     */
    private class TypeLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<ComplaintTypeInfo>>> {

        public TypeLoadTask(Context context, int loadingMsgId, int errorMsgId, boolean cancelable) {
            super(context, loadingMsgId, errorMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<ComplaintTypeInfo>> doInBackground(Void... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // Any exception is printed, and null is returned instead of a response.
                BaseEntry<ArrayList<ComplaintTypeInfo>> datas = api.getComplaintTypes();
                return datas;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ComplaintTypeInfo>> result) {
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, result.getMsg());
                return;
            }
            // With a page index above 1 and rows already shown, the fetched list is appended. For
            // example, 5 types shown plus 5 returned gives 10 rows.
            if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                setDefaultDatas(result.getData());
            } else {
               adapter.getItems().addAll(result.getData());
               adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<ComplaintTypeInfo>> result) {
            // Done ahead of the superclass step so the refresh header stops whatever the result.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
