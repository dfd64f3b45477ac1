/*
 * Shows a flat list of mixed product and SKU rows. Two view types keep a recycled row to rows of
 * its own kind. Each row shows a name and its SKU's prices, and a tap posts a CommitTextEvent on
 * the default EventBus whose text is the name followed by the prices.
 */
package cn.com.talrolor.base.adapter.inputview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.inputview.ProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.event.inputview.CommitTextEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard's flat product list: a product row (ShowType 0) followed by its SKU rows (ShowType 1),
 * each with its prices. A tap puts the row's text into the input field (CommitTextEvent).
 */
public class PriceProductAdapter extends ListBaseAdapter<ProductSkuMergeInfo> {

    public PriceProductAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns only 0 or 1, so the list view keeps one recycling pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any show type other than the product layout counts as a SKU row.
        return items.get(position).getShowType() == ProductSkuMergeInfo.TYPE_PRODUCT_LAYOUT ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductSkuMergeInfo info = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemViewType(position) == 0
                    ? R.layout.recycler_item_search_product : R.layout.recycler_item_search_sku, parent, false);
        }
        SkuInfo sku = info.getSkuInfo();
        // A product row, or a row without a SKU, shows just the product name; a SKU row joins the
        // two with a space, so product "Shirt" and SKU text "Red L" give "Shirt Red L".
        final String name = info.getShowType() == ProductSkuMergeInfo.TYPE_PRODUCT_LAYOUT || sku == null
                ? info.getProductName() : info.getProductName() + " " + sku.getText();
        // Without a SKU the price text is empty, and a tap then commits the name alone, with no
        // trailing space.
        final String prices = sku != null ? priceText(sku) : "";
        ((TextView) convertView.findViewById(R.id.nameView)).setText(name);
        ((TextView) convertView.findViewById(R.id.priceView)).setText(prices);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitTextEvent event = new CommitTextEvent();
                event.setText(TextUtils.isEmpty(prices) ? name : name + " " + prices);
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }

    /**
     * Joins each price of the SKU with two spaces, each led by its non-empty price type name and a
     * space: retail 10 and trade 8 give "retail 10  trade 8". A null price list gives "".
     */
    private String priceText(SkuInfo sku) {
        StringBuilder text = new StringBuilder();
        if (sku.getPrices() != null) {
            for (PriceJsonInfo price : sku.getPrices()) {
                if (text.length() > 0) text.append("  ");
                if (!TextUtils.isEmpty(price.getPriceTypeName())) {
                    text.append(price.getPriceTypeName()).append(' ');
                }
                text.append(price.getPrice());
            }
        }
        return text.toString();
    }
}
