/*
 * Shows search results as product rows and SKU rows, with each entry's ShowType choosing the row
 * kind. Building and filling the views is left to static helpers of SnapshotProductMergeAdapter,
 * so these rows look the same as the snapshot list's. This class only maps each entry to the right
 * helper.
 */
package cn.com.talrolor.lib.adapter.priceshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.com.talrolor.core.adapter.snapshot.SnapshotProductMergeAdapter;
import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.ui.touch.DragStartListener;

import com.evrinor.web.model.ResponseModel.priceshare.SearchProductSkuMergeInfo;

/**
 * Search results in a subscribed shop's snapshot: a product row with its category, then its SKU
 * rows with their lowest price; rows as the snapshot's (SnapshotProductMergeAdapter).
 */
public class SearchProductAdapter extends BaseRecyclerAdapter<SearchProductSkuMergeInfo, RecyclerView.ViewHolder> {

    private String keyword;
    private String shopId;

    public SearchProductAdapter(Context context, DragStartListener dragStartListener) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public int getItemViewType(int position) {
        // The ShowType becomes the view type, and both onCreateViewHolder and onBindViewHolder
        // test it against TYPE_SKU_LAYOUT.
        return datas.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The boolean tells the helper to build a SKU row; any other view type gets a product row.
        return SnapshotProductMergeAdapter.createRow(context, parent, viewType == SearchProductSkuMergeInfo.TYPE_SKU_LAYOUT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchProductSkuMergeInfo item = datas.get(position);
        // Tests the entry rather than the holder; both come from the same ShowType, so they agree.
        if (item.getShowType() == SearchProductSkuMergeInfo.TYPE_SKU_LAYOUT) {
            SnapshotProductMergeAdapter.bindSku(holder.itemView, item.getSkuInfo());
        } else {
            // Product rows take the SKU info as well as the product name and category.
            SnapshotProductMergeAdapter.bindProduct(holder.itemView, item.getProductName(), item.getCategory(), item.getSkuInfo());
        }
    }
}
