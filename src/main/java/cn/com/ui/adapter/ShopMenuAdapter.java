/*
 * Shows activity entries as menu rows, reusing recycled rows through a tagged holder. The first
 * position is drawn as a full banner image and every later one as a round icon with title and
 * remark. An ad badge marks entries of activity type 1, and a tap hands the entry to the
 * application object to open.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShopMenuAdapter extends ListBaseAdapter<AcInfo> {

    public ShopMenuAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ShopMenuViewHolder shopMenuViewHolder = null;
        if(convertView == null){
            shopMenuViewHolder = new ShopMenuViewHolder();
            LayoutInflater inflater = null;
            // Prefers the inflater of the activity held by the base class, falling back to one
            // built from the context.
            if(activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_shopmenu, null);
            shopMenuViewHolder.otherLayout = convertView.findViewById(R.id.otherLayout);
            shopMenuViewHolder.topImageView = (RoundedImageView)convertView.findViewById(R.id.topImgView);
            shopMenuViewHolder.iconImageView = (CircleImageView)convertView.findViewById(R.id.imgView);
            shopMenuViewHolder.titleText = (TextView)convertView.findViewById(R.id.titleView);
            shopMenuViewHolder.remarkText = (TextView)convertView.findViewById(R.id.remarkView);
            shopMenuViewHolder.newTagView = (RoundTextView)convertView.findViewById(R.id.newView);
            shopMenuViewHolder.adView = convertView.findViewById(R.id.adView);
            convertView.setTag(shopMenuViewHolder);

        }
        else{
            shopMenuViewHolder = (ShopMenuViewHolder)convertView.getTag();
        }

        final AcInfo acInfo = this.items.get(i);
        // Position 0 alone uses the banner layout. Both visibilities are set in each branch, so a
        // recycled row switches fully between the two layouts.
        if(i == 0){
            // Picasso loads the entry's image url into the view asynchronously.
            Picasso.get().load(acInfo.getImg()).into(shopMenuViewHolder.topImageView);
            shopMenuViewHolder.topImageView.setVisibility(View.VISIBLE);
            shopMenuViewHolder.otherLayout.setVisibility(View.GONE);
        }
        else {
            Picasso.get().load(acInfo.getImg()).into(shopMenuViewHolder.iconImageView);
            shopMenuViewHolder.topImageView.setVisibility(View.GONE);
            shopMenuViewHolder.otherLayout.setVisibility(View.VISIBLE);
        }

        // Every other activity type hides the badge, so recycled rows never keep a stale one.
        if(acInfo.getActivityType() == 1)
        {
            shopMenuViewHolder.adView.setVisibility(View.VISIBLE);
        }
        else {
            shopMenuViewHolder.adView.setVisibility(View.GONE);
        }

        // Title and remark are set even on the banner row, where their container is hidden.
        shopMenuViewHolder.titleText.setText(acInfo.getTitle());
        shopMenuViewHolder.remarkText.setText(acInfo.getRemark());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening is left to the application singleton, which receives this adapter's
                // context and the tapped entry.
                WebApplication.getInstance().openAcInfo(context, acInfo);
            }
        });

        return convertView;
    }

    static class ShopMenuViewHolder{
        View otherLayout;
        RoundedImageView topImageView;
        CircleImageView iconImageView;
        TextView titleText;
        TextView remarkText;
        RoundTextView newTagView;
        View adView;
    }
}
