/*
 * Fills a grid of child CategoryInfo cells with their names and opens the product list for the
 * tapped child. The owning adapter must call setParentName before any cell is tapped, because the
 * click handler copies that name onto the category just before passing it to
 * ProductListV2Activity.start.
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

import com.evrinor.web.activity.pricecustomer.v2.ProductListV2Activity;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

public class ChildCategoryAdapter extends ListBaseAdapter<CategoryInfo> {

    public ChildCategoryAdapter(Context context) {
        super(context);
    }

    static class ChildCategoryViewHolder {
        TextView childCategoryView;
    }

    /**
     * The name of the category whose children this adapter shows. It is null until setParentName
     * is called, and is then stamped as-is onto every tapped child.
     */
    private String parentName;

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ChildCategoryViewHolder holder;
        if (paramView == null) {
            holder = new ChildCategoryViewHolder();
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            paramView = inflater.inflate(R.layout.gridview_item_priceproduct_sel_category_children, null);
            holder.childCategoryView = paramView.findViewById(R.id.childCategoryView);
            paramView.setTag(holder);
        } else {
            holder = (ChildCategoryViewHolder) paramView.getTag();
        }

        final CategoryInfo category = items.get(paramInt);
        holder.childCategoryView.setText(category.getName());

        paramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is set at click time rather than in getView, so it travels with the
                // category object into the started screen.
                category.setParentName(parentName);
                ProductListV2Activity.start(context, category);
            }
        });

        return paramView;
    }
}
