package cn.com.talrolor.lib.adapter.priceshare;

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

import com.evrinor.web.model.ResponseModel.priceshare.SearchProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SkuInfo;
import com.evrinor.web.util.NumberFormatUtil;

/**
 * Search results in a subscribed shop's snapshot: a product row with its category, then its SKU
 * rows with their lowest price.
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
        return datas.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == SearchProductSkuMergeInfo.TYPE_SKU_LAYOUT
                ? R.layout.listview_item_snapshot_sku : R.layout.listview_item_snapshot_product, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchProductSkuMergeInfo item = datas.get(position);
        if (item.getShowType() == SearchProductSkuMergeInfo.TYPE_SKU_LAYOUT) {
            SkuInfo sku = item.getSkuInfo();
            ((TextView) holder.itemView.findViewById(R.id.skuTextView)).setText(sku.getText());
            ((TextView) holder.itemView.findViewById(R.id.skuPriceView)).setText(sku.getMinPrice() == 0 ? "询价" : "¥ " + NumberFormatUtil.formatDecimal(sku.getMinPrice()));
        } else {
            ((TextView) holder.itemView.findViewById(R.id.productNameView)).setText(item.getProductName());
            TextView categoryView = (TextView) holder.itemView.findViewById(R.id.categoryNameView);
            categoryView.setVisibility(TextUtils.isEmpty(item.getCategory()) ? View.GONE : View.VISIBLE);
            categoryView.setText(item.getCategory());
        }
    }
}
