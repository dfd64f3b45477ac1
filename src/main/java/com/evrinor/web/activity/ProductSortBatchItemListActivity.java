/*
 * Lists a shop's products in one of two modes chosen by the launching intent: reordering by drag
 * when opType is 2, or batch selection for deleting or changing shelf status otherwise. start()
 * packs dataType and opType into the intent, and initViews reads them back, wires the list, touch
 * helper and pull layout, and shows the bar for the mode. onResume then loads page one filtered by
 * dataType. Loading, saving the order, batch delete and batch status change each run as a
 * LoadingTask subclass that calls ApiServiceImpl in the background. Completed loads update the
 * shared products list, listParams paging state and pageInfo, and every successful write ends in a
 * dialog that closes the screen.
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

import cn.com.shared.ui.adapter.ProductAdapter;
import cn.com.shared.ui.adapter.ProductItemAdapter;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.talrolor.ui.touch.DragStartListener;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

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
import com.evrinor.web.widget.ShareDialog4;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements DragStartListener so that rows in the adapter can hand a view holder to this
 * activity, which passes it on to touchHelper in onStartDrag.
 */
public class ProductSortBatchItemListActivity extends BaseActivity implements DragStartListener {
    private MessageDialog dialog;
    /**
     * Paging and filter state shared by every load. Page size is fixed at 100 in initViews and
     * status is set from dataType in onResume. pageIndex is advanced by load-more, stepped back by
     * onNoResult and reset to 1 by every reload.
     */
    private GetProductListParams listParams;
    private ProductItemAdapter adapter;
    /**
     * Paging data from the last successful load. It is null until a load succeeds and is read only
     * by the batch-delete prompt, which compares its total with the size of the selection.
     */
    private PageInfo pageInfo;

    private CustomButtonTop titleBar;
    private View emptyLayout;
    private View menuLayout;
    RecyclerView productList;
    /**
     * Created once in initViews, then attached to or detached from productList as the mode and the
     * load results change.
     */
    private ItemTouchHelper touchHelper;
    private View saveSortView;
    private View cancelSortView;
    private View sortLayout;

    private View batchButtonLayout;

    private TextView batchActionText;
    private View deleteBatchView;
    private View shelvesBatchView;
    private View cancelShelvesView;

    /**
     * Backing list handed to the adapter. It is cleared and appended in place, each time followed
     * by notifyDataSetChanged, and is never replaced by a new list.
     */
    private List<ProductInfo> products;
    private ProductActionDialog deleteDialog;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * False while a row is being dragged. While it is false, both checkCanRefresh and
     * checkCanLoadMore return false, so no pull gesture can start in the middle of a drag.
     */
    private boolean refreshEnabled;

    /**
     * Product status to list, defaulting to 1. It also picks the batch button label and the
     * direction of the batch shelf change: 1 sends "-1", and any other value sends "1".
     */
    private int dataType = 1;
    /**
     * Screen mode. A value of 2 means sorting with the drag helper attached, and any other value
     * means batch selection; it is also passed to adapter.setMode after each successful load.
     */
    private int opType = 1;
    /**
     * The activity itself, used as the Context inside anonymous listeners; tag labels log lines
     * with the simple class name.
     */
    private Activity activity = this;
    private String tag = this.getClass().getSimpleName();

    public ProductSortBatchItemListActivity() {
        refreshEnabled = true;
    }

    /**
     * Puts the two mode values into the intent extras, and initViews reads them back with 1 as the
     * default for each one.
     */
    public static void start(Context context, int dataType, int opType) {
        Intent starter = new Intent();
        starter.setClass(context, ProductSortBatchItemListActivity.class);
        starter.putExtra("tag_datatype", dataType);
        starter.putExtra("tag_optype", opType);
        context.startActivity(starter);
    }

