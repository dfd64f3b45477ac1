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
 * per SKU with its lowest price.
 */
public class SnapshotProductMergeAdapter extends BaseRecyclerAdapter<SnapshotWithSkuMergeInfo, RecyclerView.ViewHolder> {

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
        return datas.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == SnapshotWithSkuMergeInfo.TYPE_SKU_LAYOUT
                ? R.layout.listview_item_snapshot_sku : R.layout.listview_item_snapshot_product, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SnapshotWithSkuMergeInfo item = datas.get(position);
        if (item.getShowType() == SnapshotWithSkuMergeInfo.TYPE_SKU_LAYOUT) {
            SkuInfo sku = item.getSkuInfo();
            ((TextView) holder.itemView.findViewById(R.id.skuTextView)).setText(sku.getText());
            ((TextView) holder.itemView.findViewById(R.id.skuPriceView)).setText(sku.getMinPrice() == 0 ? "询价" : "¥ " + NumberFormatUtil.formatDecimal(sku.getMinPrice()));
        } else {
            SnapshotInfo snapshot = item.getSnapshotInfo();
            ((TextView) holder.itemView.findViewById(R.id.productNameView)).setText(snapshot.getProductName());
            TextView categoryView = (TextView) holder.itemView.findViewById(R.id.categoryNameView);
            categoryView.setVisibility(showCategory && !TextUtils.isEmpty(snapshot.getCategory()) ? View.VISIBLE : View.GONE);
            categoryView.setText(snapshot.getCategory());
        }
    }
}
