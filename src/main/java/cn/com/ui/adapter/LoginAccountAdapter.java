/*
 * Renders one row for each CenterShopInfo account in a list used to pick which shop to log in as.
 * Rows are recycled through a LoginAccountHolder kept in the view's tag. Every bind resets the
 * avatar, red dot, status label, type flag, name and check mark, so a reused row keeps nothing
 * from its earlier shop. The current user's shop id decides both the check mark and what a tap
 * does: tapping the current shop closes the host activity, and tapping any other shop goes to
 * SelLoginActivity.enterShop.
 */
package cn.com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.util.PosterUtils;

import com.evrinor.web.R;

/**
 * select login account
 *
 */
public class LoginAccountAdapter extends ListBaseAdapter<CenterShopInfo> {

    public LoginAccountAdapter(Context mcontext) {
        super(mcontext);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LoginAccountHolder holder;
        if (convertView == null) {

            holder = new LoginAccountHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_loginaccount, null);
            holder.redDot = convertView.findViewById(R.id.view_red_dot);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avatarView);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.flagView = (RoundTextView) convertView.findViewById(R.id.flagView);
            holder.statusView = (TextView) convertView.findViewById(R.id.statusTxtView);
            holder.checkView = (ImageView) convertView.findViewById(R.id.imgView);

            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (LoginAccountHolder) convertView.getTag();
        }

        if (holder != null) {
            final CenterShopInfo shop = items.get(position);

            // A merchantType of 1 loads a remote logo. Any other type gets a generated letter
            // avatar built from getLogoName.
            if (shop.getMerchantType() == 1) {
                Picasso.get().load(shop.getLogo()).into(holder.avatarView);

            } else {
                holder.avatarView.setImageBitmap(PosterUtils
                        .createShortLetterAvatar(shop.getLogoName()));
            }

            // Both branches set visibility, because a recycled row may still show the dot from its
            // earlier shop.
            if(shop.getRedDotCount() > 0){
                holder.redDot.setVisibility(View.VISIBLE);
            }else {
                holder.redDot.setVisibility(View.GONE);
            }

            // Status 1 hides the label. The values -3, -2, -1 and 0 each map to their own text.
            // Any other value shows the label without setting new text.
            if(shop.getStatus() != 1){
                holder.statusView.setVisibility(View.VISIBLE);
                if(shop.getStatus() == -3){
                    holder.statusView.setText("未通过");
                }

                if(shop.getStatus() == -2){
                    holder.statusView.setText("待完善");
                }

                if(shop.getStatus() == -1){
                    holder.statusView.setText("已注销");
                }

                if(shop.getStatus() == 0){
                    holder.statusView.setText("审核中");
                }
            }else{
                holder.statusView.setVisibility(View.GONE);
            }

            // The flag style follows the same merchantType test as the avatar: type 1 gets the
            // plain personal style, and every other type gets the merchant colours with getFlag
            // appended.
            if (shop.getMerchantType() == 1) {
                holder.flagView.getDelegate()
                        .setBackgroundColor(context.getResources().getColor(R.color.main_bg));
                holder.flagView.setText("个人");
                holder.flagView.setTextColor(context.getResources().getColor(R.color.txt_black));
            } else {
                holder.flagView.getDelegate()
                        .setBackgroundColor(context.getResources().getColor(R.color.colorfaf4e5));
                holder.flagView.setTextColor(context.getResources().getColor(R.color.colordfb75b));
                holder.flagView.setText("商户/" + shop.getFlag());
            }
            holder.nameView.setText(shop.getName());

            // A check mark marks the shop already in use, and every other shop gets the arrow
            // icon.
            if(WebApplication.getInstance().getUserInfo().getShopId() == shop.getShopId()) {
                holder.checkView.setImageResource(R.drawable.yellow_check);
            }else{
                holder.checkView.setImageResource(R.drawable.into_1);
            }

            // A new listener is set on each bind, so it captures this row's shop and not the shop
            // the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(WebApplication.getInstance()
                            .getUserInfo().getShopId() == shop.getShopId()){//点击与自己id一致的
                        // Selecting the current shop only closes the screen, and only when the
                        // adapter's context is an Activity.
                        if(context instanceof Activity){
                            ((Activity) context).finish();
                        }
                    }else {
                        SelLoginActivity.enterShop(context, shop,null);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's subviews so getView can rebind them without new lookups.
     */
    static class LoginAccountHolder {

        View redDot; //红点

        RoundedImageView avatarView;

        TextView nameView;

        RoundTextView flagView;

        TextView statusView;

        ImageView checkView;

    }
}
