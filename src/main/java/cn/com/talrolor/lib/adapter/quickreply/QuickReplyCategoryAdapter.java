/*
 * Shows quick-reply categories as selectable tabs. The checked state lives on each CategoryInfo in
 * datas, not in the adapter. Binding reads isChecked. A tap checks the tapped entry, unchecks the
 * rest, redraws, and then calls the OnSelectListener with the entry and its bound position.
 */
package cn.com.talrolor.lib.adapter.quickreply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;

/**
 * Quick-reply categories as a strip of tabs; a tap checks one and tells the listener.
 */
public class QuickReplyCategoryAdapter extends BaseRecyclerAdapter<CategoryInfo, QuickReplyCategoryAdapter.CategoryViewHolder> {

    /**
     * Optional; a tap still changes the checked tab when it is null.
     */
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(CategoryInfo info, int position);
    }

    public QuickReplyCategoryAdapter(Context context) {
        super(context);
    }

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_quickreply_category_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final CategoryInfo info = datas.get(position);
        // An unnamed category shows the default label text instead of an empty tab.
        holder.nameView.setText(TextUtils.isEmpty(info.getName()) ? context.getString(R.string.default_label) : info.getName());
        holder.nameView.setSelected(info.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by identity, so only the tapped entry ends up checked, even if two
                // entries share a name.
                for (CategoryInfo item : datas) {
                    item.setChecked(item == info);
                }
                // A full redraw is needed because the tab checked before, at any position, must
                // lose its mark.
                notifyDataSetChanged();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(info, position);
                }
            }
        });
    }

    /**
     * Holds the tab's name view, looked up once per created view.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
        }
    }
}
