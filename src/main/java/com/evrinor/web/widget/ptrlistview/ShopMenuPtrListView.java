/*
 * Shows the shop's menu categories in a list where pull-down is off and pull-up follows autoLoad.
 * Every load goes through startLoad, whether it comes from the base class via loadData or from
 * loadDividerless. startLoad runs LoadShopMenuTask on a new cached thread pool, and the task
 * fetches the whole menu in the background with no page arguments. On success it either appends to
 * the adapter's items, or, for a first page or an empty adapter, attaches the inflated footer
 * once, binds the adapter and replaces the items. onPostExecute ends any running refresh before
 * handing the result to LoadingTask.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.ShopMenuAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ActivityApi;
import com.evrinor.web.api.impl.ActivityApiImpl;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 店铺类目列表的自定义上拉下拉控件
 */
public class ShopMenuPtrListView extends CustomeBasePtrListView<AcInfo> {

    /**
     * canPullUp returns this flag, so clearing it switches pull-up loading off for this list.
     */
    protected boolean autoLoad = true;

    public ShopMenuPtrListView(Context context) {
        super(context);
    }

    public ShopMenuPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ShopMenuPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopMenuPtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflated in initView with listView as parent but not attached; the first successful
     * first-page load adds it as the list footer.
     */
    private View footerView;

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);

        this.ptrLayout.setPullToRefresh(true);

        footerView = LayoutInflater.from(this.getContext()).inflate(R.layout.listbottom_shopmenu, listView, false);
    }

    /**
     * Left empty because the adapter is bound to listView inside LoadShopMenuTask.onSuccess, right
     * after the footer is added.
     */
    @Override
    public void bindAdapter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_shopmenuptrlistview;
    }

    @Override
    protected ListBaseAdapter<AcInfo> getAdapter() {
        ShopMenuAdapter adapter = new ShopMenuAdapter(this.getContext());
        return adapter;
    }

    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() { return this.autoLoad; }

    /**
     * The pageParams argument is ignored: every load fetches the whole menu again.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean showDialog) { startLoad(showDialog); }

    Boolean showDivider = true;
    /**
     * Sets the divider height to zero, then starts a load without a dialog, and only after that
     * stores the given showDivider value.
     */
    public void loadDividerless(Boolean showDivider) {
        listView.setDividerHeight(0);
        this.startLoad(false);
        this.showDivider = showDivider;
    }

    public void startLoad(boolean showDialog) {
        // A new cached thread pool is created on each call, so loads started back to back can run
        // at the same time.
        new LoadShopMenuTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, showDialog).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadShopMenuTask extends LoadingTask<Integer, BaseEntry<ArrayList<AcInfo>>> {

        public LoadShopMenuTask(Context context, int dialogMsgId, int faildMsgId, boolean showDialog) {
            super(context, dialogMsgId, faildMsgId, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<AcInfo>> doInBackground(Integer... params) {
            ActivityApi api = new ActivityApiImpl();
            try {
                // Any exception is printed and the method returns null in place of a result.
                return api.getShopMenu();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<AcInfo>> result) {
            if (result.getStatus().equals("1")) {
                // Appends only when the adapter already holds items and the page index is not 1;
                // for example, page 2 with 10 items shown adds the new items after those 10. Any
                // other case replaces the list.
                if (adapter.getItems() != null && adapter.getItems().size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // 第一页：只添加一次底部视图，然后绑定适配器
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView);
                        listView.setDividerHeight(0);
                    }
                    // The footer is added before setAdapter because on older Android versions
                    // addFooterView throws once an adapter is set. The adapter is bound again on
                    // every first-page load.
                    listView.setAdapter(adapter);
                    setDefaultDatas(result.getData());
                }
            } else {
                // A status other than "1" shows the server message as a short toast and leaves the
                // list as it was.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<AcInfo>> result) {
            // Stops the pull-to-refresh indicator before LoadingTask's own post-execute handling
            // runs.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
