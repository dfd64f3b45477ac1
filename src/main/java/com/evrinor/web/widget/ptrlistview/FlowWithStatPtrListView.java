/*
 * Shows a paged, pull-to-refresh list of flow records with income and outlay totals, grouped under
 * month header rows and fetched from TradeFlowApi.getFlowsWithStat. Every setFilter overload ends
 * in the four-argument form. That form stores the date range, date type and keyword, resets to
 * page 1, starts a FlowWithStatLoadTask and updates the date bar above the list. On success, month
 * headers are added to the batch before it reaches the adapter; a first page with date type 1
 * instead gets a single header. Tapping any list row or the date bar starts SelFlowDateActivity.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.ui.adapter.FlowStatAdapter2;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.flow.SelFlowDateActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.util.MessageUtil;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class FlowWithStatPtrListView extends CustomeBasePtrListView<FlowInfo> {

    protected boolean pullUpEnabled = true;
    /**
     * -1 hides the date bar, 0 shows beginDate as a year-month, and any other value shows the
     * begin and end dates. The value is also copied into each header's selection event, and 1
     * limits a first page to a single header.
     */
    private int dateType;
    private String beginDate;
    private String endDate;
    private String keyword;
    private View dateLayout;
    private View beginEndDateLayout;
    private TextView monthView;
    private TextView beginDateView;
    private TextView endDateView;

    public FlowWithStatPtrListView(Context context) {
        super(context);
    }

    public FlowWithStatPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowWithStatPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowWithStatPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain dateLayout, beginendDateLayout, monthView, beginDateView,
        // endDateView and a PinnedSectionListView, which initView looks up and casts.
        return R.layout.custom_ptrflowsectionlistview;
    }

    @Override
    protected ListBaseAdapter<FlowInfo> getAdapter() {
        return new FlowStatAdapter2(getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        this.dateLayout = this.findViewById(R.id.dateLayout);
        this.beginEndDateLayout = this.findViewById(R.id.beginendDateLayout);
        this.monthView = (TextView) this.findViewById(R.id.monthView);
        this.beginDateView = (TextView) this.findViewById(R.id.beginDateView);
        this.endDateView = (TextView) this.findViewById(R.id.endDateView);
        ((PinnedSectionListView) listView).setShadowVisible(false);
        // Every row, header or record, opens the date selection screen, as does the date bar
        // below.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelFlowDateActivity.start(getContext());
            }
        });
        this.dateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelFlowDateActivity.start(getContext());
            }
        });

    }

    /**
     * Clears the date range and keyword with date type -1, so the date bar is hidden and the
     * unfiltered list reloads.
     */
    public void reset(){
        setFilter("", "", -1, null);
    }

    /**
     * Keyword search over no date range; the date bar is hidden.
     */
    public void setFilter(String keyword){
        setFilter("", "", -1, keyword);
    }

    /**
     * Date-only filter; the keyword is cleared to null.
     */
    public void setFilter(String beginDate, String endDate, int dateType){
        setFilter(beginDate, endDate, dateType, null);
    }

    /**
     * The load starts before the date bar is updated. The task reads the fields set here when it
     * runs in the background, and this load is not cancelable.
     */
    public void setFilter(String beginDate, String endDate, int dateType, String keyword) {
        this.dateType = dateType;
        listView.setDividerHeight(1);
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.keyword = keyword;
        this.pageParams.setPageIndex(1);
        this.startLoad(false);
        if (dateType != -1) {
            dateLayout.setVisibility(VISIBLE);
            if (dateType == 0) {
                beginEndDateLayout.setVisibility(GONE);
                monthView.setVisibility(VISIBLE);
                // With date type 0, beginDate must be parseable by DateUtil.parseDate, since only
                // its year and month are displayed.
                Date date = DateUtil.parseDate(beginDate);
                monthView.setText(DateUtil.formatDate(date, "yyyy-MM"));
            }
            else {
                beginEndDateLayout.setVisibility(VISIBLE);
                beginDateView.setText(beginDate);
                endDateView.setText(endDate);
                monthView.setVisibility(GONE);
            }
        }
        else {
            dateLayout.setVisibility(GONE);
        }

    }

    /**
     * For the first page, a month header for the first record goes on top and that record's month
     * is the reference. For later pages the reference is the last row already displayed, so a page
     * that continues the same month gets no header.
     */
    private void addHeaders(ArrayList<FlowInfo> inspects){
        if (inspects.size() == 0)
            return;
        Date lastDate;
        if (adapter.getCount() == 0){
            // The header copies the record's pay time, so reading index 0 after the insert still
            // gives that record's month.
            inspects.add(0, createDateRow(inspects.get(0)));
            lastDate = DateUtil.parseDate(inspects.get(0).getPayTime());
        }
        else{
            lastDate = DateUtil.parseDate(adapter.getItems().get(adapter.getCount() - 1).getPayTime());
        }

        addMonthHeaders(lastDate.getYear(), lastDate.getMonth(), inspects);

    }

    // Inserts a month header before the first item dated earlier than the given month, then continues from there
    private void addMonthHeaders(int lastYear, int lastMonth, ArrayList<FlowInfo> inspects){
        int position = 0;
        boolean isAdd = false;
        // Rescans from index 0 on each call, skipping header rows (show type other than 0) and
        // records from the reference month or later, so records are expected newest first.
        // Example: reference March, records March, February, February, January. Headers go before
        // the first February and then before January, and a third call finds nothing.
        for (int i = position; i < inspects.size(); i++) {
            Date d = DateUtil.parseDate(inspects.get(i).getPayTime());
            if (lastYear > d.getYear() && inspects.get(i).getShowType() == 0 ||
                    lastYear == d.getYear() && lastMonth > d.getMonth() && inspects.get(i).getShowType() == 0
                    ) {
                lastYear = d.getYear();
                lastMonth = d.getMonth();
                position = i;
                isAdd = true;
                break;
            }
            if (i == inspects.size() - 1) {
                break;
            }
        }


        if (isAdd) {
            // The new header takes its totals from the first record of the new month.
            inspects.add(position, createDateRow(inspects.get(position)));
            addMonthHeaders(lastYear, lastMonth, inspects);
        }

    }

    /**
     * Headers carry the record's pay time, total income and total outlay. They also carry a
     * FlowSelDateEvent built from the current dateType, beginDate and endDate, so each header
     * holds the filter that was active when its page was processed.
     */
    private FlowInfo createDateRow(FlowInfo inspect2){
        FlowInfo item = new FlowInfo();
        item.setPayTime(inspect2.getPayTime());
        item.setTotalIncome(inspect2.getTotalIncome());
        item.setTotalOutlay(inspect2.getTotalOutlay());
        FlowSelDateEvent dateEvent = new FlowSelDateEvent();
        dateEvent.setType(dateType);
        dateEvent.setEndDate(endDate);
        dateEvent.setBeginDate(beginDate);
        item.setSelDate(dateEvent);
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
        // isLoad from the base class becomes the task's cancelable flag.
        startLoad(isLoad);
    }

    private void startLoad(boolean cancelable) {
        FlowWithStatLoadTask task = new FlowWithStatLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, cancelable);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class FlowWithStatLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowInfo>>>{

        public FlowWithStatLoadTask(Context context, int msgId, int failMsgId, boolean cancelable) {
            super(context, msgId, failMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<FlowInfo>> doInBackground(Void... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                // The fourth argument is always "0", and paging is sent as strings. Any exception
                // is printed and null is returned.
                return api.getFlowsWithStat(keyword, beginDate, endDate, "0", pageParams.getPageIndex() + "", pageParams.getPageSize() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowInfo>> entry) {
            if (entry.getStatus().equals("1")){
                // Append path: headers are added before addAll, so the previous last row still
                // serves as the reference month; this path runs addHeaders whatever the dateType.
                if((adapter.getItems() != null && adapter.getItems().size() != 0) && pageParams.getPageIndex() != 1){
                    addHeaders(entry.getData());
                    adapter.getItems().addAll(entry.getData());
                    adapter.notifyDataSetChanged();
                }
                else{
                    if (adapter.getCount() > 0 && pageParams.getPageIndex() == 1)
                        adapter.getItems().clear();
                    // A first page with date type 1 gets only one header row on top and is not
                    // split by month.
                    if (entry.getData().size() > 0 && dateType == 1) {
                        entry.getData().add(0, createDateRow(entry.getData().get(0)));
                    }else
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
            // Stops the refresh indicator before the base class's post-execute handling runs.
            if (ptrLayout.isRefreshing()){
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(entry);
        }
    }
}
