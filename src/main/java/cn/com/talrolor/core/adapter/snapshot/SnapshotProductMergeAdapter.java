package cn.com.talrolor.core.adapter.snapshot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.ui.touch.DragStartListener;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceshare.SkuInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotWithSkuMergeInfo;
import com.evrinor.web.util.NumberFormatUtil;

/**
 * Rows of a subscribed shop's snapshot: a product row (with its category when shown), then one row
 * per SKU with its lowest price; a product of one SKU without text shows that price on its own row.
 */
public class SnapshotProductMergeAdapter extends BaseRecyclerAdapter<SnapshotWithSkuMergeInfo, RecyclerView.ViewHolder> {

    /**
     * When true, product rows also show their category.
     */
    private Boolean showCategory = false;
    private String shopId;

    public SnapshotProductMergeAdapter(Context context, DragStartListener dragStartListener) {
        super(context);
    }

    public void setShowCategory(Boolean showCategory) {
        this.showCategory = showCategory;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public int getItemViewType(int position) {
        // The show type is the view type, so SKU rows and product rows each get their own holder
        // pool and never swap layouts.
        return datas.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_SKU_LAYOUT gets the product layout.
        return createRow(context, parent, viewType == SnapshotWithSkuMergeInfo.TYPE_SKU_LAYOUT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SnapshotWithSkuMergeInfo item = datas.get(position);
        // Uses the same show type as getItemViewType, so the binder always matches the holder's
        // layout.
        if (item.getShowType() == SnapshotWithSkuMergeInfo.TYPE_SKU_LAYOUT) {
            bindSku(holder.itemView, item.getSkuInfo());
        } else {
            SnapshotInfo snapshot = item.getSnapshotInfo();
            // The product row also gets the item's SKU; a null SKU hides the row's price.
            bindProduct(holder.itemView, snapshot.getProductName(), showCategory ? snapshot.getCategory() : null, item.getSkuInfo());
        }
    }

    /** A SKU row or a product row of a snapshot's list. */
    public static RecyclerView.ViewHolder createRow(Context context, ViewGroup parent, boolean skuRow) {
        // Static and stateless, so any adapter can build these rows.
        View view = LayoutInflater.from(context).inflate(skuRow
                ? R.layout.listview_item_snapshot_sku : R.layout.listview_item_snapshot_product, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** A SKU row: its text and its lowest price ("询价", ask, when it has none). */
    public static void bindSku(View row, SkuInfo sku) {
        ((TextView) row.findViewById(R.id.skuTextView)).setText(sku.getText());
        ((TextView) row.findViewById(R.id.skuPriceView)).setText(sku.getMinPrice() == 0 ? "询价" : "¥ " + NumberFormatUtil.formatDecimal(sku.getMinPrice()));
    }

    /**
     * A product row: its name, its category where one is given, and the price of the one SKU
     * without text that the row stands for where there is one.
     */
    public static void bindProduct(View row, String productName, String category, SkuInfo mergedSku) {
        ((TextView) row.findViewById(R.id.productNameView)).setText(productName);
        TextView categoryView = (TextView) row.findViewById(R.id.categoryNameView);
        // A null or empty category hides the view.
        categoryView.setVisibility(TextUtils.isEmpty(category) ? View.GONE : View.VISIBLE);
        categoryView.setText(category);
        TextView priceView = (TextView) row.findViewById(R.id.skuPriceView);
        // With no merged SKU, the price is hidden and its text cleared, so a recycled row never
        // keeps an old price.
        priceView.setVisibility(mergedSku == null ? View.GONE : View.VISIBLE);
        // Same rule as bindSku: a min price of exactly 0 shows the ask text instead of a price.
        priceView.setText(mergedSku == null ? null : mergedSku.getMinPrice() == 0 ? "询价" : "¥ " + NumberFormatUtil.formatDecimal(mergedSku.getMinPrice()));
    }
}
