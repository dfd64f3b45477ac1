/*
 * Shows a paged, pull-to-refresh list of external trade flow records for a date range and flow
 * type, fetched through TradeFlowApi on a background task. setQueryParams stores the filter,
 * resets to page 1 and starts a RecordLoadTask. When the task finishes, finishLoad stops the
 * refresh indicator and handleRecords either replaces the adapter rows (on page 1 or when the
 * adapter is empty) or appends to them. Before the rows are added, insertDateHeaders splices
 * header rows into the fetched page: a summary row (showType 3) and a date row (showType 1) go
 * ahead of each day's records. The page is compared with the adapter's last row, so the headers
 * continue correctly across pages.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.FlowAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.base.ListPageParams;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class ExternalFlowRecordPtrListView extends CustomeBasePtrListView<FlowInfo> {

    /**
     * canPullUp returns this flag, so setting it to false stops pull-up paging.
     */
    protected boolean autoLoad = true;
    private String startDate,endDate,flowType;

    public ExternalFlowRecordPtrListView(Context context) {
        super(context);
    }

    public ExternalFlowRecordPtrListView(Context context,
                                         AttributeSet attrs, int defStyle, int styleId) {
        super(context, attrs, defStyle, styleId);
    }

    public ExternalFlowRecordPtrListView(Context context,
                                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExternalFlowRecordPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_ptrpinnedsectionlistview;
    }

    @Override
    protected ListBaseAdapter<FlowInfo> getAdapter() {
        return new FlowAdapter(this.getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // The cast needs listView to be a PinnedSectionListView, which the layout named by
        // getLayoutId is expected to supply; any other list type throws a ClassCastException here.
        PinnedSectionListView section = (PinnedSectionListView) listView;
        section.setShadowVisible(false);
    }

    public void setQueryParams(String startDate, String endDate , String flowType) {
        this.listView.setDividerHeight(1);
        this.flowType = flowType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageParams.setPageIndex(1);
        loadData(true);
    }

    /** 插入表头 */
    private void insertDateHeaders(ArrayList<FlowInfo> arrayList){
        if (arrayList.size() != 0) {
            //日期格式为yyyy-MM-dd 字符串转换为时间
            Date date = null;
            if (adapter.getCount() == 0){
                date = DateUtil.parseDate(arrayList.get(0).getPayTime());

                // After both inserts the page reads: date row, summary row, then the records.
                insertSectionHeader(0,arrayList);

                arrayList.add(0, createDateHeader(arrayList.get(0)));
            }else {
                date = DateUtil.parseDate(adapter.getItems().get(adapter.getCount()-1).getPayTime());
            }

            // getYear counts from 1900 and getMonth from zero, but only comparisons follow, so the
            // offsets cancel out.
            insertMonthHeaders(date.getYear(),date.getMonth(),date.getDate(),arrayList);
        }
    }

    /** 插入月份 */
    private void insertMonthHeaders(int lastYear,int lastMonth,int lastDate,ArrayList<FlowInfo> arrayList){
        int position = 0;

        System.out.println("datas forCopyDate lastMonth:"+lastMonth+"|lastDate:"+lastDate);
        for (int i=0; i<arrayList.size();i++){

            Date date = DateUtil.parseDate(arrayList.get(i).getPayTime());

            System.out.println("datas.get(i).getPayTime():"+arrayList.get(i).getPayTime()+"|"+date.getDate());

            if (lastYear != date.getYear() && lastYear > date.getYear()
                    && arrayList.get(i).getShowType() == 0){

                lastYear = date.getYear();
                lastDate = date.getDate();
                lastMonth = date.getMonth();
                position = i;

                break;
            }else if (lastYear == date.getYear() && lastMonth != date.getMonth()
                    && lastMonth > date.getMonth()
                    && arrayList.get(i).getShowType() == 0){

                lastDate = date.getDate();
                lastMonth = date.getMonth();
                lastYear = date.getYear();
                position = i;

                break;
            }else if(lastYear == date.getYear() && lastMonth == date.getMonth()
                    && lastDate != date.getDate() && lastDate > date.getDate()
                    && arrayList.get(i).getShowType() == 0){

                lastDate = date.getDate();
                lastMonth = date.getMonth();
                lastYear = date.getYear();
                position = i;

                break;
            }
            // No earlier record is left in the list, so return without inserting.
            if (i == arrayList.size() - 1){
                return;
            }
        }

        // The summary row is placed first, then the date row goes in front of it at the same
        // index.
        insertSectionHeader(position,arrayList);

        arrayList.add(position, createDateHeader(arrayList.get(position)));

        insertMonthHeaders(lastYear,lastMonth,lastDate,arrayList);
    }

    /** 插入合计头 */
    private void insertSectionHeader(int position,ArrayList<FlowInfo> arrayList){
        FlowInfo flowInfo = new FlowInfo();
        flowInfo.setBillCount(arrayList.get(position).getBillCount());
        flowInfo.setTotalAmount(arrayList.get(position).getTotalAmount());
        flowInfo.setPayTime(arrayList.get(position).getPayTime());
        flowInfo.setShowType(3);
        arrayList.add(position,flowInfo);
    }

    /** 创建日期控件 */
    private FlowInfo createDateHeader(FlowInfo flowInfo){
        FlowInfo outInfo = new FlowInfo();
        outInfo.setPayTime(flowInfo.getPayTime());
        outInfo.setBillCount(flowInfo.getBillCount());
        outInfo.setTotalAmount(flowInfo.getTotalAmount());
        outInfo.setShowType(1);
        return outInfo;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return this.autoLoad;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean isSamePageNo) {
        loadData(isSamePageNo);
    }

    /**
     * Each call makes a new task on a newly created cached pool, so loads are not queued behind
     * one another.
     */
    private void loadData(boolean isSamePageNo) {
        RecordLoadTask task = new RecordLoadTask(this.getContext(),
                R.string.load_default_msg, R.string.load_default_failed_msg, isSamePageNo);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class RecordLoadTask extends LoadingTask {

        public RecordLoadTask(Context context, int messageId, int failedMessageId, boolean isSamePageNo) {
            super(context, messageId, failedMessageId, isSamePageNo);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestRecords((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            finishLoad((BaseEntry) result);
        }

        public void handleResult(Object result) {
            handleRecords((BaseEntry) result);
        }

        /**
         * Page index and size are sent as decimal strings. Any exception is printed, and null is
         * returned in place of a response.
         */
        public BaseEntry<ArrayList<FlowInfo>> requestRecords(Void... params) {
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                return tradeFlowApi.getExternalFlows(
                        ExternalFlowRecordPtrListView.this.startDate,
                        ExternalFlowRecordPtrListView.this.endDate,
                        ExternalFlowRecordPtrListView.this.flowType,
                        ExternalFlowRecordPtrListView.this.pageParams.getPageIndex() + "",
                        ExternalFlowRecordPtrListView.this.pageParams.getPageSize() + "");
            }
            catch (ExError e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleRecords(BaseEntry<ArrayList<FlowInfo>> baseEntry) {
            // Status "1" means success. Any other status shows the server's msg as a short toast
            // and leaves the rows unchanged.
            if (baseEntry.getStatus().equals("1")) {
                // Append path: rows already exist and this is a later page, so headers are
                // computed against the last row shown.
                if (ExternalFlowRecordPtrListView.this.adapter.getItems() != null && ExternalFlowRecordPtrListView.this.adapter.getItems().size() != 0
                        && ExternalFlowRecordPtrListView.this.pageParams.getPageIndex() != 1) {
                    insertDateHeaders(baseEntry.getData());
                    ExternalFlowRecordPtrListView.this.adapter.getItems().addAll(baseEntry.getData());
                    ExternalFlowRecordPtrListView.this.adapter.notifyDataSetChanged();
                } else {
                    // The clear must come before insertDateHeaders, which checks the adapter count
                    // to decide whether the page needs leading headers.
                    if (ExternalFlowRecordPtrListView.this.adapter.getCount() > 0 && ExternalFlowRecordPtrListView.this.pageParams.getPageIndex() == 1) {
                        ExternalFlowRecordPtrListView.this.adapter.getItems().clear();
                    }
                    insertDateHeaders(baseEntry.getData());
                    ExternalFlowRecordPtrListView.this.setDefaultDatas(baseEntry.getData());
                }
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }

        // stops the pull-to-refresh indicator before the default post handling
        public void finishLoad(BaseEntry<ArrayList<FlowInfo>> baseEntry) {
            if (ExternalFlowRecordPtrListView.this.ptrLayout.isRefreshing()) {
                ExternalFlowRecordPtrListView.this.ptrLayout.refreshComplete();
            }
            handleResult(baseEntry);
        }
    }
}
