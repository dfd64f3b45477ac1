/*
 * Binds each CenterShopInfo in the inherited item list to a row showing an avatar, a name, a
 * status label and a personal-or-merchant tag. getView inflates a row only when no recycled view
 * is offered, and caches its child views in a ViewHolder kept as the view tag so that later calls
 * only rebind data. The merchant type decides both where the avatar comes from and how the tag is
 * styled. The status decides whether the status label is shown at all.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.util.PosterUtils;

/**
 * 登录帐号adapter
 */

public class CenterShopInfoAdapter extends ListBaseAdapter<CenterShopInfo> {
    public CenterShopInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Item ids are simply positions, so a row's id changes whenever items are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with no parent, so the ListView does not apply the layout params
            // of the row's root at inflate time.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_loginaccount, null);
            viewHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avatarView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.flagView = (RoundTextView) convertView.findViewById(R.id.flagView);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.statusTxtView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgView);
            convertView.setTag(viewHolder);

        } else {
            // A recycled view already carries the holder from its first inflate, so no
            // findViewById lookups run on this path.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder != null) {
            CenterShopInfo itemData = items.get(position);
            // Type 1 loads the logo URL through Picasso. Any other type draws a generated letter
            // avatar from the logo name instead.
            if (itemData.getMerchantType() == 1)
                Picasso.get().load(itemData.getLogo()).into(viewHolder.avatarView);
            else {
                viewHolder.avatarView.setImageBitmap(PosterUtils.createShortLetterAvatar(itemData.getLogoName()));
            }
            //状态-3未通过,-2待完善,-1注销,0 申请中,1正常
            if (itemData.getStatus() != 1) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                if (itemData.getStatus() == -3)
                    viewHolder.statusView.setText("未通过");
                if (itemData.getStatus() == -2)
                    viewHolder.statusView.setText("待完善");
                if (itemData.getStatus() == -1)
                    viewHolder.statusView.setText("已注销");
                if (itemData.getStatus() == 0)
                    viewHolder.statusView.setText("审核中");
            } else
                viewHolder.statusView.setVisibility(View.GONE);

            // Type 1 gets a plain personal tag on the main background. Other types get the
            // merchant colours with the flag appended, so flag 3 renders as 商户/3. Background and
            // text colour are both set on every bind, so a recycled row never keeps the other
            // style.
            if (itemData.getMerchantType() == 1) {
                viewHolder.flagView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.main_bg));
                viewHolder.flagView.setText("个人");
                viewHolder.flagView.setTextColor(context.getResources().getColor(R.color.txt_black));
            } else {
                viewHolder.flagView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfaf4e5));
                viewHolder.flagView.setTextColor(context.getResources().getColor(R.color.colordfb75b));
                viewHolder.flagView.setText("商户/" + itemData.getFlag());
            }
            viewHolder.nameView.setText(itemData.getName());
        }

        return convertView;
    }

    static class ViewHolder {
        RoundedImageView avatarView;
        TextView nameView;
        TextView statusView;
        RoundTextView flagView;
        ImageView imageView;
    }
}
