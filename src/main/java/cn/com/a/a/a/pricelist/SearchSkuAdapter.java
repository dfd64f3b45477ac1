/*
 * Binds each PriceJsonInfo into a row of price-type name and money text for the search result's
 * SKU list. A null, empty or zero price shows "-", other prices are formatted with the currency
 * sign, and a non-empty price tag replaces the money text.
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

import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.util.NumberFormatUtil;

public class SearchSkuAdapter extends ListBaseAdapter<PriceJsonInfo> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchSkuHolder holder;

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
            convertView = inflater.inflate(R.layout.listview_item_search_productdetail_sku, null);
            holder = new SearchSkuHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.moneyView = (TextView) convertView.findViewById(R.id.moneyView);

            convertView.setTag(holder);
        }
        else
            holder = (SearchSkuHolder)convertView.getTag();

        PriceJsonInfo info = items.get(position);
        holder.nameView.setText(info.getPriceTypeName());
        // A price such as "8" is parsed and formatted through NumberFormatUtil.formatDecimal,
        // unlike PriceJsonAdapter without a size span. Float.valueOf throws NumberFormatException
        // on text that is not a number.
        if(info.getPrice()==null||info.getPrice().equals("")){
            holder.moneyView.setText("-");
        }else if(Float.valueOf(info.getPrice())==0){
            holder.moneyView.setText("-");
        }else{
            holder.moneyView.setText("￥"+ NumberFormatUtil.formatDecimal(Double.valueOf(info.getPrice())));
        }
        // Checked last so a non-empty tag always wins over "-" or a formatted price.
        if(!TextUtils.isEmpty(info.getPriceTag())){
            holder.moneyView.setText(info.getPriceTag());
        }
        return convertView;
    }

    public SearchSkuAdapter(Context context) {
        super(context);
    }

    static class SearchSkuHolder {
        TextView nameView;
        TextView moneyView;
    }
}
