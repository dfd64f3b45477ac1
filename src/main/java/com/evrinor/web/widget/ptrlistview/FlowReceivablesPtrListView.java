/*
 * Shows a paged, pull-to-refresh list of receivable flow records grouped by day, fetched from
 * TradeFlowApi.getReceivables with eight string filters. setFilters or refresh stores the filters,
 * resets to page 1 and starts a FlowReceivablesLoadTask, and pull gestures reload through
 * loadData. On success, addHeaders adds day header rows to the fetched batch before it reaches the
 * adapter. It also adds summary rows unless filter6 or filter7 is set. The last row already shown
 * decides where a later page starts a new day. Taps on the date search view or the top row post a
 * ShowSelFlowDateEvent on the default EventBus.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.ui.adapter.FlowReceivableAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;
import com.evrinor.web.util.MessageUtil;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class FlowReceivablesPtrListView extends CustomeBasePtrListView<FlowInfo> {

    /**
     * Returned by canPullUp; it defaults to true, so loading further pages by pulling up is on
     * unless this field is set false.
     */
    protected boolean pullUpEnabled = true;
    private TextView dateSearchView;
    private View redDotView;
    /**
     * filter1 to filter8 are never null after setFilters, which turns null into an empty string.
     * addHeaders and addSummaryRow compare them with equals("") and treat any non-empty value as
     * an active filter.
     */
    private String filter1;
    private String filter2;
    private String filter3;
    private String filter4;
    private String filter5;
    private String filter6;
    private String filter7;
    private String filter8;

    public FlowReceivablesPtrListView(Context context) {
        super(context);
    }

    public FlowReceivablesPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowReceivablesPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowReceivablesPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide dateSearchView, view_red_dot and a PinnedSectionListView,
        // because initView looks these up and casts the list to that type.
        return R.layout.custom_ptrflowreceivablesectionlistview;
    }

    @Override
    protected ListBaseAdapter<FlowInfo> getAdapter() {
        // setRedDotVisible casts adapter to FlowReceivableAdapter, so this must keep returning
        // that type.
        return new FlowReceivableAdapter(getContext());
    }

    /**
     * Shows or hides the red dot and sets the adapter's menu flag to match. The Boolean is
     * unboxed, so a null argument throws NullPointerException.
     */
    public void setRedDotVisible(Boolean visible){
        if(visible){
            redDotView.setVisibility(VISIBLE);
            ((FlowReceivableAdapter)adapter).setShowMenu(true);
        }
        else{
            redDotView.setVisibility(GONE);
            ((FlowReceivableAdapter)adapter).setShowMenu(false);
        }

    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        ((PinnedSectionListView) listView).setShadowVisible(false);
        dateSearchView = (TextView) this.findViewById(R.id.dateSearchView);
        redDotView = this.findViewById(R.id.view_red_dot);
        // This view and the top list row post the same event; what happens next is up to the
        // subscribers of ShowSelFlowDateEvent.
        dateSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSelFlowDateEvent event=new ShowSelFlowDateEvent();
                EventBus.getDefault().post(event);
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the top header row that addHeaders places on the first page, so
                // only a tap on it posts the event; taps on other rows do nothing.
                if (position == 0){
                    ShowSelFlowDateEvent event=new ShowSelFlowDateEvent();
                    EventBus.getDefault().post(event);
                }

            }
        });
    }

    /**
     * Clears every filter and reloads from page 1.
     */
    public void refresh(){
        setFilters("","","","","","","","");
    }

    /**
     * Stores the filters with null replaced by an empty string, resets to page 1 and starts a
     * cancelable load. Because the page index is 1, the response replaces the rows now shown.
     */
    public void setFilters(String filter1, String filter2, String filter3,
                           String filter4, String filter5, String filter6,String filter7,String filter8) {
        this.listView.setDividerHeight(1);
        if (filter1 != null)
            this.filter1 = filter1;
        else
            this.filter1 = "";
        if (filter2 != null)
            this.filter2 = filter2;
        else
            this.filter2 = "";
        if (filter3 != null)
            this.filter3 = filter3;
        else
            this.filter3 = "";
        if (filter4 != null)
            this.filter4 = filter4;
        else
            this.filter4 = "";
        if (filter5 != null)
            this.filter5 = filter5;
        else
            this.filter5 = "";
        if (filter6 != null)
            this.filter6 = filter6;
        else
            this.filter6 = "";
        if (filter7 != null)
            this.filter7 = filter7;
        else
            this.filter7 = "";
        if (filter8 != null)
            this.filter8 = filter8;
        else
            this.filter8 = "";
        this.pageParams.setPageIndex(1);
        this.startLoad(true);
    }

    /**
     * Changes the fetched batch in place before it reaches the adapter. For the first page (empty
     * adapter) it builds the top block and takes the first record's day as the reference day. For
     * later pages the reference is the last row already shown, so a page that continues the same
     * day gets no new header.
     */
    private void addHeaders(ArrayList<FlowInfo> inspects){
        if (inspects.size() == 0)
            return;
        Date lastDate;
        if (adapter.getCount() == 0){
            // Parsed with the day-only pattern, so the time of day is dropped; only year, month
            // and day are compared below.
            lastDate = DateUtil.parseDate(inspects.get(0).getPayTime(), "yyyy-MM-dd");
            Date current = new Date();

            // The summary row goes in first and the date row is then inserted above it, giving
            // date row, summary row, records.
            addSummaryRow(0, inspects);
            inspects.add(0, createDateRow(inspects.get(0)));
            // No extra "today" header when the first item is from today or any filter is active
            if (current.getYear() == lastDate.getYear() && current.getMonth() == lastDate.getMonth()
                    && current.getDate() == lastDate.getDate() || !filter1.equals("")
                    || !filter3.equals("") || !filter4.equals("")
                    || !filter6.equals("") || !filter7.equals("")) {
                // In this branch the date row of the newest day is the top row and carries the
                // menu flag.
                inspects.get(0).setShowMenu(true);
            }
            else{
                // Two rows stamped with the current time are pushed on top. The show type 1 row
                // goes in last, so it ends up first and carries the menu. The top then reads: type
                // 1, type 2, date row, summary row, records.
                FlowInfo item = new FlowInfo();
                item.setPayTime(DateUtil.formatDate(current, "yyyy-MM-dd HH:mm:ss"));
                item.setShowType(2);
                inspects.add(0, item);
                item = new FlowInfo();
                item.setPayTime(DateUtil.formatDate(current, "yyyy-MM-dd HH:mm:ss"));
                item.setShowType(1);
                item.setShowMenu(true);
                inspects.add(0, item);
            }


        }
        else{
            // The reference day is the pay time of the last row already displayed, parsed with
            // DateUtil's default pattern.
            lastDate = DateUtil.parseDate(adapter.getItems().get(adapter.getCount() - 1).getPayTime());
        }

        // With filter1 set, the first row of every batch gets the menu flag, including batches
        // appended on later pages.
        if (!filter1.equals(""))
            inspects.get(0).setShowMenu(true);

        // Date.getYear returns the year minus 1900 and getMonth is zero-based; both sides of each
        // comparison use the same scheme, so only their order matters.
        addDayHeaders(lastDate.getYear(), lastDate.getMonth(), lastDate.getDate(), inspects);

    }

    // Inserts a day header before the first item dated earlier than the given day, then continues from there
    private void addDayHeaders(int lastYear, int lastMonth, int lastDate, ArrayList<FlowInfo> inspects){
        int position = 0;
        boolean isAdd = false;
        System.out.println("datas forCopyDate lastMonth:" + lastMonth + "|lastDate:" + lastDate);
        // Each call rescans from index 0, skipping header rows (show type other than 0) and
        // records not earlier than the reference day, so records are expected newest first.
        // Example: reference the 5th, records the 5th, 5th, 4th, 3rd. The first call inserts
        // before the 4th, the recursive call inserts before the 3rd, and a third call finds
        // nothing and stops.
        for (int i = position; i < inspects.size(); i++) {

            Date d = DateUtil.parseDate(inspects.get(i).getPayTime());
            System.out.println("datas.get(i).getPayTime():" + inspects.get(i).getPayTime() + "|" + d.getDate());
            if (lastYear > d.getYear() && inspects.get(i).getShowType() == 0 ||
                    lastYear == d.getYear() && lastMonth > d.getMonth() && inspects.get(i).getShowType() == 0 ||
                    lastYear == d.getYear() && lastMonth == d.getMonth() &&
                            lastDate > d.getDate() && inspects.get(i).getShowType() == 0) {
                lastYear = d.getYear();
                lastMonth = d.getMonth();
                lastDate = d.getDate();
                position = i;
                isAdd = true;
                break;
            }
            if (i == inspects.size() - 1) {
                break;
            }
        }


        // Inserting the summary row and then the date row at the same index puts the date row
        // above the summary, matching the top block.
        if (isAdd) {
            addSummaryRow(position, inspects);
            inspects.add(position, createDateRow(inspects.get(position)));
            addDayHeaders(lastYear, lastMonth, lastDate, inspects);
        }
    }

    /**
     * Adds a show type 3 row that copies the bill count, total amount and pay time of the record
     * at position. This happens only when filter6 and filter7 are both empty; with either set, no
     * summary rows appear anywhere in the list.
     */
    private void addSummaryRow(int position, ArrayList<FlowInfo> inspects){
        if (filter6.equals("") && filter7.equals("")) {
            FlowInfo item = new FlowInfo();
            item.setBillCount(inspects.get(position).getBillCount());
            item.setTotalAmount(inspects.get(position).getTotalAmount());
            item.setPayTime(inspects.get(position).getPayTime());
            item.setShowType(3);
            inspects.add(position, item);
        }
    }

    /**
     * Builds, without inserting it, a show type 1 header that carries the given record's pay time,
     * bill count and total amount.
     */
    private FlowInfo createDateRow(FlowInfo inspect2){
        FlowInfo item = new FlowInfo();
        item.setPayTime(inspect2.getPayTime());
        item.setBillCount(inspect2.getBillCount());
        item.setTotalAmount(inspect2.getTotalAmount());
        item.setShowType(1);
        return item;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return this.pullUpEnabled;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean isLoad) {
        // Called by the base class for pull gestures; isLoad is passed on as the task's cancelable
        // flag.
        startLoad(isLoad);
    }

    /**
     * Each load creates a new task run on a new cached thread pool. The task reads the filter
     * fields and pageParams when it runs in the background, not when it is created.
     */
    private void startLoad(boolean cancelable){
        FlowReceivablesLoadTask task = new FlowReceivablesLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, cancelable);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class FlowReceivablesLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowInfo>>>{

        public FlowReceivablesLoadTask(Context context, int msgId, int failMsgId, boolean cancelable) {
            super(context, msgId, failMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<FlowInfo>> doInBackground(Void... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                // Page index and size are sent as strings, in this order: filter1, filter2,
                // paging, then filter3 to filter8. Any exception is printed and null is returned
                // instead of a response.
                return api.getReceivables(filter1, filter2, pageParams.getPageIndex() +"", pageParams.getPageSize() + "", filter3, filter4, filter5, filter6, filter7,filter8);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowInfo>> entry) {
            // Status "1" counts as success; any other status shows the response message as a toast
            // and leaves the list unchanged.
            if (entry.getStatus().equals("1")){
                // Appends only when rows are already shown and this is not page 1. addHeaders runs
                // before addAll, so it still sees the previous last row as its reference day.
                if((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1){
                    addHeaders(entry.getData());
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                }
                else{
                    // Page 1 replaces the list: existing rows are cleared before addHeaders runs,
                    // because addHeaders picks its first-page branch from adapter.getCount().
                    if (adapter.getCount() > 0 && pageParams.getPageIndex() == 1)
                        adapter.getItems().clear();
                    addHeaders(entry.getData());

                    setDefaultDatas(entry.getData());
                }
            }
            else{
                MessageUtil.showShortToast(context,entry.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<FlowInfo>> entry) {
            // Stops the pull-to-refresh indicator before the base class's post-execute handling
            // runs.
            if (ptrLayout.isRefreshing()){
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }
    }
}
