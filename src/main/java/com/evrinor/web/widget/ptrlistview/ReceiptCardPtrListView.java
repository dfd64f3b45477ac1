/*
 * Lists the receipt cards of one shop, with the pull-to-refresh container view disabled. The shop
 * id set through setShopId is sent to the receipt-card API by an inner LoadingTask. initPageParams
 * and the base class's load hook both start that task. On a successful load that replaces the
 * items, an empty result adds a header row and a non-empty one removes it. The adapter is then
 * attached again. Tapping the header or nullDataView opens AddReceiptCardActivity with the current
 * items serialized to JSON.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.ReceiptCardAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.receiptcard.AddReceiptCardActivity;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.widget.ScreenReceiptCardView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ReceiptCardPtrListView extends CustomeBasePtrListView<ReceiptCardInfo> {
    public ReceiptCardPtrListView(Context context) {
        super(context);
    }

    public ReceiptCardPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiptCardPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReceiptCardPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<ReceiptCardInfo> getAdapter() {
        return new ReceiptCardAdapter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_ptrreceiptcardlistview;
    }

    private ScreenReceiptCardView screenView;
    @Override
    protected void initView(AttributeSet attributeSet) {
        super.initView(attributeSet);
        // The cast assumes this layout id holds a ScreenReceiptCardView. The adapter cast holds
        // because getAdapter returns a ReceiptCardAdapter.
        screenView = (ScreenReceiptCardView)findViewById(R.id.screenshotReceiptCardView);
        ((ReceiptCardAdapter)adapter).setScreenView(screenView);

        // The container view is disabled even though canPullDown and canPullUp both return true.
        ptrLayout.setEnabled(false);

        // The header is inflated against listView with attachToRoot false, so it gets list layout
        // params but is not added yet; handleResult adds it only when a result is empty.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.listheader_receipttop, listView, false);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are serialized at click time, so the activity gets the list as it is then.
                // This path passes no shop id, unlike the nullDataView path.
                AddReceiptCardActivity.start(getContext(), WebApplication.getInstance().toJson(ReceiptCardPtrListView.this.adapter.getItems()));
            }
        });

        // nullDataView is made visible and given a click action here, once, at view setup.
        nullDataView.setVisibility(VISIBLE);
        nullDataView.setText("立刻添加");
        nullDataView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddReceiptCardActivity.start(getContext(), shopId, WebApplication.getInstance().toJson(ReceiptCardPtrListView.this.adapter.getItems()));
            }
        });
    }

    private View headerView;
    /**
     * Defaults to 0 until setShopId is called, and fetchPage sends it as a string, so 0 becomes
     * "0". Set it before initPageParams.
     */
    private int shopId;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Starts a load without a loading message and does not change the page index.
     */
    public void initPageParams() {
        loadData(false);
    }

    public ArrayList<ReceiptCardInfo> getData() {
        return adapter.getItems();
    }

    @Override
    public void setDefaultDatas(ArrayList<ReceiptCardInfo> data) {
        adapter.setItems(data);
    }

    /**
     * Left empty because handleResult attaches the adapter itself, after it has arranged the
     * header view.
     */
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
        ReceiptCardLoadTask loadTask = new ReceiptCardLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class ReceiptCardLoadTask extends LoadingTask {
        public ReceiptCardLoadTask(Context context, int loadMsgId, int loadingFailureMsg, boolean showMessage) {
            super(context, loadMsgId, loadingFailureMsg, showMessage);
        }

        /**
         * Only the shop id is sent, with no page index or size. Any exception is printed and null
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
                // The append branch needs existing items and a page index other than 1. fetchPage
                // sends no page number, so which branch runs depends on pageParams as set
                // elsewhere.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Dividers are removed when the list has no footer views.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.setDividerHeight(0);
                    }
                    if (result.getData().size() == 0) {
                        // The header-count check keeps the header from being added twice when
                        // several empty results arrive in a row.
                        if (listView.getHeaderViewsCount() == 0) {
                            listView.addHeaderView(headerView);
                            listView.setDividerHeight(0);
                        }
                    } else {
                        // Any header present is assumed to be headerView, and it is removed once
                        // cards exist.
                        if (listView.getHeaderViewsCount() != 0) {
                            listView.removeHeaderView(headerView);
                        }
                    }
                    // The adapter is set again after the header changes so ListView wraps it with
                    // the current header set. The new items are applied after that.
                    listView.setAdapter(adapter);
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
        public void onSuccess(Object responseBody) {
            handleResult((BaseEntry<ArrayList<ReceiptCardInfo>>) responseBody);
        }
    }
}
