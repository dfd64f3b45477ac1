/*
 * Lists the shops subscribed under a given shop id in a pull-to-refresh ListView topped by a head
 * widget, built on CustomeBasePtrListView. loadByShopId stores the id, has the head widget bind
 * its info and starts a load. The overridden loadData(ListPageParams, boolean) hook leads to the
 * same private loadData. Each SubscribeShopLoadTask requests one page using the inherited
 * pageParams. On success it installs the adapter with the first page, or appends the rows of a
 * later page.
 */
package com.evrinor.web.widget.ptrlistview.priceshare;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.lib.adapter.priceshare.SubscribeShopAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.priceshare.SubscribeShopHeadWidget;
import com.evrinor.web.widget.ptrlistview.CustomeBasePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SubscribeShopPtrListView extends CustomeBasePtrListView<SubscribeShopInfo> {

    /**
     * Created in initView and added as the list header once, on the first successful first-page
     * load.
     */
    private SubscribeShopHeadWidget headWidget;

    /**
     * Read by the background request and set only by loadByShopId.
     */
    String shopId;

    public SubscribeShopPtrListView(Context context) {
        super(context);
    }

    public SubscribeShopPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeShopPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubscribeShopPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<SubscribeShopInfo> getAdapter() {
        return new SubscribeShopAdapter(this.getContext());
    }

    @Override
    protected void initView(AttributeSet attrs) {
        // The head widget is only created here. It joins the list in onSuccess, where the adapter
        // is also set.
        super.initView(attrs);

        //headWidget部分
        this.headWidget = new SubscribeShopHeadWidget(this.getContext());

        listView.setDividerHeight(0);
    }

    public void initEmptyView() {
        //不需要空视图
    }


    /**
     * The head widget is bound before the load starts. The current page index is used as it
     * stands, since this method does not reset it.
     */
    public void loadByShopId(String shopId) {
        this.shopId = shopId;
        this.headWidget.bindUserInfo();
        this.loadData(false);
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected void loadData(ListPageParams listPageParams, boolean isFirstIn) {
        // Only the flag is passed on; the task reads the inherited pageParams instead of the
        // argument.
        this.loadData(isFirstIn);
    }

    private void loadData(boolean clearData) {
        SubscribeShopLoadTask task = new SubscribeShopLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, clearData);
        // Each call creates a new cached thread pool to run one task. The flag reaches LoadingTask
        // as showMessage.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class SubscribeShopLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<SubscribeShopInfo>>> {

        public SubscribeShopLoadTask(Context context, int msgResId, int failedMsgId, boolean showMessage) {
            super(context, msgResId, failedMsgId, showMessage);
        }

        @Override
        public BaseEntry<ArrayList<SubscribeShopInfo>> doInBackground(Void[] args) {
            PriceShareApi apiImpl = new CategoryApiImpl();

            // Exceptions are caught and logged, leaving the task's result null.
            try {
                BaseEntry<ArrayList<SubscribeShopInfo>> result = apiImpl.getSubscribeShopList(shopId, pageParams.getPageIndex(), pageParams.getPageSize());
                return result;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SubscribeShopInfo>> result) {
            if (result.getStatus().equals("1")) {
                // An empty adapter or page 1 replaces the rows; otherwise the page's shops are
                // appended in place.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1) {
                    if(listView.getHeaderViewsCount() == 0){
                        //头部只添加一次
                        listView.addHeaderView(headWidget);
                    }

                    // The header is added before setAdapter, an order ListView has needed for
                    // header views on older platform releases.
                    listView.setAdapter(adapter);
                    setDefaultDatas(result.getData());
                } else {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed response only shows the server message and leaves the list and the page
                // index as they are.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<SubscribeShopInfo>> data) {
            // Whenever either layout is refreshing, both the normal and the no-refresh pull
            // layouts are closed together, with no delay.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }

            super.onPostExecute(data);
        }
    }

}
