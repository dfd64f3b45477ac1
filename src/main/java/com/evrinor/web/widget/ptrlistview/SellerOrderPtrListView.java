/*
 * Shows a seller's orders, one page at a time, in a pinned-section list grouped by month.
 * filterOrders stores seven filter values, resets the shared pageParams to page 1 and starts an
 * inner LoadingTask. initPageParams calls it with empty strings, order type 0 and pay status -1.
 * On success, month header rows (showType 1) are inserted into the fetched page where the month
 * changes. The page is then appended to or replaces the adapter's items. After LoadingTask's own
 * post-execute step, a running refresh is ended 100 ms later through a Handler.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.SellerOrderListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderInfo;
import com.evrinor.web.model.base.ListPageParams;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class SellerOrderPtrListView extends CustomeBasePtrListView<SellerOrderInfo> {
    public SellerOrderPtrListView(Context context) {
        super(context);
    }

    public SellerOrderPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellerOrderPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SellerOrderPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_ptrpinnedsectionlistview;
    }

    @Override
    protected ListBaseAdapter<SellerOrderInfo> getAdapter() {
        return new SellerOrderListAdapter(getContext());
    }

    /**
     * Forwards to the inner pinned list; the cast assumes listView is a PinnedSectionListView.
     */
    public void setSelection(int position) {
        ((PinnedSectionListView) listView).setSelection(position);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        ((PinnedSectionListView) listView).setOnScrollListener(l);
    }

    @Override
    protected void initView(AttributeSet attributeSet) {
        super.initView(attributeSet);
        // Horizontal drags are kept from being taken as pull-to-refresh gestures.
        ptrLayout.disableWhenHorizontalMove(true);
        ((PinnedSectionListView) listView).setShadowVisible(false);
    }

    public void initPageParams() {
        filterOrders("", "", "", 0, "", "", -1);
    }

    private String startDate;
    private String endDate;
    private String orderNo;
    private int orderType;
    private String buyerName;
    private String keyword;
    private int payStatus;
    /**
     * The values are stored in fields because fetchPage reads them later on the worker thread, for
     * every page of this filter.
     */
    public void filterOrders(String startDate, String endDate, String orderNo, int orderType,
                             String buyerName, String keyword, int payStatus) {
        listView.setDividerHeight(1);
        this.startDate = startDate;
        this.endDate = endDate;
        this.orderNo = orderNo;
        this.orderType = orderType;
        this.payStatus = payStatus;
        this.buyerName = buyerName;
        this.keyword = keyword;

        pageParams.setPageIndex(1);
        loadData(true);
    }

    /**
     * Changes the list in place and returns at once for an empty list. On a first load a header is
     * put before the first order and that order's month becomes the reference. On later pages the
     * reference is the adapter's last item, so a page that continues the same month gets no header
     * at its top.
     */
    private void addMonthSeparators(ArrayList<SellerOrderInfo> list) {
        if (list.size() == 0) return;
        Date maxDate = null;
        if (adapter.getCount() == 0) { // 首次加载
            list.add(0, createMonthHeader(list.get(0)));
            maxDate = DateUtil.parseDate(list.get(0).getCreateTime());
        } else {// 分页加载
            maxDate = DateUtil.parseDate((adapter.getItems().get(adapter.getCount() - 1)).getCreateTime());
        }
        // Date.getYear counts from 1900 and getMonth from 0. Only comparisons are made with them,
        // so these offsets do not matter.
        int year = maxDate.getYear(), month = maxDate.getMonth();
        insertMonthSeparator(year, month, list);
    }

    /**
     * Finds the first order row (showType 0) dated in an earlier year, or in the same year but an
     * earlier month, than y/m. It puts a header before that row, then recurses from that row's
     * month, scanning from index 0 each time. For months May, May, April, March with May as
     * reference, headers go before April and then before March. The recursion ends when no row is
     * earlier.
     */
    private void insertMonthSeparator(int y, int m, ArrayList<SellerOrderInfo> list) {
        int year = y, month = m, index = 0;
        boolean finded = false;
        for (int i = 0; i < list.size(); i++) {
            Date date = DateUtil.parseDate(list.get(i).getCreateTime());
            // Header rows have showType 1, so they are skipped and never trigger a second header.
            if ((y != date.getYear() && y > date.getYear() && list.get(i).getShowType() == 0) ||
                    (y == date.getYear() && m != date.getMonth() && m > date.getMonth() && list.get(i).getShowType() == 0)) {
                year = date.getYear();
                month = date.getMonth();
                finded = true;
                index = i;
                break;
            }
            // Reaching the last row with no match ends the scan with no insert, which stops the
            // recursion.
            if (i != list.size() - 1) continue;
            finded = false;
            break;
        }
        if (finded) {
            list.add(index, createMonthHeader(list.get(index)));
            insertMonthSeparator(year, month, list);
        }
    }

    /**
     * The header copies createTime and both month amounts from the first order of its month, so it
     * shows that month's totals.
     */
    private SellerOrderInfo createMonthHeader(SellerOrderInfo item) {
        SellerOrderInfo sectionHeader = new SellerOrderInfo();
        sectionHeader.setCreateTime(item.getCreateTime());
        sectionHeader.setMonthAmount(item.getMonthAmount());
        sectionHeader.setMonthPaidAmount(item.getMonthPaidAmount());
        sectionHeader.setShowType(1);
        return sectionHeader;
    }

    /**
     * Starts true and nothing in this class changes it, so pull-up loading stays on.
     */
    protected boolean canLoadMore = true;

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return canLoadMore;
    }

    @Override
    protected void loadData(ListPageParams listPageParams, boolean showLoading) {
        loadData(showLoading);
    }

    private void loadData(boolean showLoading) {
        SellerOrderLoadTask loadTask = new SellerOrderLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class SellerOrderLoadTask extends LoadingTask {
        public SellerOrderLoadTask(Context context, int loadMsgId, int loadingFailureMsg, boolean showMessage) {
            super(context, loadMsgId, loadingFailureMsg, showMessage);
        }

        public BaseEntry<ArrayList<SellerOrderInfo>> fetchPage(Void... params) {
            OrderApi2 api = new OrderApiImpl2();
            try {
                return api.fetchSellerOrders(startDate, endDate, orderNo, buyerName, keyword, orderType
                        , pageParams.getPageIndex(), pageParams.getPageSize(), payStatus);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<SellerOrderInfo>> result) {
            if (result.getStatus().equals("1")) {
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    // Separators are computed against the adapter's last item before the rows are
                    // appended, so month breaks across pages are caught.
                    addMonthSeparators(result.getData());
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    if (adapter.getCount() > 0 && pageParams.getPageIndex() == 1) {
                        // Clearing first makes the adapter's count 0, so addMonthSeparators takes
                        // its first-load path and puts a header at the top.
                        adapter.getItems().clear();
                    }
                    addMonthSeparators(result.getData());
                    setDefaultDatas(result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            return fetchPage((Void[]) params);
        }

        @Override
        public void onPostExecute(Object responseBody) {
            finishLoad((BaseEntry<ArrayList<SellerOrderInfo>>) responseBody);
        }

        @Override
        public void onSuccess(Object responseBody) {
            handleResult((BaseEntry<ArrayList<SellerOrderInfo>>) responseBody);
        }

        public void finishLoad(BaseEntry<ArrayList<SellerOrderInfo>> result) {
            // Unlike the pay-history list, the base post-execute step runs first. The refresh
            // indicator is then closed 100 ms later, and only if it is still showing.
            super.onPostExecute(result);
            if (ptrLayout.isRefreshing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 100);
            }
        }
    }
}
