/*
 * Lists products with their SKUs for an input view, each row a plain TextView built in code.
 * getItemViewType passes the entry's ShowType through, and onCreateViewHolder uses it to pick the
 * text size. onBindViewHolder builds the row text with getRowText. On a tap it posts that text as
 * a CommitTextEvent on the EventBus when inputViewComeIn is set, then calls the ItemCallback. The
 * single-price flags and the price-type list change only what getRowText writes, so they should be
 * set before rows are bound.
 */
package cn.com.talrolor.lib.adapter.inputview.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.model.ResponseModel.inputview.ProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.inputview.CommitTextEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Rows of the keyboard's product list: a product row (ShowType 0) followed by its SKU rows
 * (ShowType 1). Tapping a row puts the product, the SKU and its prices into the input field.
 */
public class ProductSkuMergeAdapter extends BaseRecyclerAdapter<ProductSkuMergeInfo, RecyclerView.ViewHolder> {

    /** Told of each row put into the input field. */
    public static class ItemCallback {
        /**
         * Does nothing by default; callers override it to react to a tap.
         */
        public void onItemClick(ProductSkuMergeInfo info) {
        }
    }

    private ItemCallback itemCallback;
    /**
     * When true, a tap also sends the row text through the EventBus with a trailing space
     * requested.
     */
    private Boolean inputViewComeIn = false;
    /**
     * Either single-price flag puts the product name in front of SKU rows too; singlePriceItem
     * also drops the price-type labels.
     */
    private boolean singlePriceMode;
    private boolean singlePriceItem;
    /**
     * Looked up by id to name each price. It may be null, and then each price's own type name is
     * used.
     */
    private ArrayList<PriceTypeInfo> priceTypes;

    public ProductSkuMergeAdapter(Context context, ArrayList<ProductSkuMergeInfo> datas) {
        super(context);
        // A null list keeps the empty list from the base class, so getItemCount stays 0 instead of
        // failing.
        if (datas != null) {
            this.datas = datas;
        }
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setInputViewComeIn(Boolean inputViewComeIn) {
        this.inputViewComeIn = inputViewComeIn;
    }

    public void setSinglePriceMode(boolean singlePriceMode) {
        this.singlePriceMode = singlePriceMode;
    }

    public void setSinglePriceItem(boolean singlePriceItem) {
        this.singlePriceItem = singlePriceItem;
    }

    public void setPriceTypes(ArrayList<PriceTypeInfo> priceTypes) {
        this.priceTypes = priceTypes;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8 dp converted to pixels for this screen, e.g. 16 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        // Type 0 rows use 15 sp; every other type uses 13 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == 0 ? 15 : 13);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProductSkuMergeInfo info = datas.get(position);
        // The text is built once here and kept by the click listener, so what gets committed is
        // exactly what the row shows.
        final String text = getRowText(info);
        ((TextView) holder.itemView).setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputViewComeIn) {
                    CommitTextEvent event = new CommitTextEvent();
                    event.setText(text);
                    event.setAddSpace(true);
                    EventBus.getDefault().post(event);
                }
                if (itemCallback != null) {
                    itemCallback.onItemClick(info);
                }
            }
        });
    }

    /** Product name for a product row; SKU name and prices for a SKU row (with the name in single-price mode). */
    private String getRowText(ProductSkuMergeInfo info) {
        StringBuilder builder = new StringBuilder();
        // e.g. product "Tea", SKU "Large", one price of type id "3" at 12, and priceTypes naming
        // id 3 "Retail". A SKU row gives "Large Retail:12"; with singlePriceMode it gives "Tea
        // Large Retail:12"; with singlePriceItem it gives "Tea Large 12".
        if (info.getShowType() == 0 || singlePriceMode || singlePriceItem) {
            builder.append(info.getProductName());
        }
        if (info.getSkuInfo() != null) {
            if (!TextUtils.isEmpty(info.getSkuInfo().getName())) {
                builder.append(builder.length() > 0 ? " " : "").append(info.getSkuInfo().getName());
            }
            if (info.getSkuInfo().getPrices() != null) {
                for (PriceJsonInfo price : info.getSkuInfo().getPrices()) {
                    // A space is added only once something is already written, so the text never
                    // starts with a space.
                    builder.append(builder.length() > 0 ? " " : "");
                    if (!singlePriceItem) {
                        builder.append(getPriceTypeName(price)).append(":");
                    }
                    builder.append(price.getPrice());
                }
            }
        }
        return builder.toString();
    }

    /**
     * e.g. a type with id 3 matches a price whose type id string is "3", since the id is turned
     * into text before comparing.
     */
    private String getPriceTypeName(PriceJsonInfo price) {
        if (priceTypes != null) {
            for (PriceTypeInfo type : priceTypes) {
                // The first matching type in the list wins.
                if ((type.getId() + "").equals(price.getPriceTypeId())) {
                    return type.getName();
                }
            }
        }
        // Never returns null. With neither a listed type nor the price's own type name, the label
        // is empty, so a price of 12 shows as ":12".
        return TextUtils.isEmpty(price.getPriceTypeName()) ? "" : price.getPriceTypeName();
    }
}
