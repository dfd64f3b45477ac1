/*
 * Shows a shop's snapshot products in a two-column pull-to-refresh grid, fetching them page by
 * page and flattening each product into a title row followed by SKU rows. Callers choose the shop
 * and filter through setShopAndFilter, which restarts at page 1. Pulling down also resets to page
 * 1, while pulling up advances the shared pageParams before loading. Each load runs a
 * SnapshotLoadTask: its background step calls the snapshot-list API, and its onSuccess replaces
 * the adapter data for page 1 or appends to it for later pages. The grid's span lookup reads each
 * row's singleRow flag, which buildMergeList derives from the GBK length of SKU texts, so a row
 * either fills both columns or shares a grid row with a neighbour.
 */
package com.evrinor.web.widget.ptrlistview.priceshare;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.com.talrolor.core.adapter.snapshot.SnapshotProductMergeAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshare.SkuInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotWithSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.widget.EmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SnapshotProductPtrListView extends LinearLayout {

    RecyclerView recyclerView;

    /**
     * Shared paging state. The pull handlers change pageIndex before a load, and the load task
     * reads it both for the request and in onSuccess to choose between replacing and appending
     * rows. pageSize is fixed at 20 by initPageParams.
     */
    protected ListPageParams pageParams;

    /**
     * Must be set through setShopAndFilter before any load, since the background request reads its
     * shop id.
     */
    private SubscribeShopInfo shopInfo;

    /**
     * Optional. It is called on every response with status "1", before the list is updated,
     * including an empty first page.
     */
    DataLoadListener listener;

    /**
     * Child 0 shows the list, and child 1 is shown instead when the first page has nothing to
     * display.
     */
    ViewFlipper viewFlipper;
    EmptyView emptyView;
    PtrClassicFrameLayout ptrLayout;
    SnapshotProductMergeAdapter adapter;

    /**
     * Optional filter. When it is null, the category, tags, min price and max price arguments of
     * the request are sent as empty strings.
     */
    PriceProductSelDateEvent selDateEvent;

    public SnapshotProductPtrListView(Context context) {
        super(context);

        initView(null);
    }

    public SnapshotProductPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public SnapshotProductPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    public DataLoadListener getListener() {
        return listener;
    }

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Setting a new shop or filter always restarts at page 1, so the first response replaces the
     * old rows instead of being appended to them.
     */
    public void setShopAndFilter(SubscribeShopInfo shopInfo, PriceProductSelDateEvent selDateEvent) {
        this.shopInfo = shopInfo;
        this.selDateEvent = selDateEvent;
        pageParams.setPageIndex(1);
        loadData(true);
    }

    /**
     * Inflates the shared layout, tunes the pull behaviour and wires the handlers. pageParams is
     * created last, which works because the handlers only read it when a pull happens later.
     */
    protected void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_base_ptrview, this);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
        emptyView = (EmptyView) this.findViewById(R.id.emptyView);
        ptrLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_layout);

        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.disableWhenHorizontalMove(true);

        ptrLayout.setPtrHandler(new PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // Advances the page first, so the task requests the next page and onSuccess
                // appends its rows.
                pageParams.setPageIndex(pageParams.getPageIndex() + 1);

                loadData(false);
            }

            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load-more is offered only when the RecyclerView is scrolled to its bottom.
                return PtrLoadMoreHandler.isContentAtBottom(recyclerView);
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // This callback resets the page index to 1 and reloads from the first page.
                pageParams.setPageIndex(1);
                loadData(false);
            }
        });

        // Starts with no data. The adapter is attached to the RecyclerView only when a first page
        // arrives that yields rows.
        adapter = new SnapshotProductMergeAdapter(getContext(), null);
        adapter.setShowCategory(true);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows and wide SKU rows span both columns. Other SKU rows take one column
                // each, so two of them share a grid row. Positions index the same list that
                // buildMergeList produced.
                SnapshotWithSkuMergeInfo info = adapter.getDatas().get(position);
                return info.getSingleRow() ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(manager);


        com.talrelor.library.ScreenUtils.init(getContext());

        initPageParams();

    }

    private void initPageParams() {
        this.pageParams = new ListPageParams();
        this.pageParams.setPageIndex(1);
        this.pageParams.setPageSize(20);
    }

    /**
     * 计算文本长度
     */
    private int getSkuTextLength(SkuInfo skuInfo) {
        // Width is counted in GBK bytes, so a Chinese character counts 2 and an ASCII letter
        // counts 1; null info or empty text gives 0. Example: text "AB" with 2 tags gives 2 + 2*4
        // = 10.
        int width = 0;
        if (skuInfo == null || TextUtils.isEmpty(skuInfo.getText())) {
            return 0;
        } else {
            String text = skuInfo.getText();
            try {
                width = text.getBytes("GBK").length;

                //每个标签额外计4个长度
                if (skuInfo.getSkuTagsList() != null && skuInfo.getSkuTagsList().size() > 0) {
                    int tagLength = skuInfo.getSkuTagsList().size() * 4;
                    width += tagLength;
                }
                System.out.println("GBK length " + width + "|" + text.length() + "|" + text);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If GBK is unsupported, the width falls back to the character count and tags add
                // nothing.
                width = skuInfo.getText().length();
            }
        }

        return width;
    }

    /**
     * Rows come out in product order: one full-width title row (showType 0) per named product,
     * then one row (showType 1) per SKU. A product with an empty name is dropped together with its
     * SKUs.
     */
    private ArrayList<SnapshotWithSkuMergeInfo> buildMergeList(ArrayList<SnapshotInfo> nodes) {
        ArrayList<SnapshotWithSkuMergeInfo> dataList = new ArrayList<SnapshotWithSkuMergeInfo>();

        for (SnapshotInfo productInfo : nodes) {
            //标题数据
            if (TextUtils.isEmpty(productInfo.getProductName())) {
                continue;
            }

            SnapshotWithSkuMergeInfo titleMergerInfo = buildMergeInfo(productInfo, null);
            titleMergerInfo.setShowType(0);
            titleMergerInfo.setSingleRow(true);
            dataList.add(titleMergerInfo);

            // A product with no SKU list keeps only its title row.
            if (productInfo.getSkus() == null) {
                continue;
            }

            //only one sku + empty describe
            if (productInfo.getSkus().size() == 1 && TextUtils.isEmpty(productInfo.getSkus().get(0).getText())) {
                titleMergerInfo.setSkuInfo(productInfo.getSkus().get(0));
                continue;
            }

            int index = 0;
            // isSingleLevel is true when the next SKU row would start a new grid row at the left
            // column. It flips after each half-width row, so half-width SKUs pair up.
            boolean isSingleLevel = true;
            for (SkuInfo skuInfo : productInfo.getSkus()) {
                SnapshotWithSkuMergeInfo skuMergeInfo = buildMergeInfo(productInfo, skuInfo);
                skuMergeInfo.setShowType(1);
                dataList.add(skuMergeInfo);


                // A single SKU that has text always takes a full row.
                if (productInfo.getSkus().size() == 1) {
                    skuMergeInfo.setSingleRow(true);
                } else {
                    int length = getSkuTextLength(skuMergeInfo.getSkuInfo());
                    //下一个SKU的宽度
                    int nextWidth = 0;
                    //判断有无下一个
                    if (index + 1 < productInfo.getSkus().size()
                            ) {
                        nextWidth = getSkuTextLength(productInfo.getSkus().get(index + 1));
                    }


                    //超过12个长度（GBK下汉字算2个）时独占一行
                    if ((isSingleLevel && length > 12) || (isSingleLevel && nextWidth > 12)) {
                        skuMergeInfo.setSingleRow(true);
                        isSingleLevel = true;
                    } else {
                        isSingleLevel = !isSingleLevel;
                        skuMergeInfo.setSingleRow(false);
                    }
                }

                index += 1;
            }
        }

        return dataList;
    }

    private SnapshotWithSkuMergeInfo buildMergeInfo(SnapshotInfo productInfo, SkuInfo skuInfo) {
        SnapshotWithSkuMergeInfo mergeInfo = new SnapshotWithSkuMergeInfo();
        mergeInfo.setSnapshotInfo(productInfo);
        mergeInfo.setSkuInfo(skuInfo);
        return mergeInfo;
    }

    private void loadData(boolean clearData) {
        // clearData reaches LoadingTask as its showMessage argument. Whether rows are replaced or
        // appended is decided by the page index in onSuccess, not by this flag. Each call creates
        // a new cached thread pool for its task.
        SnapshotLoadTask task = new SnapshotLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, clearData);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class SnapshotLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<SnapshotInfo>>> {

        public SnapshotLoadTask(Context context, int msgResId, int failedMsgId, boolean showMessage) {
            super(context, msgResId, failedMsgId, showMessage);
        }

        @Override
        public BaseEntry<ArrayList<SnapshotInfo>> doInBackground(Void[] args) {
            PriceShareApi apiImpl = new CategoryApiImpl();

            // Any exception from the request is caught and logged, and the task then returns null
            // instead of an entry.
            try {
                BaseEntry<ArrayList<SnapshotInfo>> result = apiImpl.getSnapshotList(
                        shopInfo.getShopId(),
                        pageParams.getPageIndex()+"",
                        pageParams.getPageSize()+"",
                        selDateEvent!=null?selDateEvent.getCategoryGuid():"",
                        "",
                        selDateEvent!=null?selDateEvent.getTags():"",
                        selDateEvent!=null?selDateEvent.getMinPrice():"",
                        selDateEvent!=null?selDateEvent.getMaxPrice():"",
                        "");

                return result;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SnapshotInfo>> result) {
            // Status "1" marks success. Any other status shows the server message as a toast
            // instead.
            if (result.getStatus().equals("1")) {
                if(listener!=null){
                    listener.onDataLoaded();
                }

                // An empty first page switches to child 1 and leaves the adapter's old data in
                // place.
                if (pageParams.getPageIndex() == 1 && (result.getData() == null || result.getData().size() == 0)) {
                    viewFlipper.setDisplayedChild(1);

                    return;
                }

                viewFlipper.setDisplayedChild(0);


                // Later pages append to the existing rows. Page 1, or an adapter that has no data
                // yet, replaces them.
                if (pageParams.getPageIndex() != 1 && adapter.getDatas() != null) {
                    adapter.getDatas().addAll(buildMergeList(result.getData()));
                    adapter.notifyDataSetChanged();
                } else {
                    ArrayList<SnapshotWithSkuMergeInfo> items = buildMergeList(result.getData());
                    // If every product lacks a name, the row list can be empty even though data is
                    // not, and child 1 is shown as well.
                    if (items.size() == 0) {
                        viewFlipper.setDisplayedChild(1);
                    } else {
                        adapter.setDatas(buildMergeList(result.getData()));
                        recyclerView.setAdapter(adapter);
                    }
                }
            } else {
                // A failed later page steps the index back, so the next load asks for it again.
                if (pageParams.getPageIndex() > 1) {
                    pageParams.setPageIndex(pageParams.getPageIndex() - 1);
                }
                MessageUtil.showShortToast(this.context, result.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<SnapshotInfo>> data) {
            // When the pull layout is refreshing, its header is closed 100 ms later on the main
            // thread's handler.
            if (ptrLayout.isRefreshing()) {
                //延迟0.1秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 100);
            }

            super.onPostExecute(data);
        }
    }

    /**
     * Lets a host react when a successful response arrives.
     */
    public static interface DataLoadListener{
        void onDataLoaded();
    }
}
