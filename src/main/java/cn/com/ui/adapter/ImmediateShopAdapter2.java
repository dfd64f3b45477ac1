/*
 * Lists invited merchants with name, mobile text, time, an optional area name and a traded badge.
 * Row views are inflated once and reused through a holder kept in the view tag. The badge style
 * and the area visibility are reset on every bind, so a reused row never shows the previous
 * merchant's state.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;

/**
 * 已邀请商家列表适配器
 */

public class ImmediateShopAdapter2 extends ListBaseAdapter<ImmediateShopInfo> {

    public ImmediateShopAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImmediateShopHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = null;
            // Uses the inherited activity's inflater when one is set, and otherwise builds one
            // from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            convertView = layoutInflater.inflate(R.layout.listview_item_defaultinvite_business, null);
            viewHolder = new ImmediateShopHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobileView);
            viewHolder.time = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.areaName=(TextView)convertView.findViewById(R.id.areaNameView);
            viewHolder.flag=(RoundTextView) convertView.findViewById(R.id.flagView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImmediateShopHolder) convertView.getTag();
        }
        final ImmediateShopInfo info = items.get(position);
        // hasTraded equal to 1 gives a filled main-colour badge with no stroke and white "已交易"
        // text. Any other value gives a transparent badge with a grey stroke of width 1 and grey
        // "未交易" text. Both branches set the background, stroke width, text and text colour, so no
        // style carries over from a reused row.
        if (info.getHasTraded()==1) {
            viewHolder.flag.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.maincolor));
            viewHolder.flag.getDelegate().setStrokeWidth(0);
            viewHolder.flag.setText("已交易");
            viewHolder.flag.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.flag.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewHolder.flag.getDelegate().setStrokeColor(context.getResources().getColor(R.color.colorcdcdcd));
            viewHolder.flag.getDelegate().setStrokeWidth(1);
            viewHolder.flag.setText("未交易");
            viewHolder.flag.setTextColor(context.getResources().getColor(R.color.colorcdcdcd));
        }

        // The area name is hidden when it is null or empty. VISIBLE is set explicitly in the other
        // branch because a reused row may have been hidden.
        if (info.getAreaName() == null || info.getAreaName().equals("")) {
            viewHolder.areaName.setVisibility(View.GONE);
        } else {
            viewHolder.areaName.setVisibility(View.VISIBLE);
            viewHolder.areaName.setText(info.getAreaName());
        }
        viewHolder.name.setText(info.getName());
        viewHolder.mobile.setText(info.getStartEndMobile());
        viewHolder.time.setText(info.getTime());
        return convertView;
    }

    /**
     * Caches the row's views, so lookups happen only at inflation.
     */
    static class ImmediateShopHolder {
        TextView name;
        TextView mobile;
        TextView time;
        TextView areaName;
        RoundTextView flag;
    }
}
