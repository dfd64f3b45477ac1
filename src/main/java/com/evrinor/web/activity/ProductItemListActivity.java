/*
 * Shows the products for one shelf state in a RecyclerView, with pull-to-refresh, load-more paging
 * and batch requests for changing shelf state, deleting and saving a sort order. The tab clicks,
 * adapter callbacks and pull handlers all change the same listParams, products list and
 * shelfStatus, then call loadProducts. loadProducts starts a ProductListLoader, and its
 * handleResult appends the returned page to products and refreshes the adapter. onCreate must run
 * initViews before onResume, because onResume uses listParams and loadProducts uses views bound
 * there. The batch tasks send ID lists through ApiServiceImpl and, on status "1", restart paging
 * at page 1 and reload.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.shared.ui.adapter.ProductAdapter;
import cn.com.shared.ui.adapter.ProductItemAdapter;
import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.talrolor.ui.touch.DragStartListener;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PageInfo;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ProductActionDialog;
import com.evrinor.web.widget.ProductDeleter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements DragStartListener so the adapter, which receives this activity in initViews, can ask
 * for a drag; onStartDrag hands the view holder to itemTouchHelper.
 */
public class ProductItemListActivity extends BaseActivity implements DragStartListener {
    /**
     * Alias for this activity, used as the Context inside anonymous listeners and tasks, where
     * `this` would mean the inner object.
     */
    private Activity activity = this;
    /**
     * Set false by the adapter's drag callbacks while an item is being dragged; checkCanRefresh
     * and checkCanLoadMore read it so that no pull gesture starts during a drag.
     */
    private boolean ptrEnabled = true; //下拉刷新控制
    /**
     * One request object for every list load: status and page index are changed on it before each
     * call, so a loader always sends the current tab and page.
     */
    private GetProductListParams listParams;
    /**
     * Taken from the last successful list response; the item-menu handler reads its total, so it
     * is null until the first load succeeds.
     */
    private PageInfo pageInfo;
    private ProductItemAdapter adapter;
    /**
     * The same list instance is given to the adapter in initViews, and loads clear and append to
     * it in place, so it must not be reassigned or the adapter would show a stale list.
     */
    private List<ProductInfo> products;
    private MessageDialog confirmDialog;   //确认提示
    private ProductActionDialog actionDialog; //操作弹窗
    private String tag = this.getClass().getSimpleName();
    private CustomButtonTop titleBar;
    RecyclerView productList;
    private PtrClassicFrameLayout ptrLayout;
    private View emptyLayout;
    /**
     * Copied into listParams on tab switch and in onResume; it also picks the batch label and
     * confirmation text, and ShelfUpdateTask is given the opposite value.
     */
    private int shelfStatus = 1; //1：上架，-1：下架
    private TextView tvOnUnshelves, tvOnShelves, sortView, batchView, batchOnunshelvesText;
    private View viewOnShelves, viewOnUnshelves;
    private ViewFlipper viewFlipper;
    private View batchButtonLayout, onDelBatch, onShelvesBatch, cancelBatchShelves;
    private View batchSortLayout, saveSortView, cancelSortView;
    private ItemTouchHelper itemTouchHelper;
    private View menuLayout;

    /**
     * Passes no extras, so the screen opens on the tab that shelfStatus starts with (1).
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProductItemListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does not clear products itself; callers that restart at page 1 clear first, because
     * handleResult appends. isShowBar is passed on as the LoadingTask loading flag: the pull
     * handlers pass false and every other caller passes true.
     */
    private void loadProducts(GetProductListParams param, boolean isShowBar) {
        if (shelfStatus == 1) {
            batchOnunshelvesText.setText("批量下架");

        } else {
            batchOnunshelvesText.setText("批量上架");
        }
        emptyLayout.setVisibility(View.GONE);

        // The parameter is wrapped in a typed array because ProductListLoader.doInBackground casts
        // its params to GetProductListParams[] and reads only the first element.
        new ProductListLoader(activity, R.string.load_default_msg, R.string.load_default_failed_msg, isShowBar).execute(new GetProductListParams[]{param});
    }

