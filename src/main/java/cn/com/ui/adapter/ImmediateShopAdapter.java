/*
 * Renders shop records as rows with a logo, a merchant-type label, a name, an area, a time and a
 * traded flag. Each bind rewrites every field of the recycled ViewHolder, visibility included, so
 * values from a shop shown earlier never carry over into the row. Logos load through Picasso, and
 * a default drawable is used when a record has none.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class ImmediateShopAdapter extends ListBaseAdapter<ImmediateShopInfo> {

    private boolean enabled = false;

    public ImmediateShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ViewHolder is created and stored as the tag only for new rows; recycled rows reuse
        // it and skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater vi;
            if (activity != null) {
                System.out.println("mcontext come");
                vi = activity.getLayoutInflater();
            } else {
                vi = LayoutInflater.from(context);
            }

            convertView = vi.inflate(R.layout.listview_item_grandchildreninfo, null);
            viewHolder = new ViewHolder();
            viewHolder.logoView = (CircleImageView) convertView.findViewById(R.id.logoView);
            viewHolder.merchantTypeView = (RoundTextView) convertView.findViewById(R.id.merchantTypeView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.areaNameView = (TextView) convertView.findViewById(R.id.areaNameView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.hasTradedView = (TextView) convertView.findViewById(R.id.hasTradedView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImmediateShopInfo immediateShopInfo = items.get(position);
        // A null logo skips the load. Any pending load for the recycled view is cancelled and it
        // shows the layout's default logo.
        if (immediateShopInfo.getLogo() != null) {
            Picasso.get().load(immediateShopInfo.getLogo()).into(viewHolder.logoView);
        } else {
            Picasso.get().cancelRequest(viewHolder.logoView);
            viewHolder.logoView.setImageResource(R.drawable.default_logo);
        }
        // Type 1 gets the micro-merchant label, and every other value, 0 included, gets the
        // certified-merchant label.
        if (immediateShopInfo.getMerchantType() == 1) {  //小微商户
            viewHolder.merchantTypeView.setText("小微商户");
        } else {   //认证商户
            viewHolder.merchantTypeView.setText("认证商户");
        }
        viewHolder.nameView.setText(immediateShopInfo.getName());
        viewHolder.timeView.setText(immediateShopInfo.getTime());
        // Any positive count reads as traded, and zero or a negative count reads as not traded.
        if (immediateShopInfo.getHasTraded() > 0) {
            viewHolder.hasTradedView.setText("已交易");
        } else {
            viewHolder.hasTradedView.setText("未交易");
        }

        // A null or empty area hides the view. Otherwise the view is made visible again, because
        // an earlier shop may have hidden it in this recycled row.
        if(immediateShopInfo.getAreaName() == null || immediateShopInfo.getAreaName().equals("")){
            viewHolder.areaNameView.setVisibility(View.GONE);
        }else{
            viewHolder.areaNameView.setText(immediateShopInfo.getAreaName());
            viewHolder.areaNameView.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    static class ViewHolder {
        CircleImageView logoView;
        RoundTextView merchantTypeView;
        TextView nameView;
        TextView areaNameView;
        TextView timeView;
        TextView hasTradedView;
    }

}
