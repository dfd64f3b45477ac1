/*
 * Backs a single-choice category menu. Each row shows a category name and a check icon, and the
 * icon follows that item's own checked flag. Tapping a row clears every item's checked flag unless
 * the row is already the remembered selection, then checks the tapped item and stores it in
 * selected. It then reports the item to the listener and redraws the list. setSelected only
 * replaces the remembered item and leaves the checked flags as they are.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

public class CategoryMenuAdapter extends ListBaseAdapter<CategoryInfo> {

    /**
     * Compared by reference in the click handler. It decides whether the other items' flags are
     * reset, not which icon is drawn.
     */
    CategoryInfo selected;
    private CategoryMenuListener listener;

    public interface CategoryMenuListener{
        void onCategorySelected(CategoryInfo info);
    }

    public CategoryMenuAdapter(Context context) {
        super(context);
    }

    public void setListener(CategoryMenuListener listener){
        this.listener = listener;
    }
    public CategoryInfo getSelected() {
        return selected;
    }

    public void setSelected(CategoryInfo selected) {
        this.selected = selected;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryMenuViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Its two child views are
        // cached in a holder stored as the view's tag, so reused rows skip the lookups.
        if (convertView == null){
            viewHolder = new CategoryMenuViewHolder();
            convertView =  LayoutInflater.from(context)
                    .inflate(R.layout.listview_item_selpriceproduct_categorymenu,null);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.menuNameView);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.intoView);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (CategoryMenuViewHolder)convertView.getTag();
        }
        final CategoryInfo category = items.get(position);
        viewHolder.nameView.setText(category.getName());
        if (category.isChecked()){
            viewHolder.iconView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same
            // whether or not it is checked.
            viewHolder.iconView.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免是已经选择的
                if (selected==null || selected != category){
                    // Example: with A remembered and B tapped, every item is unchecked before B is
                    // checked. Tapping A again skips this reset, keeps A checked and still
                    // notifies the listener.
                    for (CategoryInfo info : items){
                        info.setChecked(false);
                    }
                }
                if (!category.isChecked()){
                    category.setChecked(true);
                }
                selected = category;
                if (listener !=null){
                    listener.onCategorySelected(selected);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class CategoryMenuViewHolder {
        TextView nameView;
        ImageView iconView;

    }
}
