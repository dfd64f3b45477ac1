/*
 * Shows keyword search results over one shop's snapshot products in a vertical list by plugging an
 * adapter, a layout manager and a data request into BasePtrRecyclerView. search stores the shop
 * and keyword. An empty keyword clears the list; any other keyword is handed to the adapter
 * together with the shop id, and a refresh starts. requestData calls the snapshot search API and
 * turns each product into a title row followed by SKU rows, copying the response status and
 * message into a new entry.
 */
package com.evrinor.web.widget.ptrlistview.priceshare;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.talrolor.lib.adapter.priceshare.SearchProductAdapter;
import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshare.SearchProductInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SearchProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SkuInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.widget.recyclerview.BasePtrRecyclerView;

import java.util.ArrayList;

public class SnapshotSearchMergePtrListView extends BasePtrRecyclerView<SearchProductSkuMergeInfo> {
    private SubscribeShopInfo shopInfo;
    /**
     * Read by requestData and set only by search.
     */
    String kw;

    public SnapshotSearchMergePtrListView(Context context) {
        super(context);
    }

    public SnapshotSearchMergePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotSearchMergePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected BaseRecyclerAdapter<SearchProductSkuMergeInfo, RecyclerView.ViewHolder> getAdapter() {
        return new SearchProductAdapter(getContext(), null);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        return layoutManager;
    }

    public void search(SubscribeShopInfo shopInfo, String kw) {
        this.shopInfo = shopInfo;
        this.kw = kw;


        // A null or empty keyword makes no request: it shows child 0 and sets an empty list.
        // shopInfo is stored either way.
        if (kw == null || kw.equals("")) {
            viewFlipper.setDisplayedChild(0);
            this.adapter.setDatas(new ArrayList<SearchProductSkuMergeInfo>());
        } else {
            ((SearchProductAdapter) this.adapter).setKeyword(kw);
            ((SearchProductAdapter) this.adapter).setShopId(shopInfo.getShopId());
            // The casts assume the adapter field holds the SearchProductAdapter built by
            // getAdapter. shopInfo must be non-null on this branch.
            this.refresh(false);
        }
    }

    /**
     * Produces the same row shape as the snapshot grid: a title row (showType 0) per named
     * product, then a showType 1 row per SKU, with a lone text-less SKU folded into the title row.
     * No widths are computed, since the list has a single column.
     */
    private ArrayList<SearchProductSkuMergeInfo> buildMergeList(ArrayList<SearchProductInfo> nodes) {
        ArrayList<SearchProductSkuMergeInfo> dataList = new ArrayList<SearchProductSkuMergeInfo>();
        for (SearchProductInfo productInfo : nodes) {
            //标题数据

            if (TextUtils.isEmpty(productInfo.getProductName())) {
                continue;
            }
            SearchProductSkuMergeInfo titleMergerInfo = buildMergeInfo(productInfo.getPGuid(), productInfo.getPId(), productInfo.getProductName(), productInfo.getCategory(), null);
            titleMergerInfo.setShowType(0);
            dataList.add(titleMergerInfo);

            if (productInfo.getSkus() == null) {
                continue;
            }
            //only one sku + empty describe
            if (productInfo.getSkus().size() == 1 && productInfo.getSkus().get(0).getText().equals("")) {
                titleMergerInfo.setSkuInfo(productInfo.getSkus().get(0));
                continue;
            }

            for (SkuInfo skuInfo : productInfo.getSkus()) {
                SearchProductSkuMergeInfo skuMergeInfo = buildMergeInfo(productInfo.getPGuid(), productInfo.getPId(), productInfo.getProductName(), productInfo.getCategory(), skuInfo);
                skuMergeInfo.setShowType(1);
                dataList.add(skuMergeInfo);
            }
        }
        return dataList;
    }

    /**
     * Each row receives the product's guid, id, name and category directly, so the title row and
     * the SKU rows of one product carry the same values.
     */
    private SearchProductSkuMergeInfo buildMergeInfo(String pGuid, String pId, String productName, String category, SkuInfo skuInfo) {
        SearchProductSkuMergeInfo mergeInfo = new SearchProductSkuMergeInfo();
        mergeInfo.setPGuid(pGuid);
        mergeInfo.setProductName(productName);
        mergeInfo.setCategory(category);
        mergeInfo.setPId(pId);
        mergeInfo.setSkuInfo(skuInfo);
        return mergeInfo;
    }

    @Override
    protected BaseEntry<ArrayList<SearchProductSkuMergeInfo>> requestData() {
        PriceShareApi apiImpl = new CategoryApiImpl();
        try {
            // The request carries only the shop id and the keyword; no page index or page size is
            // sent.
            BaseEntry<ArrayList<SearchProductInfo>> result = apiImpl.searchSnapshotProducts(shopInfo.getShopId(), kw);
            BaseEntry<ArrayList<SearchProductSkuMergeInfo>> entry = new BaseEntry<ArrayList<SearchProductSkuMergeInfo>>();
            entry.setMsg(result.getMsg());
            entry.setStatus(result.getStatus());
            // Rows are built only for status "1". Otherwise the entry holds the status and message
            // but no data.
            if (result.getStatus().equals("1")) {
                entry.setData(buildMergeList(result.getData()));
            }
            return entry;
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
