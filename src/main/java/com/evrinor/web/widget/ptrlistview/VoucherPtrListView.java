/*
 * Lists vouchers for an order or a user, with pull-down off and pull-up on. loadVoucher stores a
 * key and an online flag, makes the adapter selectable in the offline case, and starts a load
 * without a dialog. LoadVoucherTask uses the user-vouchers call when useOnline is true and the
 * order-vouchers call otherwise, both keyed by voucherKey. It then appends to the adapter's items
 * or replaces them depending on the page.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.VoucherAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OfflinePayApi;
import com.evrinor.web.api.impl.OfflinePayApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class VoucherPtrListView extends CustomeBasePtrListView<OrderVoucherInfo> {

    public VoucherPtrListView(Context context) { super(context); }

    public VoucherPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoucherPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoucherPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<OrderVoucherInfo> getAdapter() { return new VoucherAdapter(this.getContext()); }

    @Override
    protected Boolean canPullDown() { return false; }

    @Override
    protected Boolean canPullUp() { return true; }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showDialog) { startLoad(showDialog); }

    /**
     * Chooses which of the two fetch calls the task makes.
     */
    Boolean useOnline = false;
    /**
     * Passing null for online throws a NullPointerException when the value is unboxed in the if.
     */
    public void loadVoucher(String orderNo, Boolean online) {
        this.voucherKey = orderNo;
        this.useOnline = online;
        // Only the offline case changes selectability; an online load keeps whatever state the
        // adapter already had.
        if (!online) { ((VoucherAdapter)this.adapter).setSelectable(true); }
        this.startLoad(false);
    }

    private void startLoad(boolean showDialog) {
        new LoadVoucherTask(this.getContext(), R.string.load_default_msg,
                R.string.load_default_failed_msg, showDialog).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Holds the orderNo given to loadVoucher and is sent unchanged to whichever fetch call runs.
     */
    String voucherKey;
    private class LoadVoucherTask extends LoadingTask<Void, BaseEntry<ArrayList<OrderVoucherInfo>>> {

        public LoadVoucherTask(Context context, int dialogMsgId, int faildMsgId, boolean showDialog) {
            super(context, dialogMsgId, faildMsgId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<OrderVoucherInfo>> doInBackground(Void... uParams) {
            OfflinePayApi api = new OfflinePayApiImpl();
            try {
                // true sends voucherKey to getUserVouchers, and false sends it to
                // getOrderVouchers.
                if (useOnline) { return api.getUserVouchers(voucherKey); }
                return api.getOrderVouchers(voucherKey);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed call is printed and yields null.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<OrderVoucherInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends when items are already shown and the page index is not 1; otherwise
                // setDefaultDatas replaces the list.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else { setDefaultDatas(result.getData()); }
            } else { MessageUtil.showShortToast(context, result.getMsg()); }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<OrderVoucherInfo>> result) {
            // Stops any running refresh before LoadingTask's own handling of the result.
            if (ptrLayout.isRefreshing()) { ptrLayout.refreshComplete(); }
            super.onPostExecute(result);
        }
    }
}
