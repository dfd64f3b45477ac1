/*
 * Feeds a list view one row per image address, inflating the row layout only when no recycled row
 * is offered. Glide, tied to the activity, loads each address into the row's image view. The list
 * given to the constructor is held as is, so later changes to it show once the list view redraws.
 */
package cn.com.talrolor.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrinor.web.R;

import java.util.List;

/**
 * A product's pictures one under the other, each as wide as the list.
 */
public class CoverImageAdapter extends BaseAdapter {
    private List<String> images;
    private Activity activity;

    public CoverImageAdapter(List<String> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is never
        // reached.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_item_cover_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        Glide.with(activity).load(images.get(position)).into(imageView);
        return convertView;
    }
}
