/*
 * Shows a paged list of payment-history records for one chosen date inside the base class's
 * pull-to-refresh container. filterByDate stores the date, resets the shared pageParams to page 1
 * and starts a load. The base class's page-load hook goes through the same private loadData. Each
 * load runs an inner LoadingTask that calls the trade-flow API on a worker thread, then either
 * appends the result to the adapter's items or replaces them. Tapping the first row posts a
 * ShowSelFlowDateEvent on the default EventBus.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import cn.com.ui.adapter.FlowHistoryAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PayHistoryFlowPtrListView extends CustomeBasePtrListView<FlowInfo> {
    /**
     * Starts false and nothing in this class sets it to true, so canPullUp reports false unless a
     * subclass or other code changes it.
     */
    protected boolean canLoadMore = false;

    public PayHistoryFlowPtrListView(Context context) {
        super(context);
    }

    public PayHistoryFlowPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayHistoryFlowPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayHistoryFlowPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_ptrflowreceivablesectionlistview;
    }

    @Override
    protected ListBaseAdapter<FlowInfo> getAdapter() {
        return new FlowHistoryAdapter(getContext());
    }

    @Override
    protected void initView(AttributeSet attributeSet) {
        super.initView(attributeSet);
        ((PinnedSectionListView) listView).setShadowVisible(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 reacts and every other row tap is ignored. ListView positions
                // count header views, so an added header would shift which row this is.
                if (position == 0) {
                    ShowSelFlowDateEvent event = new ShowSelFlowDateEvent();
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    private String date;
    public void filterByDate(String date) {
        // The divider is set to 1 pixel before each date-filtered reload.
        listView.setDividerHeight(1);
        this.date = date;
        // Resetting to page 1 makes handleResult take its replace branch, so rows from the
        // previous date are cleared instead of appended to.
        pageParams.setPageIndex(1);
        loadData(true);
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return canLoadMore;
    }

    /**
     * The ListPageParams argument is ignored; fetchPage reads the shared pageParams field instead.
     */
    @Override
    protected void loadData(ListPageParams listPageParams, boolean showLoading) {
        loadData(showLoading);
    }

    private void loadData(boolean showLoading) {
        PayHistoryFlowLoadTask loadTask = new PayHistoryFlowLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        // A new cached thread pool is created for each load, and the task gets an empty Void array
        // as its parameters.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class PayHistoryFlowLoadTask extends LoadingTask {
        public PayHistoryFlowLoadTask(Context context, int loadMsgId, int loadingFailureMsg, boolean showMessage) {
            super(context, loadMsgId, loadingFailureMsg, showMessage);
        }

        /**
         * Sends the date and the current page index and size as strings, so page 2 with size 20
         * sends "2" and "20". Any exception is printed and null is returned instead of a response.
         */
        public BaseEntry<ArrayList<FlowInfo>> fetchPage(Void... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                return api.getPayHistory(date, pageParams.getPageIndex() + "", pageParams.getPageSize() + "");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Status "1" is treated as success. The append branch needs the adapter to already hold
         * items and a page index other than 1. With 40 items and page 3 the new rows are appended.
         * With 40 items and page 1 the items are cleared and replaced.
         */
        public void handleResult(BaseEntry<ArrayList<FlowInfo>> result) {
            if (result.getStatus().equals("1")) {
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    if (adapter.getCount() > 0 && pageParams.getPageIndex() == 1) {
                        adapter.getItems().clear();
                    }
                    setDefaultDatas(result.getData());
                }
            } else {
                // For any other status the server's message is shown as a short toast and the
                // adapter is left as it was.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            return fetchPage((Void[]) params);
        }

        @Override
        public void onPostExecute(Object responseBody) {
            // Routed through finishLoad so the refresh indicator is closed before LoadingTask's
            // own post-execute handling runs.
            finishLoad((BaseEntry<ArrayList<FlowInfo>>) responseBody);
        }

        @Override
        public void onSuccess(Object responseBody) {
            handleResult((BaseEntry<ArrayList<FlowInfo>>) responseBody);
        }

        public void finishLoad(BaseEntry<ArrayList<FlowInfo>> result) {
            // refreshComplete is called only while a refresh is showing, so a load started by
            // filterByDate does not touch the indicator.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
