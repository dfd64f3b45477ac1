/*
 * Draws one search-result SKU: its text as a name line, and under it a nested list of prices drawn
 * by SearchSkuAdapter. When the SKU has a null or empty price list, the money view shows "-" and
 * the nested list is hidden.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.widget.NoScrollListview;

import com.evrinor.web.R;

public class SkuSearchAdapter extends ListBaseAdapter<SkuInfo> {


    public SkuSearchAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SkuHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
               inflater= activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_priceproduct_search_sku,null);
            holder = new SkuHolder();
            holder.nameView=(TextView)convertView.findViewById(R.id.nameView);
            holder.moneyView=(TextView)convertView.findViewById(R.id.moneyView);
            holder.textLayout=convertView.findViewById(R.id.textLayout);
            holder.priceListView=(NoScrollListview)convertView.findViewById(R.id.listView);
            convertView.setTag(holder);
        }else{
            holder = (SkuHolder) convertView.getTag();
        }


        final SkuInfo sku = items.get(position);

        // Each comma in the SKU text becomes a separator glyph padded by spaces, so "a,b" shows as
        // "a", the glyph, then "b".
        holder.nameView.setText(sku.getText().replace(",", " \u0c79 "));

        // Empty text hides the whole text layout rather than leaving a blank line.
        if (TextUtils.isEmpty(sku.getText())) {
            holder.textLayout.setVisibility(View.GONE);
        } else{
            holder.textLayout.setVisibility(View.VISIBLE);
        }


        if (sku.getPrices() != null && sku.getPrices().size() != 0) {
            // A new SearchSkuAdapter is created per bind so a recycled row shows only this SKU's
            // prices; divider height 0 removes separator lines.
            SearchSkuAdapter priceValueAdapter = new SearchSkuAdapter(context);
            priceValueAdapter.setItems(sku.getPrices());
            holder.priceListView.setDividerHeight(0);
            holder.priceListView.setAdapter(priceValueAdapter);
            holder.priceListView.setVisibility(View.VISIBLE);
        }else{

                holder.moneyView.setText("-");

            holder.priceListView.setVisibility(View.GONE);

        }





        return convertView;
    }






    static class SkuHolder {
        TextView nameView;
        TextView moneyView;
         View textLayout;
         NoScrollListview priceListView;
    }


}
