/*
 * Lists parent menu categories, drawing the checked one's name in the main color, as a
 * single-selection list driven by the items' checked flags. On a tap, the handler clears all flags
 * if a different item was picked, checks the tapped one and records it in selectedCategory. It
 * then reports the item through the CategoryListAdapter listener type and redraws.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

public class ParentMenuAdapter extends ListBaseAdapter<CategoryInfo> {

    public ParentMenuAdapter(Context context) {
        super(context);
    }

    static class ParentMenuViewHolder {
        TextView menuNameView;
        View layout;
    }

    /**
     * Reference to the current pick. Seeding it with setSelectedCategory means a first tap on that
     * same item skips clearing the other flags.
     */
    CategoryInfo selectedCategory;
    private CategoryListAdapter.OnCategorySelectListener listener;

    public void setListener(CategoryListAdapter.OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedCategory(CategoryInfo selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        final ParentMenuViewHolder holder;
        if (paramView == null) {
            holder = new ParentMenuViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            paramView = inflater.inflate(R.layout.listview_item_priceproduct_parent, null);
            holder.layout = paramView.findViewById(R.id.layout);
            holder.menuNameView = paramView.findViewById(R.id.menuNameView);
            paramView.setTag(holder);
        } else {
            holder = (ParentMenuViewHolder) paramView.getTag();
        }

        final CategoryInfo category = items.get(paramInt);
        holder.menuNameView.setText(category.getName());
        // Both branches set a color, so a recycled row never keeps the previous item's highlight.
        if (category.isChecked()) {
            holder.menuNameView.setTextColor(context.getResources().getColor(R.color.maincolor));
        } else {
            holder.menuNameView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }

        paramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a toggle, a repeat tap on the selected row keeps it checked and still
                // calls the listener. Tapping a different row unchecks every item first, leaving
                // only the tapped row checked.
                if (selectedCategory == null || selectedCategory != category) {
                    for (CategoryInfo info : items) {
                        info.setChecked(false);
                    }
                }

                if (!category.isChecked()) {
                    category.setChecked(true);
                }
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
