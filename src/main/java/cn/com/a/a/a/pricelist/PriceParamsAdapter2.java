/*
 * Lists specification entries, each row showing a name and a price cell. The price cell's text
 * depends on the entry's price, tag id and custom tag text. getView renders rows from items, and
 * getNonZeroParams returns the entries that have a non-zero price or a tag id.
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

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.RequestParameter.priceproduct.PriceJsonParams;
import com.evrinor.web.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 规格信息适应器
 */
public class PriceParamsAdapter2 extends ListBaseAdapter<PriceJsonParams> {


    public PriceParamsAdapter2(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceParamsViewHolder viewHolder;

        // Uses the attached activity's inflater when one is set and otherwise inflates from the
        // context. Either way the holder built here is stored as the view tag for reuse.
        if (convertView == null) {
            LayoutInflater inflater;
            if (activity != null)
            {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else
            {
                inflater = LayoutInflater.from(context);
            }
            //加载视图
            convertView = inflater.inflate(R.layout.listview_item_sku_localparams, null);
            viewHolder = new PriceParamsViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.moneyView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (PriceParamsViewHolder) convertView.getTag();
        }
        final PriceJsonParams info = items.get(position);
        //设置内容
        viewHolder.nameView.setText(info.getName());

        //设置价格显示
        if (info.getPrice().floatValue() == 0 && info.getTagGuid() == null) {
            // A zero price with a null tag id leaves the price cell blank instead of showing a
            // zero amount.
            viewHolder.moneyView.setText("");
        } else {
            // Otherwise the price is converted through float to double and formatted after a ￥
            // sign. The view is then passed to the application's setTextSizeSpan helper.
            viewHolder.moneyView.setText("￥" + NumberFormatUtil.formatDecimal(Double.valueOf(info.getPrice().floatValue())));
            WebApplication.getInstance().setTextSizeSpan(viewHolder.moneyView, 0, 1, 10, true);
        }
        //设置自定义标签显示
        if (!TextUtils.isEmpty(info.getTag())) {
            // A non-empty custom tag replaces whatever price text was set above, so the tag takes
            // precedence over the price on screen.
            viewHolder.moneyView.setText(info.getTag());
        }
        return convertView;
    }

    public ArrayList<PriceJsonParams> getNonZeroParams() {


        // Stays null when items is null or empty, so callers get null rather than an empty list in
        // that case.
        ArrayList<PriceJsonParams> nonZeroItems = null;
        if (items !=null && items.size() > 0) {
            nonZeroItems = new ArrayList<>();
            for (PriceJsonParams param : items) {
                // An entry is left out only when its price is zero and its tag id is null or
                // empty. A zero-priced entry with a tag id, or any non-zero price, is kept.
                if (param.getPrice().floatValue() == 0 && TextUtils.isEmpty(param.getTagGuid())) {
                    continue;
                }
                nonZeroItems.add(param);
            }
        }
        return nonZeroItems;
    }

    static class PriceParamsViewHolder {

        TextView nameView;
        TextView moneyView;
    }
}
