/*
 * Lists child menu categories, with an arrow icon that follows each item's checked flag, and
 * reports taps to an optional listener. getView binds the name and the arrow's visibility. The
 * click handler marks the tapped item checked, stores it as selectedCategory, calls the listener,
 * then redraws so the arrow appears.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

public class ChildMenuAdapter extends ListBaseAdapter<CategoryInfo> {

    public ChildMenuAdapter(Context context) {
        super(context);
    }

    static class ChildMenuViewHolder {
        TextView menuNameView;
        ImageView intoView;
    }

    /**
     * Written by the click handler, or from outside through setSelectedCategory. getView itself
     * reads only the items' checked flags, never this field.
     */
    CategoryInfo selectedCategory;
    private OnMenuCategorySelectListener listener;

    public interface OnMenuCategorySelectListener {
        void onCategorySelected(CategoryInfo categoryInfo);
    }

    public void setListener(OnMenuCategorySelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedCategory(CategoryInfo selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        final ChildMenuViewHolder holder;
        if (paramView == null) {
            holder = new ChildMenuViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            paramView = inflater.inflate(R.layout.listview_item_pricecategory_childrenmenu, null);
            holder.menuNameView = paramView.findViewById(R.id.menuNameView);
            holder.intoView = paramView.findViewById(R.id.intoView);
            paramView.setTag(holder);
        } else {
            holder = (ChildMenuViewHolder) paramView.getTag();
        }

        final CategoryInfo category = items.get(paramInt);
        holder.menuNameView.setText(category.getName());

        if (category.isChecked()) {
            holder.intoView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned whether or
            // not a row is checked.
            holder.intoView.setVisibility(View.INVISIBLE);
        }

        paramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only ever sets the flag: no other item is unchecked here. A second tap on
                // a checked row leaves it checked and still calls the listener.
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
