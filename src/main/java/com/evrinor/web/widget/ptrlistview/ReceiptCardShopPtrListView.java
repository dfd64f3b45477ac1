/*
 * Lists receipt cards for one shop id in a list whose pull-to-refresh container view is disabled.
 * Only the base class's load hook starts a load here. It runs an inner LoadingTask that fetches
 * the shop's cards on a worker thread. On success the task either appends the cards to the
 * adapter's items or replaces them and attaches the adapter again; on failure it shows the server
 * message. No header view or nullDataView handling is wired up in this class.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.ReceiptCardShopAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ReceiptCardShopPtrListView extends CustomeBasePtrListView<ReceiptCardInfo> {
    public ReceiptCardShopPtrListView(Context context) {
        super(context);
    }

    public ReceiptCardShopPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiptCardShopPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListBaseAdapter<ReceiptCardInfo> getAdapter() {
        return new ReceiptCardShopAdapter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_ptrreceiptcardshoplistview;
    }

    @Override
    protected void initView(AttributeSet attributeSet) {
        super.initView(attributeSet);
        // The container view is disabled even though canPullDown and canPullUp both return true.
        ptrLayout.setEnabled(false);
    }

    /**
     * Defaults to 0 until setShopId is called; fetchPage turns it into a string, such as "0".
     */
    private int shopId;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public ArrayList<ReceiptCardInfo> getData() {
        return adapter.getItems();
    }

    @Override
    public void setDefaultDatas(ArrayList<ReceiptCardInfo> data) {
        // Replaces the adapter's items only; attaching the adapter is left to handleResult.
        adapter.setItems(data);
    }

    @Override
    public void bindAdapter() {
        return;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    @Override
    protected void loadData(ListPageParams listPageParams, boolean showLoading) {
        loadData(showLoading);
    }

    private void loadData(boolean showLoading) {
        ReceiptCardShopLoadTask loadTask = new ReceiptCardShopLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class ReceiptCardShopLoadTask extends LoadingTask {
        public ReceiptCardShopLoadTask(Context context, int loadMsgId, int loadingFailureMsg, boolean showMessage) {
            super(context, loadMsgId, loadingFailureMsg, showMessage);
        }

        /**
         * One request per shop id, with no page index or size. Any exception is printed and null
         * is returned.
         */
        public BaseEntry<ArrayList<ReceiptCardInfo>> fetchPage(Void... params) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                return api.fetchReceiptCards(shopId + "");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<ReceiptCardInfo>> result) {
            if (result.getStatus().equals("1")) {
                // The append branch needs existing items and a page index other than 1. Otherwise
                // the adapter is attached again and its items are replaced.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Dividers are removed when the list has no footer views.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.setDividerHeight(0);
                    }
                    listView.setAdapter(adapter);
                    setDefaultDatas(result.getData());
                }
            } else {
                // For any status other than "1" the server's message is shown as a toast and the
                // items stay as they were.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            return fetchPage((Void[]) params);
        }

        @Override
        public void onSuccess(Object responseBody) {
            handleResult((BaseEntry<ArrayList<ReceiptCardInfo>>) responseBody);
        }
    }
}
