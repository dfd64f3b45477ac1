/*
 * Shows a pull-to-refresh list of coupons filtered by a search key. searchCoupons stores the key,
 * resets the page to 1 and starts a load, while loadData repeats the load with the stored key and
 * the current pageParams. CouponLoadTask fetches the page on a worker, sending the key, page index
 * and page size. Its handleResult ends any refresh, then appends the page, replaces the list, or
 * toasts the server's message.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.main.adapter.CouponAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CouponPtrListView extends CustomeBasePtrListView<CouponInfo> {

    /**
     * Sent with every request; it is null until searchCoupons is first called, and loadData sends
     * it as it stands.
     */
    private String couponKey;

    public CouponPtrListView(Context context) {
        super(context);
    }

    public CouponPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CouponPtrListView(Context context, AttributeSet attrs, int defStyle, int style) {
        super(context, attrs, defStyle, style);
    }

    /**
     * Both pull directions are allowed whatever the item count, unlike the shop lists, which check
     * how many items they hold.
     */
    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    /**
     * 创建adapter传给listview
     *
     * @return
     */
    @Override
    protected ListBaseAdapter<CouponInfo> getAdapter() {
        return new CouponAdapter(this.getContext());
    }


    /**
     * 加载优惠券数据表
     *
     * @param isRefresh
     */
    private void loadCoupons(boolean isRefresh) {
        CouponLoadTask task = new CouponLoadTask(this.getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg,
                isRefresh);
        // Every call builds a new cached thread pool; the empty Void array is what doInBackground
        // casts back.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }


    public void searchCoupons(String key) {
        this.couponKey = key;
        // Page 1 makes handleResult replace the old results with those for the new key rather than
        // append to them.
        pageParams.setPageIndex(1);
        loadCoupons(false);
    }

    @Override
    protected void loadData(ListPageParams para, boolean isRefresh) {
        loadCoupons(isRefresh);
    }


    private class CouponLoadTask extends LoadingTask {

        public CouponLoadTask(Context context, int messageResId, int failedMessageResId,
                              boolean isPageLoad) {
            super(context, messageResId, failedMessageResId, isPageLoad);
        }

        /**
         * Runs on the worker. Page index and size are sent as decimal strings, so 2 and 20 become
         * "2" and "20"; any ExError or other exception is printed and leaves the result null.
         */
        public BaseEntry<ArrayList<CouponInfo>> loadCouponPage(Void... voids) {
            CouponApi bsCateGoryApi = new CouponApiImpl();
            BaseEntry<ArrayList<CouponInfo>> couponInfos = null;
            try {
                couponInfos = bsCateGoryApi.getCouponList(couponKey, pageParams.getPageIndex() + "",
                        pageParams.getPageSize() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return couponInfos;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return this.loadCouponPage((Void[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            this.handleResult((BaseEntry<ArrayList<CouponInfo>>) o);
        }

        public void handleResult(BaseEntry<ArrayList<CouponInfo>> t) {
            // Status "1" counts as success; both branches end a running refresh before they act.
            if (t.getStatus()
                    .equals("1")) {
                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }
                // Appends only when items exist and the page index is not 1; an empty list or page
                // 1 goes to setDefaultDatas.
                if (adapter.getItems() != null && adapter.getItems()
                        .size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(t.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    setDefaultDatas(t.getData());
                }
            } else {
                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }
                MessageUtil.showShortToast(context, t.getMsg());
            }
        }
    }

}