    /**
     * Sets the batch label for the current dataType and hides the empty view until the result
     * arrives, then runs the load. showDialog is false for pull refresh and load-more, where the
     * pull header is the progress indicator.
     */
    private void loadProducts(GetProductListParams param, boolean showDialog) {
        if (dataType == 1) {
            batchActionText.setText("批量下架");
        } else {
            batchActionText.setText("批量上架");
        }
        emptyLayout.setVisibility(View.GONE);
        new ProductSortBatchItemListActivity.LoadProductsTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, showDialog).execute(param);
    }

    /**
     * Finds views, reads the mode extras, creates listParams and products, and configures the list
     * and the pull layout. It must run before onResume's first load, because that load uses
     * listParams and products.
     */
    private void initViews() {
        batchButtonLayout = findViewById(R.id.batch_buttonLayout);

        deleteBatchView = findViewById(R.id.on_del_batch);
        shelvesBatchView = findViewById(R.id.on_shelves_batch);
        cancelShelvesView = findViewById(R.id.cancel_batch_shelves);
        menuLayout = findViewById(R.id.menu_layout);
        sortLayout = findViewById(R.id.batch_sortLayout);
        saveSortView = findViewById(R.id.saveSortView);
        cancelSortView = findViewById(R.id.cancelSortView);
        batchActionText = (TextView) findViewById(R.id.batch_onunshelves_textview);

        dataType = this.getIntent().getIntExtra("tag_datatype", 1);
        opType = this.getIntent().getIntExtra("tag_optype", 1);

        productList = (RecyclerView) this.findViewById(R.id.lv_products);

        titleBar = (CustomButtonTop) this.findViewById(R.id.title_bar);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.empty_layout);
        refreshLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_product_list);

        this.products = new ArrayList<>();
        this.listParams = new GetProductListParams();
        // Each request asks for up to 100 products; load-more moves to the next page index from
        // here.
        listParams.setPageSize(100);

        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(200);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        adapter = new ProductItemAdapter(this, this, products);
        productList.setHasFixedSize(true);
        productList.setAdapter(adapter);
        productList.setLayoutManager(new LinearLayoutManager(this));

        // The touch helper is built in every mode, but initMode attaches it to the list only for
        // sorting. hideSortLayout and hideBatchLayout detach it again, and a later load that
        // returns products runs initMode again.
        ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(touchCallback);

        // initMode needs touchHelper and the views found above, so it runs after both exist.
        // bindListeners also relies on the adapter and refreshLayout being ready.
        initMode();
        bindListeners();
    }

    /**
     * Sets the title and shows the action bar for the mode. It only makes bars visible and never
     * hides the other one, and LoadProductsTask calls it again after each load that returns rows.
     */
    private void initMode() {
        titleBar.setTopButtonText("取消");
        if (opType == 2) {
            titleBar.setTitle("商品排序");
            touchHelper.attachToRecyclerView(productList);
            sortLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle("商品批量");
            touchHelper.attachToRecyclerView(null);
            batchButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the adapter back in mode 0, detaches dragging and hides the sort bar. The empty-page
     * path of LoadProductsTask uses it together with hideBatchLayout.
     */
    private void hideSortLayout() {
        adapter.setMode(0);
        touchHelper.attachToRecyclerView(null);
        sortLayout.setVisibility(View.GONE);
    }

    /**
     * Batch counterpart of hideSortLayout: it resets the adapter mode, detaches dragging and hides
     * the batch buttons.
     */
    private void hideBatchLayout() {
        adapter.setMode(0);
        touchHelper.attachToRecyclerView(null);
        batchButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Starts over from page one with the loading dialog. The adapter shares products, so it is
     * notified right after the clear and before the new rows arrive.
     */
    private void reloadProducts() {
        listParams.setPageIndex(1);
        products.clear();
        adapter.notifyDataSetChanged();
        loadProducts(listParams, true);
    }

    /**
     * Shown after a successful batch save, delete or status change. Its button dismisses the
     * dialog and finishes the activity, so the list is not reloaded afterwards.
     */
    private void showResultDialog() {
        final MessageDialog confirm = new MessageDialog(activity);
        confirm.setButtons("提示", "操作成功", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                finish();
            }
        }, null);
        confirm.show();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    protected void bindListeners() {
        productList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Despite its name, this holds the pixel top of the first attached child, not an
                // adapter position. Pull refresh stays enabled only while that top is zero or
                // more; for example, a child scrolled 30 px up gives -30 and disables the pull
                // layout.
                int firstVisibleItemPosition = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topView = recyclerView.getChildAt(0);//获取可视范围内的第一个view
                    firstVisibleItemPosition = topView.getTop();
                }
                refreshLayout.setEnabled(firstVisibleItemPosition >= 0);
            }
        });

        saveSortView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sort bar is hidden before the request. The adapter's current order, as
                // changed by drags, becomes the list of product ids sent to sortProducts.
                sortLayout.setVisibility(View.GONE);
                List<ProductInfo> list = adapter.getItems();
                ArrayList<String> prodGuids = new ArrayList<>();
                for (ProductInfo item : list) {
                    prodGuids.add(item.getProGuid());
                }
                // Each write task runs on a newly created cached thread pool instead of a shared
                // executor.
                new SaveSortTask(ProductSortBatchItemListActivity.this, R.string.load_default_msg,
                        R.string.load_default_failed_msg).executeTaskOnExecutor(
                        Executors.newCachedThreadPool(), prodGuids);
            }
        });

        cancelSortView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Drag start and end from the adapter's rows toggle refreshEnabled, which gates the pull
        // handler below.
        adapter.setOnDragStateListener(new ProductItemAdapter.ItemViewHolder.OnDragStateListener() {
            @Override
            public void onDragStart() {
                refreshEnabled = false;
            }

            @Override
            public void onDragEnd() {
                refreshEnabled = true;
            }
        });

        // Both of these listeners only print and return false, so drag and long-click events are
        // not consumed here.
        productList.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                System.out.println("event:" + dragEvent.toString());
                return false;
            }
        });

        productList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                System.out.println("onLongClick:" + view.toString());
                return false;
            }
        });

        deleteBatchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null result from getSelectedIds stands for no selection and gets a toast. A
                // non-null list goes on to the confirmation dialog.
                if (adapter.getSelectedIds() == null) {
                    MessageUtil.showShortToast(ProductSortBatchItemListActivity.this, "请选择商品");
                } else {
                    String msg;

                    // The stronger warning is used only when a page total is known, the selection
                    // count equals that total, dataType is 1 and the shop's merchant type is "1",
                    // for example a total of 5 with 5 selected. Every other case gets the plain
                    // confirmation text.
                    if (pageInfo != null)
                        if (pageInfo.getTotal() == adapter.getSelectedIds().size() && dataType == 1 && WebApplication.getInstance().getShopInfo().getMerchantType().equals("1")) {
                            msg = "上架商品至少保留一件，如删除则进行初始化";
                        } else {
                            msg = "确认批量删除吗?";
                        }
                    else {
                        msg = "确认批量删除吗?";
                    }

                    dialog = new MessageDialog(ProductSortBatchItemListActivity.this);
                    dialog.setButtons("提示", msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected id list becomes the task argument, and the dialog is
                            // dismissed as soon as the request starts.
                            new DeleteProductsTask(ProductSortBatchItemListActivity.this, R.string.load_default_msg,
                                    R.string.load_default_failed_msg).executeTaskOnExecutor(
                                    Executors.newCachedThreadPool(), (ArrayList<String>) adapter.getSelectedIds());
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        shelvesBatchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getSelectedIds() == null) {
                    MessageUtil.showShortToast(ProductSortBatchItemListActivity.this, "请选择商品");
                } else {
                    String msg = "";
                    if (dataType == 1) {
                        msg = "确认批量下架吗?";
                    } else {
                        msg = "确认批量上架吗？";
                    }

                    dialog = new MessageDialog(ProductSortBatchItemListActivity.this);
                    dialog.setButtons("提示", msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A listing status of 1 sends "-1" and any other status sends "1", so
                            // the batch moves the selected products to the other state.
                            new ProductSortBatchItemListActivity.ShelveProductsTask(ProductSortBatchItemListActivity.this, R.string.load_default_msg,
                                    R.string.load_default_failed_msg, dataType == 1 ? "-1" : "1").executeTaskOnExecutor(
                                    Executors.newCachedThreadPool(), (ArrayList<String>) adapter.getSelectedIds());
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        cancelShelvesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sharing needs at least one row in the adapter. The share dialog takes the shop name and
        // the products URL from the application's shop info.
        titleBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getItemCount() < 1) {
                    MessageUtil.showShortToast(activity, "您还未发布商品");
                } else {
                    String shopName = WebApplication.getInstance().getShopInfo().getShopName();
                    ShareDialog4 shareDialog1 = new ShareDialog4(activity, shopName + "商店分享", "商店分享", WebApplication.getInstance().getShopInfo().getProductsUrl());
                    shareDialog1.showDialog();
                }
            }
        });

        // Performs the same steps as reloadProducts: back to page one, clear the rows, then load
        // with the dialog.
        adapter.setOnStatusChangeListener(new ProductAdapter.OnStatusChangeListener() {

            @Override
            public void onStatusChange(int position) {
                listParams.setPageIndex(1);
                products.clear();
                adapter.notifyDataSetChanged();
                loadProducts(listParams, true);
            }
        });

        // Also mirrors reloadProducts, triggered when the adapter reports that a row's data has
        // changed.
        adapter.setOnDataChangeListener(new ProductAdapter.OnDataChangeListener() {

            @Override
            public void onDataChange(int position) {
                listParams.setPageIndex(1);
                products.clear();
                adapter.notifyDataSetChanged();
                loadProducts(listParams, true);
            }
        });

        // A row's menu opens an action dialog for that product. onDelete hands the product to
        // ProductDeleter, and onChanged reloads the list from page one.
        adapter.setOnItemMenuListener(new ProductAdapter.OnItemMenuListener() {

            @Override
            public void onItemMenu(ProductInfo info) {
                deleteDialog = new ProductActionDialog(ProductSortBatchItemListActivity.this, info, "确认删除吗?");
                deleteDialog.setProductActionListener(new ProductActionDialog.ProductActionListener() {

                    @Override
                    public void onDelete(ProductInfo info) {
                        new ProductDeleter(ProductSortBatchItemListActivity.this, info).delete();
                    }

                    @Override
                    public void onChanged(ProductInfo info) {
                        reloadProducts();
                    }
                });
                deleteDialog.showDialog();
            }

        });

        titleBar.getmImageBtn2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddProductActivity.start(activity);
            }
        });

        // onLoadMore() loads the next page and appends it without a dialog. checkCanLoadMore() allows
        // that gesture only when the list is non-empty and no drag is running.
        refreshLayout.setPtrHandler(new PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // start loading more
                listParams.setPageIndex(listParams.getPageIndex() + 1);
                loadProducts(listParams, false);
            }


            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                if (adapter.getItemCount() != 0 && refreshEnabled) {
                    return super.checkCanLoadMore(frame, content, header);
                } else {
                    return false;
                }
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Refresh keeps the status filter and restarts from page one without the loading
                // dialog.
                products.clear();
                adapter.notifyDataSetChanged();
                listParams.setPageIndex(1);
                loadProducts(listParams, false);
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
                return refreshEnabled;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving whenever the adapter has a selection or an edited
        // order. With neither, the back press behaves as usual.
        if (adapter.getSelectedIds() != null || adapter.isEdited()) {
            final MessageDialog confirm = new MessageDialog(ProductSortBatchItemListActivity.this);
            confirm.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                }
            });
            confirm.show();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to follow setContentView because it looks up views in this layout.
        this.setContentView(R.layout.activity_product_sortbatch_list);
        this.setSlidable(false);
        this.initViews();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to the screen, so each return reloads page
        // one with dataType as the status. listParams already exists here because initViews
        // created it.
        super.onResume();
        if (products != null) {
            products.clear();
            adapter.notifyDataSetChanged();
        }
        listParams.setStatus(dataType);
        listParams.setPageIndex(1);
        loadProducts(listParams, true);
    }


    private class LoadProductsTask extends LoadingTask<GetProductListParams, BaseEntry<List<ProductInfo>>> {

        public LoadProductsTask(Context context, int loadMsgId, int failedMsgId, boolean showDialog) {
            super(context, loadMsgId, failedMsgId, showDialog);
        }

        @Override
        public BaseEntry<List<ProductInfo>> doInBackground(GetProductListParams... params) {
            ApiService service = new ApiServiceImpl();
            try {
                // Any failure is logged and turned into a null result. LoadingTask then shows the
                // failure toast and calls onNoResult.
                return service.getProductList(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<List<ProductInfo>> result) {
            Log.i(tag, "doStuffWithResult: " + result);
            // The pull header closes for both refresh and load-more, whatever the status. Only
            // status "1" counts as success; on any other status the server message is shown and
            // the rows and empty view are left untouched.
            refreshLayout.refreshComplete();
            if (result != null && result.getStatus().equals("1")) {
                pageInfo = result.getPage();
                // An empty first page means there are no products at all. In that case the empty
                // view is shown, both action bars are hidden and dragging is detached; once a load
                // returns products, initMode shows the bar of the screen's mode again.
                if (result != null && result.getData().size() == 0 && listParams.getPageIndex() == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    batchButtonLayout.setVisibility(View.GONE);
                    sortLayout.setVisibility(View.GONE);
                    hideSortLayout();
                    hideBatchLayout();
                    products.clear();
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    initMode();
                }

                // An empty later page leaves the existing rows in place and only shows the no-more
                // toast. pageIndex stays at the page that came back empty.
                if (result != null && result.getData().size() == 0 && listParams.getPageIndex() > 1) {
                    MessageUtil.showShortToast(activity, "没有更多了");
                }

                // New rows are appended, so load-more grows the list, while refreshes and reloads
                // depend on the clear done before they load.
                products.addAll(result.getData());

                // The mode is reset to opType on every success, including the empty case, where
                // hideSortLayout and hideBatchLayout had just set it to 0.
                adapter.setMode(opType);
                adapter.notifyDataSetChanged();
            } else {
                MessageUtil.showShortToast(activity, result.getMsg());
                onNoResult();
            }
        }

        /**
         * A failed load closes the pull header, and a failed load-more goes back to the last page
         * that loaded so the next pull asks for the same page again.
         */
        @Override
        public void onNoResult() {
            refreshLayout.refreshComplete();
            if (listParams.getPageIndex() > 1) listParams.setPageIndex(listParams.getPageIndex() - 1);
        }
    }

    /**
     * Sends the whole reordered id list. On status "1" the result dialog closes the screen;
     * otherwise the server message is shown as a toast.
     */
    private class SaveSortTask extends LoadingTask<ArrayList<String>, BaseEntry> {

        public SaveSortTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(ArrayList<String>... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                return apiService.sortProducts(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                showResultDialog();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

    }

    /**
     * Deletes the selected ids in one request and handles the result the same way as SaveSortTask.
     */
    private class DeleteProductsTask extends LoadingTask<ArrayList<String>, BaseEntry> {

        public DeleteProductsTask(Context context, int proressMessageId, int errorMessageId) {
            super(context, proressMessageId, errorMessageId);
        }

        @Override
        public BaseEntry doInBackground(ArrayList<String>... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                return apiService.deleteProductsBatch(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                showResultDialog();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

    }

    /**
     * Changes the status of the selected ids in one request, using the target value chosen by the
     * shelves button.
     */
    private class ShelveProductsTask extends LoadingTask<ArrayList<String>, BaseEntry> {

        /**
         * This default is always replaced, because the only constructor assigns the status it is
         * given.
         */
        String status = "1";

        public ShelveProductsTask(Context context, int proressMessageId, int errorMessageId, String status) {
            super(context, proressMessageId, errorMessageId);
            this.status = status;
        }

        @Override
        public BaseEntry doInBackground(ArrayList<String>... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                return apiService.updateProductStatusBatch(params[0], status);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                showResultDialog();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

    }


}
