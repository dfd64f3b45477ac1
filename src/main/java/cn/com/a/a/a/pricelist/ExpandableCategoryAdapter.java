/*
 * Renders top-level CategoryInfo rows. Each row is either a leaf that opens the product list when
 * tapped, or a parent with an inline grid of its children backed by a ChildCategoryAdapter. Which
 * parents show all of their children is held in expandedCategories, shared by every row. The
 * expand/collapse control edits that map and calls notifyDataSetChanged, so the next getView pass
 * rebuilds each grid from it.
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

import com.flyco.roundview.RoundLinearLayout;
import com.evrinor.web.activity.pricecustomer.v2.ProductListV2Activity;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.widget.NoScrollGridview;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableCategoryAdapter extends ListBaseAdapter<CategoryInfo> {

    /**
     * Maps the ids of expanded parent categories to their category. Only the presence of a key is
     * read, so a row stays expanded across redraws and view recycling until its control is tapped
     * again.
     */
    private HashMap<Integer, CategoryInfo> expandedCategories;

    public ExpandableCategoryAdapter(Context context) {
        super(context);
        expandedCategories = new HashMap<>();
    }

    static class ExpandableCategoryViewHolder {
        TextView categoryNameView;
        TextView openView;
        View openCloseLayout;
        ImageView openCloseIconView;
        NoScrollGridview gridView;
        View intoView;
        RoundLinearLayout categoryLayout;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        final ExpandableCategoryViewHolder holder;
        if (paramView == null) {
            holder = new ExpandableCategoryViewHolder();
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            paramView = inflater.inflate(R.layout.listview_item_priceproduct_sel_category, null);

            holder.categoryNameView = paramView.findViewById(R.id.categoryNameView);
            holder.openCloseLayout = paramView.findViewById(R.id.openCloseLayout);
            holder.gridView = paramView.findViewById(R.id.grid_view);
            holder.openView = paramView.findViewById(R.id.openView);
            holder.categoryLayout = paramView.findViewById(R.id.categoryLayout);
            holder.intoView = paramView.findViewById(R.id.intoView);
            holder.openCloseIconView = paramView.findViewById(R.id.openCloseIconView);
            paramView.setTag(holder);
        } else {
            holder = (ExpandableCategoryViewHolder) paramView.getTag();
        }

        final CategoryInfo category = items.get(paramInt);
        holder.categoryNameView.setText(category.getName());

        if (category.getChildrens() != null && category.getChildrens().size() > 0) {
            // A new child adapter on every bind keeps the grid in step with the current item, even
            // when the row view is recycled from another category.
            ChildCategoryAdapter adapter = new ChildCategoryAdapter(context);
            adapter.setParentName(category.getName());

            // A collapsed category shows only its first four children
            ArrayList<CategoryInfo> showCategories = new ArrayList<>();
            if (expandedCategories.containsKey(category.getId())) {
                showCategories = category.getChildrens();
            } else {
                // With four or more children, the first four are copied into the new list; with
                // three or fewer, the child list itself is passed. Exactly four children therefore
                // all display, and the toggle below stays hidden because it needs more than four.
                if (category.getChildrens().size() >= 4) {
                    for (int i=0; i<4; i++) {
                        showCategories.add(category.getChildrens().get(i));
                    }
                } else {
                    showCategories = category.getChildrens();
                }
            }

            adapter.setItems(showCategories);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setVisibility(View.VISIBLE);
            // Parents get a transparent card with the grid shown and the arrow hidden; leaves get
            // a white card with no grid and a visible arrow.
            holder.categoryLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.intoView.setVisibility(View.GONE);
        } else {
            holder.categoryLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.gridView.setVisibility(View.GONE);
            holder.intoView.setVisibility(View.VISIBLE);
        }

        if (category.getChildrens() != null && category.getChildrens().size() > 4) {
            // The label text doubles as the state. The click handler compares it with the
            // collapsed-state label to choose between adding and removing the id.
            holder.openView.setText(expandedCategories.containsKey(category.getId()) ? "收起" : "展开");
            holder.openCloseIconView.setSelected(expandedCategories.containsKey(category.getId()));
            holder.openCloseLayout.setVisibility(View.VISIBLE);
            holder.openCloseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace: a parent with 6 children starts collapsed, showing 4. Tapping puts
                    // its id in the map, and the redraw lists all 6. Tapping again removes the id,
                    // and the grid goes back to 4.
                    if (holder.openView.getText().toString().equals("展开")) {
                        expandedCategories.put(category.getId(), category);
                    } else {
                        expandedCategories.remove(category.getId());
                    }

                    notifyDataSetChanged();
                }
            });
        } else {
            holder.openCloseLayout.setVisibility(View.GONE);
        }

        paramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parents ignore row taps, so for them only the grid cells navigate.
                if (category.getChildrens() == null || category.getChildrens().size() == 0) {
                    ProductListV2Activity.start(context, category);
                }
            }
        });

        return paramView;
    }

}
