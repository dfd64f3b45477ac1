/*
 * Fills rows of business listings from the items list held by ListBaseAdapter. Each new row is
 * inflated once and its child views are kept in a ViewHolder stored in its tag, so recycled rows
 * skip the lookups. Binding loads the picture with Picasso, sets the texts, and gives the row a
 * click that opens BusinessShopDetailActivity with that business's id.
 */
package cn.com.talrolor.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.business.BusinessShopDetailActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.squareup.picasso.Picasso;

import cn.com.ui.adapter.ListBaseAdapter;

/**
 * Rows of listed businesses: picture, name, service score and description; a row opens the business's detail.
 */
public class BusinessShopAdapter extends ListBaseAdapter<BusinessShopInfo> {

    public BusinessShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_businessshop, null);
            viewHolder = new ViewHolder();
            viewHolder.shopImgView = (ImageView) convertView.findViewById(R.id.shopImgView);
            viewHolder.shopNameView = (TextView) convertView.findViewById(R.id.shopNameView);
            viewHolder.serviceScoreView = (TextView) convertView.findViewById(R.id.serviceScoreView);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.descView);
            // Stores the holder on the row so a later getView with this convertView can take it
            // back through getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BusinessShopInfo info = items.get(position);
        // A recycled row may still have a pending Picasso load for an earlier business. A new load
        // replaces it. Without a URL, the request is cancelled and the image cleared, so the old
        // picture neither stays nor arrives late.
        if (!TextUtils.isEmpty(info.getShopImg())) {
            Picasso.get().load(info.getShopImg()).into(viewHolder.shopImgView);
        } else {
            Picasso.get().cancelRequest(viewHolder.shopImgView);
            viewHolder.shopImgView.setImageDrawable(null);
        }
        viewHolder.shopNameView.setText(info.getBusinessName());
        viewHolder.serviceScoreView.setText(info.getServiceScore());
        viewHolder.descView.setText(info.getDesc());
        // The listener is set again on each bind so a recycled row opens the business it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessShopDetailActivity.start(context, info.getId());
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        ImageView shopImgView;
        TextView shopNameView;
        TextView serviceScoreView;
        TextView descView;
    }
}
