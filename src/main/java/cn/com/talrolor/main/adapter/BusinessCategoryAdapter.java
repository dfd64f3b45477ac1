/*
 * Grid adapter for business categories, each shown with an icon and a name. data and selectedItem
 * are set from outside, and neither setter redraws, so the caller must call notifyDataSetChanged
 * afterwards. A row counts as selected when its category name equals the selected item's.
 */
package cn.com.talrolor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of business categories (icon and name); the selected one is shown in the highlight colour.
 */
public class BusinessCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData. getCount then returns 0, so no row is asked for.
     */
    private ArrayList<BusinessCategoryInfo> data;
    private BusinessCategoryInfo selectedItem;

    public BusinessCategoryAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<BusinessCategoryInfo> getData() {
        return data;
    }

    public void setData(ArrayList<BusinessCategoryInfo> data) {
        this.data = data;
    }

    /**
     * Only this item's category name is used for the match.
     */
    public void setSelectedItem(BusinessCategoryInfo selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_category, parent, false);
        }
        BusinessCategoryInfo item = data.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.categoryIconView);
        TextView nameView = (TextView) convertView.findViewById(R.id.categoryNameView);
        nameView.setText(item.getCategoryName());
        // A category without a name is never shown as selected.
        boolean selected = selectedItem != null && item.getCategoryName() != null
                && item.getCategoryName().equals(selectedItem.getCategoryName());
        // The colour is set on every bind, orange when selected and black otherwise, so a recycled
        // row drops an old highlight.
        nameView.setTextColor(context.getResources().getColor(selected ? R.color.orangecolor : R.color.txt_black));
        // Picasso is asked to load only a non-null, non-empty icon URL.
        if (item.getIconImg() != null && !item.getIconImg().equals("")) {
            Picasso.get().load(item.getIconImg()).into(iconView);
        }
        return convertView;
    }
}
