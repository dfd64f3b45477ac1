/*
 * Shows category names in recycler rows whose selected state follows each CategoryInfo's checked
 * flag. A tap clears every flag in the list, sets the tapped one, rebinds all rows and then passes
 * the view, the category and the current adapter position to the listener. The flags live on the
 * data objects, so a list passed in with several flags set shows all of them until the first tap.
 */
package cn.com.talrolor.core.adapter.priceshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of categories (the roots, or the children of one root); a tap checks the
 * tapped category only and tells the listener.
 */
public class CategoryRootAdapter extends BaseRecyclerAdapter<CategoryInfo, RecyclerView.ViewHolder> {

    private OnRootCategorySelectListener onRootCategorySelectListener;

    public CategoryRootAdapter(Context context) {
        super(context);
    }

    public void setOnRootCategorySelectListener(OnRootCategorySelectListener listener) {
        this.onRootCategorySelectListener = listener;
    }

    public List<CategoryInfo> getData() {
        return getDatas();
    }

    public void setData(ArrayList<CategoryInfo> data) {
        setDatas(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item_category_menu, parent, false);
        // An empty anonymous holder is enough, because each bind looks up the text view by id.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CategoryInfo categoryInfo = datas.get(position);
        TextView categoryView = (TextView) holder.itemView.findViewById(R.id.categoryView);
        categoryView.setText(categoryInfo.getName());
        // The selected state mirrors the flag on every bind, so a recycled row never keeps an old
        // mark.
        categoryView.setSelected(categoryInfo.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than taken from the bound position, which can be stale
                // after inserts or moves; it is RecyclerView.NO_POSITION (-1) while the row is
                // being removed.
                int clickedPosition = holder.getAdapterPosition();
                for (CategoryInfo info : datas) {
                    info.setChecked(false);
                }
                categoryInfo.setChecked(true);
                // Every row is rebound, because any of them may have just lost its mark.
                notifyDataSetChanged();
                if (onRootCategorySelectListener != null) {
                    onRootCategorySelectListener.onSelect(v, categoryInfo, clickedPosition);
                }
            }
        });
    }

    public interface OnRootCategorySelectListener {
        void onSelect(View view, CategoryInfo categoryInfo, int position);
    }
}