    /**
     * Binds views, configures the pull layout, creates the adapter and touch helper, and calls
     * bindListeners last, because the listeners use the adapter and itemTouchHelper made here.
     */
    private void initViews() {
        tvOnShelves = (TextView) findViewById(R.id.tv_on_shelves);
        tvOnUnshelves = (TextView) findViewById(R.id.tv_on_unshelves);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewOnUnshelves = findViewById(R.id.view_on_unshelves);
        viewOnShelves = findViewById(R.id.view_on_shelves);
        batchButtonLayout = findViewById(R.id.batch_buttonLayout);
        onDelBatch = findViewById(R.id.on_del_batch);
        onShelvesBatch = findViewById(R.id.on_shelves_batch);
        cancelBatchShelves = findViewById(R.id.cancel_batch_shelves);
        menuLayout = findViewById(R.id.menu_layout);
        batchSortLayout = findViewById(R.id.batch_sortLayout);
        saveSortView = findViewById(R.id.saveSortView);
        cancelSortView = findViewById(R.id.cancelSortView);
        sortView = (TextView) findViewById(R.id.sort_view);
        batchOnunshelvesText = (TextView) findViewById(R.id.batch_onunshelves_textview);
        batchView = (TextView) findViewById(R.id.batch_view);
        productList = (RecyclerView) findViewById(R.id.lv_products);
        titleBar = (CustomButtonTop) findViewById(R.id.title_bar);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_product_list);

        titleBar.setmImageBtn1Visiable(true);
        titleBar.setmImageBtn1SrcCompat(R.drawable.pro_add);
        products = new ArrayList<>();
        listParams = new GetProductListParams();
        // Each request asks for 100 items; load-more only raises the page index, so page 2 means
        // items 101 to 200.
        listParams.setPageSize(100);

        // Resistance 1.7 makes the header follow the finger more slowly; a refresh starts only
        // once the header is pulled to 1.2 times its height; both close animations take 200 ms,
        // and the header stays open while refreshing until refreshComplete is called.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(200);
        ptrLayout.setKeepHeaderWhenRefresh(true);

        // The activity is passed both as context and as the DragStartListener, together with the
        // shared products list.
        adapter = new ProductItemAdapter(this, this, products);
        productList.setHasFixedSize(true);
        productList.setAdapter(adapter);

        productList.setLayoutManager(new LinearLayoutManager(this));

        // The callback wraps the adapter; resetSortMode and resetBatchMode call
        // attachToRecyclerView(null) on this helper, which detaches it from any list.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);

