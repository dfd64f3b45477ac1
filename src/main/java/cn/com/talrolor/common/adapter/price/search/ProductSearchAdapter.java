/*
 * Binds a flat list of product and SKU rows to recycler holders. The show type is used as the view
 * type, so each layout is recycled only among rows of its kind. Product rows show the product
 * name, SKU rows the SKU text, and any row with a SKU shows its prices. The constructor keeps the
 * given list only when it is not null.
 */
package cn.com.talrolor.common.adapter.price.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.inputview.ProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.util.ArrayList;

/**
 * Price product search hits: a title row per product, then its SKU rows, each with its prices
 * (only the price itself when every SKU has a single price).
 */
public class ProductSearchAdapter extends BaseRecyclerAdapter<ProductSkuMergeInfo, RecyclerView.ViewHolder> {

    private Boolean inputViewComeIn = false;
    private boolean useLinearLayout = true;
    private boolean singlePriceItem;
    private ArrayList<PriceTypeInfo> priceTypes;

    public ProductSearchAdapter(Context context, ArrayList<ProductSkuMergeInfo> datas) {
        super(context);
        if (datas != null) {
            this.datas = datas;
        }
    }

    public void setInputViewComeIn(Boolean inputViewComeIn) {
        this.inputViewComeIn = inputViewComeIn;
    }

    public void setUseLinearLayout(boolean useLinearLayout) {
        this.useLinearLayout = useLinearLayout;
    }

    public void setSinglePriceItem(boolean singlePriceItem) {
        this.singlePriceItem = singlePriceItem;
    }

    public void setPriceTypes(ArrayList<PriceTypeInfo> priceTypes) {
        this.priceTypes = priceTypes;
    }

    @Override
    public int getItemViewType(int position) {
        // Any show type value becomes a view type; onCreateViewHolder treats every value but the
        // product layout as a SKU row.
        return datas.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are wrapped in the same holder, so each must contain nameView and
        // priceView.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(
                viewType == ProductSkuMergeInfo.TYPE_PRODUCT_LAYOUT ? R.layout.recycler_item_search_product : R.layout.recycler_item_search_sku,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductSkuMergeInfo info = datas.get(position);
        // Every holder this adapter creates is an ItemViewHolder, so the cast holds.
        ItemViewHolder item = (ItemViewHolder) holder;
        SkuInfo sku = info.getSkuInfo();
        // A SKU row shows only its SKU text; a product row, or a row without a SKU, shows the
        // product name.
        item.nameView.setText(info.getShowType() == ProductSkuMergeInfo.TYPE_PRODUCT_LAYOUT || sku == null
                ? info.getProductName() : sku.getText());
        item.priceView.setText(sku != null ? priceText(sku) : "");
    }

    /**
     * Joins each price with two spaces; unless singlePriceItem is set, each is led by its
     * non-empty type name and a space. Retail 10 and trade 8 give "retail 10  trade 8", or "10  8"
     * with singlePriceItem; a null price list gives "".
     */
    private String priceText(SkuInfo sku) {
        StringBuilder text = new StringBuilder();
        if (sku.getPrices() != null) {
            for (PriceJsonInfo price : sku.getPrices()) {
                if (text.length() > 0) text.append("  ");
                if (!singlePriceItem && !TextUtils.isEmpty(price.getPriceTypeName())) {
                    text.append(price.getPriceTypeName()).append(' ');
                }
                text.append(price.getPrice());
            }
        }
        return text.toString();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            priceView = (TextView) itemView.findViewById(R.id.priceView);
        }
    }
}
