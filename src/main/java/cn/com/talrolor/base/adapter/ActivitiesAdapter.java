/*
 * Shows the ActivitiesInfo list given to setData as rows of icon, name and description, reusing
 * recycled row views through a ViewHolder kept in each view's tag.
 */
package cn.com.talrolor.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import cn.com.ui.adapter.ListBaseAdapter;

/**
 * The activities (campaigns) a merchant may join: icon, name and description.
 */
public class ActivitiesAdapter extends ListBaseAdapter<ActivitiesInfo> {

    public ActivitiesAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<ActivitiesInfo> activities) {
        setItems(activities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row looks up its views once and stores them in the tag; a recycled row gets them
        // back from the tag instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_activities, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.descView = (TextView) convertView.findViewById(R.id.descView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivitiesInfo info = items.get(position);
        holder.nameView.setText(info.getName());
        holder.descView.setText(info.getDesc());
        // With no icon url the image is cleared, so a recycled row does not show the previous
        // activity's icon.
        if (!TextUtils.isEmpty(info.getIcon())) {
            Picasso.get().load(info.getIcon()).into(holder.iconView);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * The three child views of one row, found once for each inflated view.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
    }
}
