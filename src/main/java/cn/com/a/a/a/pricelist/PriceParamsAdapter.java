/*
 * Shows PriceJsonParams as name and price rows and filters out entries that carry neither a price
 * nor a tag. getView and getValidParams test the empty case differently. Display treats only a
 * null tagGuid with price 0 as empty, while the filter treats a null or "" tagGuid with price 0 as
 * empty.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.RequestParameter.priceproduct.PriceJsonParams;
import com.evrinor.web.util.NumberFormatUtil;

import java.util.ArrayList;

public class PriceParamsAdapter extends ListBaseAdapter<PriceJsonParams> {
    public PriceParamsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceParamsHolder holder;

        // Inflates through the inherited activity's inflater when set, else from context, and
        // caches the holder as the view tag.
        if(convertView == null) {
            LayoutInflater inflater = null;
            if(activity!=null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_productparam_sku, null);
            holder = new PriceParamsHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.moneyView = (TextView) convertView.findViewById(R.id.moneyView);

            convertView.setTag(holder);
        }
        else
            holder = (PriceParamsHolder)convertView.getTag();

        PriceJsonParams price = items.get(position);
        holder.nameView.setText(price.getName());
        // Price 0 with a null tagGuid shows nothing. Otherwise an empty tagGuid (null or "") shows
        // the formatted price with the currency sign, and a non-empty one shows the tag. So price
        // 0 with tagGuid "" shows the sign and the formatted zero.
        if(price.getPrice()==0&&price.getTagGuid()==null){
            holder.moneyView.setText("");
        }else{
            holder.moneyView.setText(TextUtils.isEmpty(price.getTagGuid())?"￥"+ NumberFormatUtil.formatDecimal (price.getPrice()):price.getTag());
        }
        return convertView;
    }

    /**
     * Returns null, not an empty list, when items is null or empty. Otherwise it returns a new
     * list without entries that have price 0 and an empty tagGuid. Example: [price 5 no tag, price
     * 0 no tag, price 0 with tag] gives the first and third.
     */
    public ArrayList<PriceJsonParams> getValidParams() {
        ArrayList<PriceJsonParams> validParams = null;

        if(items!=null && items.size()>0) {
            validParams = new ArrayList<PriceJsonParams>();
            for (PriceJsonParams price : items) {
                if (price.getPrice()==0&&TextUtils.isEmpty(price.getTagGuid()))
                    continue;

                validParams.add(price);
            }
        }

        return validParams;
    }

    static class PriceParamsHolder {
        TextView nameView;
        TextView moneyView;
    }
}
