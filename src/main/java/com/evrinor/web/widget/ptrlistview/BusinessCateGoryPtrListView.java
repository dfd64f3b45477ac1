/*
 * Shows a pull-to-refresh list of shops under a header that holds a paged grid of categories.
 * bindData fills the grid from the category list, with an extra first entry inserted, and routes
 * grid clicks to the shop-list or second-level category screen. It then either appends the shops
 * to the adapter or replaces them. loadData and loadShops start BusinessCateGoryLoadTask, which
 * fetches one page of shops on a worker using pageParams. Its handleResult merges that page by the
 * same append-or-replace rule. bindData relies on headerView and gridViewPager, which initView
 * creates.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.lib.adapter.BusinessShopAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.kerchin.widget.GridViewPager;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.business.BusinessCategoryTwoActivity;
import com.evrinor.web.activity.business.BusinessShopListActivity;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BusinessCateGoryPtrListView extends CustomeBasePtrListView<BusinessShopInfo> {

    /**
     * Inflated in initView, and added to the list as a header only when bindData replaces the list
     * rather than appending to it.
     */
    View headerView;
    private GridViewPager gridViewPager;
    /**
     * The same list object that was passed to bindData, so once buildCategoryItems runs, its
     * indexes are one ahead of the server's category list.
     */
    ArrayList<BusinessCategoryInfo> categories;

    public BusinessCateGoryPtrListView(Context context) {
        super(context);
    }

    public BusinessCateGoryPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessCateGoryPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BusinessCateGoryPtrListView(Context context, AttributeSet attrs, int defStyle,
                                       int style) {
        super(context, attrs, defStyle, style);
    }

    /**
     * canPullUp returns this, and nothing in this class changes it, so here it stays true.
     */
    protected boolean loadMoreEnabled = true;

    /**
     * 创建adapter传给listview
     *
     * @return
     */
    @Override
    protected ListBaseAdapter<BusinessShopInfo> getAdapter() {
        return new BusinessShopAdapter(this.getContext());
    }


    /**
     * 初始化listview header
     *
     * @param attrs
     */
    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // With attachToRoot set to false, the header gets listView's layout params but is not
        // added yet; bindData adds it through addHeaderView.
        headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.listheader_category, listView, false);
        gridViewPager = (GridViewPager) headerView.findViewById(R.id.mGridViewPager);
    }


    /**
     * Inserts a "我的收藏" entry with id -1 at index 0 of the caller's own list, using the drawable
     * resource id as a string for its icon, then maps every entry to a Model of name and icon. For
     * example, 5 server categories give 6 grid items, the first being this entry.
     */
    private List<com.kerchin.widget.Model> buildCategoryItems(ArrayList<BusinessCategoryInfo> datas) {
        categories = datas;
        BusinessCategoryInfo info = new BusinessCategoryInfo();
        info.setCategoryName("我的收藏");
        info.setId(-1);
        info.setIconImg(R.drawable.mcc_collection + "");
        categories.add(0, info);
        List<com.kerchin.widget.Model> items = new ArrayList<com.kerchin.widget.Model>();
        for (int i = 0, count = categories.size(); i < count; i++) {
            items.add(new com.kerchin.widget.Model(categories.get(i).getCategoryName(),
                    categories.get(i).getIconImg()));
        }

        return items;
    }

    @Override
    protected Boolean canPullDown() {
        Boolean ret = true;
        // True only when the adapter holds at least 50 items; a null list or one of 49 items gives
        // false.
        if (adapter.getItems() != null && adapter.getItems()
                .size() >= 50) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    protected Boolean canPullUp() {
        return this.loadMoreEnabled;
    }

    /**
     * 拿到数据后绑定到adapter
     */
    public void bindData(final ArrayList<BusinessCategoryInfo> categoryInfos, ArrayList<BusinessShopInfo> shopInfos) {
        // The grid is set up only when category data is given; with null, only the shops are
        // bound.
        if (categoryInfos != null) {
            // Eight cells per page, so 17 categories plus the inserted entry make 18 items, which
            // fill three pages.
            gridViewPager.setPageSize(8)//每页格子中数量
                    .setGridItemClickListener(new com.kerchin.widget.GridItemClickListener() {
                        @Override
                        public void click(int positionInPager, int pagerPosition, String text) {
                            Log.d("123", positionInPager + "/" + text);
                            // init(buildCategoryItems(...)) has already put the id -1 entry at
                            // index 0 of this same captured list. So position 0 opens the shop
                            // list for that entry, and every other position opens the second-level
                            // screen for the category at that index.
                            if (positionInPager == 0) {
                                BusinessShopListActivity.start(getContext(), categoryInfos.get(positionInPager));
                            } else {
                                BusinessCategoryTwoActivity.start(getContext(), categoryInfos.get(positionInPager));
                            }
                        }
                    })
                    .setGridItemLongClickListener(new com.kerchin.widget.GridItemLongClickListener() {
                        @Override
                        public void click(int positionInPager, int pagerPosition, String text) {
                            Log.d("456", positionInPager + "/" + text);
                        }
                    })
                    .init(buildCategoryItems(categoryInfos));
        }

        // Appends only when the adapter already has items and the page index is not 1; for
        // example, page 3 with 40 items appends, while page 1 or an empty list takes the replace
        // branch.
        if (adapter.getItems() != null && adapter.getItems()
                .size() != 0 && pageParams.getPageIndex() != 1) {
            adapter.getItems().addAll(shopInfos);
            adapter.notifyDataSetChanged();
        } else {
            // The header is added and dividers set to zero each time this branch runs, before the
            // shops go to setDefaultDatas.
            listView.addHeaderView(headerView);
            listView.setDividerHeight(0);
            setDefaultDatas(shopInfos);
        }
    }

    public void loadShops(boolean isRefresh) {
        BusinessCateGoryLoadTask task = new BusinessCateGoryLoadTask(this.getContext(),
                R.string.load_default_msg,
                R.string.load_default_failed_msg, isRefresh);
        // Every call builds a new cached thread pool for the task; the empty Void array is what
        // doInBackground casts back.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    @Override
    protected void loadData(ListPageParams para, boolean isRefresh) {
        // para is not used; the task reads the page index and size from the pageParams field
        // instead.
        loadShops(isRefresh);
    }

    public void requestGridFocus() {
        // The result of findFocus is discarded; only requestFocus acts on the grid.
        gridViewPager.findFocus();
        gridViewPager.requestFocus();
    }

    private class BusinessCateGoryLoadTask extends LoadingTask {

        public BusinessCateGoryLoadTask(Context context, int messageResId, int failedMessageResId,
                                        boolean isPageLoad) {
            super(context, messageResId, failedMessageResId, isPageLoad);
        }

        /**
         * Runs on the worker. It requests the page given by pageParams' index and size, and any
         * ExError or other exception is printed and leaves the result null.
         */
        public BaseEntry<ArrayList<BusinessShopInfo>> loadShopPage(Void... voids) {
            BusinessCategoryApi bsCateGoryApi = new BusinessCategoryApiImpl();
            BaseEntry<ArrayList<BusinessShopInfo>> shopInfos = null;
            try {
                shopInfos = bsCateGoryApi.getShopList(pageParams.getPageIndex(),
                        pageParams.getPageSize());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shopInfos;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return this.loadShopPage((Void[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            this.handleResult((BaseEntry<ArrayList<BusinessShopInfo>>) o);
        }

        public void handleResult(BaseEntry<ArrayList<BusinessShopInfo>> t) {
            // The refresh ends whatever the status; throws NullPointerException when the status
            // is null.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            // Status "1" counts as success, and the data is merged by the same rule as in
            // bindData; any other status shows the server's message as a short toast.
            if (t.getStatus()
                    .equals("1")) {
                if (adapter.getItems() != null && adapter.getItems()
                        .size() != 0 && pageParams.getPageIndex() != 1) {
                    adapter.getItems().addAll(t.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    setDefaultDatas(t.getData());
                }
            } else {
                MessageUtil.showShortToast(context, t.getMsg());
            }
        }
    }

}
