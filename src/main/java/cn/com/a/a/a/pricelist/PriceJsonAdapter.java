/*
 * Binds each PriceJsonInfo into a row with a price-type name and a money text, used as the price
 * grid inside PriceAdapter rows. The price arrives as a string that is parsed, formatted with a
 * currency prefix and given a text-size span. A non-empty price tag replaces the money text.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.util.NumberFormatUtil;

public class PriceJsonAdapter extends ListBaseAdapter<PriceJsonInfo> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceJsonHolder holder;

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
            convertView = inflater.inflate(R.layout.listview_item_productdetail_sku, null);
            holder = new PriceJsonHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.moneyView = (TextView) convertView.findViewById(R.id.moneyView);

            convertView.setTag(holder);
        }
        else
            holder = (PriceJsonHolder)convertView.getTag();

        PriceJsonInfo info = items.get(position);
        holder.nameView.setText(info.getPriceTypeName());
        // A null, empty or zero price shows "-". A price such as "12.5" is parsed, passed to
        // NumberFormatUtil.formatDecimal and prefixed with the currency sign. Float.valueOf throws
        // NumberFormatException on text that is not a number.
        if(info.getPrice()==null||info.getPrice().equals("")){
            holder.moneyView.setText("-");
        }else if(Float.valueOf(info.getPrice())==0){
            holder.moneyView.setText("-");
        }else{
            holder.moneyView.setText("￥"+ NumberFormatUtil.formatDecimal ( Double.valueOf(info.getPrice())));
            // The span covers characters 0 to 1, which is just the currency sign prepended above.
            WebApplication.getInstance().setTextSizeSpan(holder.moneyView,0,1,10,true);
        }
        // Replaces whatever was set above, including the span, so "-" or a formatted price never
        // shows when a tag exists.
        if(info.getPriceTag()!=null&&!info.getPriceTag().equals("")){
            holder.moneyView.setText(info.getPriceTag());
        }

        return convertView;
    }

    public PriceJsonAdapter(Context context) {
        super(context);
    }

    static class PriceJsonHolder {
        TextView nameView;
        TextView moneyView;
    }
}
