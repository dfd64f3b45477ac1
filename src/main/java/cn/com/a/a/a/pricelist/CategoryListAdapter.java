/*
 * Binds CategoryInfo items to rounded text chips and makes them behave as a toggleable single
 * selection driven by each item's checked flag. getView styles each chip from isChecked and
 * attaches a click handler. The handler rewrites the flags, records the tapped item, notifies a
 * listener if one is set, then calls notifyDataSetChanged so every visible row restyles.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

public class CategoryListAdapter extends ListBaseAdapter<CategoryInfo> {

    public CategoryListAdapter(Context context) {
        super(context);
    }

    static class CategoryViewHolder {
        RoundTextView itemNameView;
    }

    /**
     * The last tapped category, compared by reference in the click handler to decide whether the
     * other rows must be cleared; it is null before the first click, so that click always clears.
     */
    CategoryInfo selectedCategory;
    private OnCategorySelectListener listener;

    public interface OnCategorySelectListener {
        void onCategorySelected(CategoryInfo categoryInfo);
    }

    @Override
    public View getView(int position, View paramView, ViewGroup paramViewGroup) {
        final CategoryViewHolder holder;
        if (paramView == null) {
            holder = new CategoryViewHolder();
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            paramView = inflater.inflate(R.layout.listview_item_selorder, null);
            holder.itemNameView = (RoundTextView) paramView.findViewById(R.id.tv_itemname);

            paramView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) paramView.getTag();
        }

        final CategoryInfo category = items.get(position);
        // Both branches set stroke, background and text color, because a recycled row may still
        // carry the other state's styling.
        if (category.isChecked()) {
            holder.itemNameView.getDelegate().setStrokeWidth(1);
            holder.itemNameView.getDelegate().setStrokeColor(context.getResources().getColor(R.color.colord13125));
            holder.itemNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfcedea));
            holder.itemNameView.setTextColor(context.getResources().getColor(R.color.colord13125));
        } else {
            holder.itemNameView.getDelegate().setStrokeWidth(0);
            holder.itemNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorf2f2f2));
            holder.itemNameView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }
        holder.itemNameView.setText(category.getName());

        paramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: with A selected, tapping B clears every flag and then toggles B on.
                // Tapping A again skips the clearing and toggles A off, while selectedCategory
                // still points at A, so a third tap turns A back on.
                if (selectedCategory == null || selectedCategory != category) {
                    for (CategoryInfo info : items) {
                        info.setChecked(false);
                    }
                }

                category.setChecked(!category.isChecked());
                selectedCategory = category;

                if (listener != null) {
                    listener.onCategorySelected(selectedCategory);
                }

                notifyDataSetChanged();
            }
        });

        return paramView;
    }
}