        bindListeners();
    }


    //重置排序模式，即隐藏批量排序bar
    private void resetSortMode() {
        // Mode 0 and a detached touch helper are set together so that dragging is off when the
        // sort bar closes; the sort label goes back to the default colour.
        adapter.setMode(0);
        itemTouchHelper.attachToRecyclerView(null);
        batchSortLayout.setVisibility(View.GONE);
        sortView.setTextColor(getResources().getColor(R.color.versioncontent));
    }

    //重置批量操作按钮，即隐藏批量操作bar
    private void resetBatchMode() {
        // Uses the same mode 0 as resetSortMode, so calling either one leaves the adapter in mode
        // 0, whichever bar was open.
        adapter.setMode(0);
        itemTouchHelper.attachToRecyclerView(null);
        batchButtonLayout.setVisibility(View.GONE);
        batchView.setTextColor(getResources().getColor(R.color.versioncontent));
    }

    /**
     * Restarts at page 1; the list must be cleared first, since handleResult appends to it.
     */
    private void reloadProducts() {
        listParams.setPageIndex(1);
        products.clear();
        loadProducts(listParams, true);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from the adapter when an item asks to be dragged.
        itemTouchHelper.startDrag(viewHolder);
    }

    protected void bindListeners() {

        // Turns the pull layout on only when the list is at its top. The check reads the top of
        // the first attached child: 0 or more, or an empty list, enables pulling; a negative value
        // such as -40 after scrolling disables it, so a downward swipe scrolls the list instead.
        productList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = 0;

                if (recyclerView != null && recyclerView.getChildCount() != 0)
                    firstVisibleItem = recyclerView.getChildAt(0).getTop();

                if (firstVisibleItem >= 0)
                    ptrLayout.setEnabled(true);
                else {
                    ptrLayout.setEnabled(false);
                }
            }
        });

        // Sorting and batch work open ProductSortBatchItemListActivity with the current shelf
        // state; the last argument is 2 for sort and 1 for batch.
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSortBatchItemListActivity.start(ProductItemListActivity.this, shelfStatus, 2);
            }
        });

        saveSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchSortLayout.setVisibility(View.GONE);
                // GUIDs are collected in the adapter's current order, so the request carries the
                // order as shown after dragging.
                ArrayList<String> ids = new ArrayList<String>();
                for (ProductInfo pi : adapter.getItems()) {
                    ids.add(pi.getProGuid());
                }

                // A new cached thread pool is made for each save; the single ID list is wrapped in
                // an array because saveSort reads params[0].
                new BatchSortSaveTask(ProductItemListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new ArrayList[]{ids});

            }
        });

        cancelSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSortMode();
            }
        });

        // Turns pulling off for the length of a drag by toggling ptrEnabled, which both pull
        // checks read.
        adapter.setOnDragStateListener(new ProductItemAdapter.ItemViewHolder.OnDragStateListener() {
            @Override
            public void onDragStart() {
                ptrEnabled = false;
            }

            @Override
            public void onDragEnd() {
                ptrEnabled = true;
            }
        });


        // Only prints drag events; returning false means the listener consumes none of them.
        productList.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                System.out.println("event:" + dragEvent.toString());
                return false;
            }
        });

        // Only prints long clicks; returning false leaves the event unconsumed.
        productList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                System.out.println("onLongClick:" + view.toString());
                return false;
            }
        });

        batchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSortBatchItemListActivity.start(ProductItemListActivity.this, shelfStatus, 1);
            }
        });

        onDelBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null result counts as nothing selected, and then a toast is shown instead
                // of the dialog.
                if (adapter.getSelectedIds() == null) {
                    MessageUtil.showShortToast(ProductItemListActivity.this, "请选择商品");
                } else {
                    confirmDialog = new MessageDialog(ProductItemListActivity.this);
                    confirmDialog.setButtons("提示", "确认批量删除吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The selection is cast to ArrayList because the task reads params as
                            // ArrayList<String>[]; the dialog is dismissed right after the task
                            // starts, without waiting for it.
                            new BatchDeleteTask(ProductItemListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new ArrayList[]{(ArrayList) adapter.getSelectedIds()});
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.show();
                }
            }
        });

        onShelvesBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedIds() == null) {
                    MessageUtil.showShortToast(ProductItemListActivity.this, "请选择商品");
                } else {
                    String msg = "";
                    if (shelfStatus == 1) {
                        msg = "确认批量下架吗?";
                    } else {
                        msg = "确认批量上架吗？";
                    }
                    confirmDialog = new MessageDialog(ProductItemListActivity.this);
                    confirmDialog.setButtons("提示", msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The target status is the opposite of the current tab: on the listed
                            // tab (1) "-1" is sent, on the other tab "1".
                            new ShelfUpdateTask(ProductItemListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, shelfStatus == 1 ? "-1" : "1").executeOnExecutor(Executors.newCachedThreadPool(), new ArrayList[]{(ArrayList) adapter.getSelectedIds()});
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.show();
                }

            }
        });

        cancelBatchShelves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does the same as clicking batchView, which opens the batch activity in
                // mode 1 again.
                batchView.performClick();
            }
        });

        // Switching tabs clears the selection, hides the sort button on this tab, sets status -1
        // at page 1 and clears the list so the new results replace the old ones.
        tvOnUnshelves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resetSelection();
                sortView.setVisibility(View.GONE);
                viewOnUnshelves.setVisibility(View.VISIBLE);
                viewOnShelves.setVisibility(View.INVISIBLE);
                listParams.setStatus(-1);
                listParams.setPageIndex(1);
                products.clear();
                // shelfStatus is set before loadProducts so the batch label it sets matches the
                // new tab.
                shelfStatus = -1;
                loadProducts(listParams, true);

                tvOnUnshelves.setTextColor(getResources().getColor(R.color.tabmine_maincolor));
                tvOnShelves.setTextColor(getResources().getColor(R.color.versioncontent));

            }
        });

        tvOnShelves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapter.resetSelection();
                sortView.setVisibility(View.VISIBLE);
                viewOnUnshelves.setVisibility(View.INVISIBLE);
                viewOnShelves.setVisibility(View.VISIBLE);
                // Same order as the other tab: the state is set before loading, and the sort
                // button is shown again.
                shelfStatus = 1;
                listParams.setStatus(1);
                listParams.setPageIndex(1);
                products.clear();
                loadProducts(listParams, true);

                tvOnUnshelves.setTextColor(getResources().getColor(R.color.versioncontent));
                tvOnShelves.setTextColor(getResources().getColor(R.color.tabmine_maincolor));
            }
        });

        // Status and data changes reported by the adapter both cause a full reload from page 1;
        // the position is not used.
        adapter.setOnStatusChangeListener(new ProductAdapter.OnStatusChangeListener() {
            @Override
            public void onStatusChange(int pos) {
                listParams.setPageIndex(1);
                products.clear();
                loadProducts(listParams, true);
            }
        });

        adapter.setOnDataChangeListener(new ProductAdapter.OnDataChangeListener() {
            @Override
            public void onDataChange(int pos) {
                listParams.setPageIndex(1);
                products.clear();
                loadProducts(listParams, true);
            }
        });


        adapter.setOnItemMenuListener(new ProductAdapter.OnItemMenuListener() {
            @Override
            public void onItemMenu(ProductInfo item) {
                String msg = "";
                // On the listed tab with a total of exactly 1, a warning text is used instead of
                // the plain confirmation; pageInfo must already be set by a successful load here.
                if (shelfStatus == 1 && pageInfo.getTotal() == 1) {
                    msg = "上架商品至少保留一件，如删除则进行初始化";
                } else {
                    msg = "确认删除吗?";
                }
                actionDialog = new ProductActionDialog(ProductItemListActivity.this, item, msg);
                actionDialog.setProductActionListener(new ProductActionDialog.ProductActionListener() {
                    @Override
                    public void onDelete(ProductInfo item) {

                        // The delete is done by ProductDeleter; the list is reloaded only when the
                        // dialog reports onChanged.
                        ProductDeleter deleter = new ProductDeleter(ProductItemListActivity.this, item);
                        deleter.delete();
                    }

                    @Override
                    public void onChanged(ProductInfo item) {
                        reloadProducts();
                    }
                });
                actionDialog.showDialog();
            }
        });

        titleBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddProductActivity.start(activity);
            }
        });

        // Load-more raises the page and appends; refresh clears and restarts at page 1. Both pass
        // false so no extra loading bar is shown.
        ptrLayout.setPtrHandler(new PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The index is raised before the request, so after page 1 the next request asks
                // for page 2.
                listParams.setPageIndex(listParams.getPageIndex() + 1);
                loadProducts(listParams, false);
            }

            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load-more is allowed only when the list has items and no drag is running;
                // otherwise it returns false without asking the base class.
                if (adapter.getItemCount() != 0 && ptrEnabled) {
                    return super.checkCanLoadMore(frame, content, header);
                }
                return false;
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                products.clear();
                listParams.setPageIndex(1);
                loadProducts(listParams, false);
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {

                // Refresh depends only on ptrEnabled; whether the list is at its top is handled by
                // the scroll listener through setEnabled.
                return ptrEnabled;
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item_list);

        // Must run before onResume, which uses listParams and the views bound here.
        initViews();

    }

    @Override
    protected void onResume() {
        // Reloads page 1 for the current shelfStatus each time the screen comes back, for example
        // after AddProductActivity or the sort and batch screen.
        super.onResume();
        if (products != null)
            products.clear();
        listParams.setStatus(shelfStatus);
        listParams.setPageIndex(1);
        loadProducts(listParams, true);
    }


    /**
     * doInBackground fetches one page through the API; onSuccess passes the entry to handleResult,
     * and onNoResult only closes the pull header.
     */
    private class ProductListLoader extends LoadingTask {
        public ProductListLoader(Context context, int userMsgId, int failedMsgId, boolean isLoading) {
            super(context, userMsgId, failedMsgId, isLoading);
        }

        /**
         * Returns null when the API call throws; the exception is printed and not passed on.
         */
        public BaseEntry<List<ProductInfo>> fetchProducts(GetProductListParams... params) {
            ApiService api = new ApiServiceImpl();
            BaseEntry<List<ProductInfo>> products = null;
            try {
                products = api.getProductList(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return products;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast works because loadProducts passes a GetProductListParams[] array.
            return fetchProducts((GetProductListParams[]) params);
        }

        public void handleResult(BaseEntry<List<ProductInfo>> products) {
            Log.i(tag, "doStuffWithResult: " + products);

            // A null entry means the request threw or returned nothing, and any status other than
            // "1" is treated as failure; in both cases the list and page info are left as they
            // were and the pull header is closed.
            if (products == null || !products.getStatus().equals("1")) {
                ptrLayout.refreshComplete();
                return;
            }

            // pageInfo is updated before the empty checks, so it also holds the values from an
            // empty page.
            pageInfo = products.getPage();

            // An empty first page shows the empty view, hides the sort and batch controls and
            // clears the list; an empty later page keeps what is shown.
            if (products != null && products.getData().size() == 0 && listParams.getPageIndex() == 1) {
                emptyLayout.setVisibility(View.VISIBLE);

                sortView.setVisibility(View.GONE);
                batchView.setVisibility(View.GONE);
                batchButtonLayout.setVisibility(View.GONE);
                batchSortLayout.setVisibility(View.GONE);
                resetSortMode();
                resetBatchMode();
                ProductItemListActivity.this.products.clear();
            } else {
                emptyLayout.setVisibility(View.GONE);
                batchView.setVisibility(View.VISIBLE);
            }

            // For example, if page 3 returns 0 items, a no-more toast is shown and the items from
            // pages 1 and 2 stay.
            if (products != null && products.getData().size() == 0 && listParams.getPageIndex() > 1)
                MessageUtil.showShortToast(activity, "没有更多了");

            // Every successful response closes any open sort or batch bar, so a reload always ends
            // in mode 0.
            resetSortMode();
            resetBatchMode();

            // Appends: after a clear this replaces page 1, and later pages extend the list.
            ProductItemListActivity.this.products.addAll(products.getData());

            adapter.notifyDataSetChanged();
            // Closes the pull header whatever started the load.
            ptrLayout.refreshComplete();
        }

        @Override
        public void onSuccess(Object baseEntry) {
            handleResult((BaseEntry) baseEntry);
        }

        /**
         * A request that threw never reaches handleResult; the pull header is closed here.
         */
        @Override
        public void onNoResult() {
            ptrLayout.refreshComplete();
        }
    }

    //批量上架和下架
    private class ShelfUpdateTask extends LoadingTask {
        /**
         * Target status string for the batch update, given by the constructor as "1" or "-1".
         */
        String status = "1";

        public ShelfUpdateTask(Context context, int userMsgId, int failedMsgId, String status) {
            super(context, userMsgId, failedMsgId);
            this.status = status;
        }

        /**
         * Returns null when the API call throws; the exception is printed.
         */
        public BaseEntry updateShelves(ArrayList<String>[] params) {
            ApiService api = new ApiServiceImpl();
            BaseEntry doListEntry = null;


            try {
                doListEntry = api.updateProductStatusBatch(params[0], this.status);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return doListEntry;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return updateShelves((ArrayList<String>[]) params);
        }

        /**
         * On status "1": show a toast, reset paging, clear the list, close the batch bar, set mode
         * 0 and reload; any other status shows the server message and keeps the list as it is.
         */
        public void handleUpdateResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(this.context, "操作成功");
                listParams.setPageIndex(1);
                products.clear();
                batchView.setTextColor(getResources().getColor(R.color.versioncontent));
                batchButtonLayout.setVisibility(View.GONE);
                adapter.setMode(0);
                loadProducts(listParams, true);
            } else {
                MessageUtil.showShortToast(this.context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object baseEntry) {
            handleUpdateResult((BaseEntry) baseEntry);
        }


    }

    //批量删除
    private class BatchDeleteTask extends LoadingTask {
        public BatchDeleteTask(Context context, int userMsgId, int failedMsgId) {
            super(context, userMsgId, failedMsgId);
        }

        /**
         * Sends the selected IDs in one request and returns null when the call throws.
         */
        public BaseEntry deleteProducts(ArrayList<String>[] params) {
            ApiService api = new ApiServiceImpl();
            BaseEntry doListEntry = null;


            try {
                doListEntry = api.deleteProductsBatch(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return doListEntry;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return deleteProducts((ArrayList<String>[]) params);
        }

        /**
         * On success it takes the same reset and reload steps as handleUpdateResult; otherwise it
         * shows the server message.
         */
        public void handleDeleteResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(this.context, "操作成功");
                listParams.setPageIndex(1);
                products.clear();
                batchView.setTextColor(getResources().getColor(R.color.versioncontent));
                batchButtonLayout.setVisibility(View.GONE);
                adapter.setMode(0);
                loadProducts(listParams, true);
            } else {
                MessageUtil.showShortToast(this.context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object baseEntry) {
            handleDeleteResult((BaseEntry) baseEntry);
        }
    }

    //保存排序
    private class BatchSortSaveTask extends LoadingTask {
        public BatchSortSaveTask(Context context, int userMsgId, int failedMsgId) {
            super(context, userMsgId, failedMsgId);
        }

        /**
         * Sends the GUIDs in display order; returns null when the call throws.
         */
        public BaseEntry saveSort(ArrayList<String>[] params) {
            ApiService api = new ApiServiceImpl();
            BaseEntry doListEntry = null;


            try {
                doListEntry = api.sortProducts(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return doListEntry;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return saveSort((ArrayList<String>[]) params);
        }

        /**
         * On success it does not reload: the adapter ends the sort and the sort mode is reset, so
         * the order stays as shown. The sort bar was already hidden when save was clicked.
         */
        public void handleSortResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(this.context, "操作成功");
                adapter.finishSort();
                resetSortMode();
            } else {
                MessageUtil.showShortToast(this.context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object baseEntry) {
            handleSortResult((BaseEntry) baseEntry);
        }
    }
}
