/*
 * Binds keyword strings to chip rows. A tap passes the keyword and the row's current adapter
 * position to the select listener.
 */
package cn.com.talrolor.common.adapter.input.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talrolor.core.ui.recycler.adapter.listener.OnSelectListener;
import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;

/**
 * Saved search keywords as tappable chips.
 */
public class SearchContentAdapter extends BaseRecyclerAdapter<String, SearchContentAdapter.ViewHolder> {

    /**
     * Null until set; taps then do nothing.
     */
    private OnSelectListener onSelectListener;

    public SearchContentAdapter(Context context) {
        super(context);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_searchcontent, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String keyword = datas.get(position);
        holder.keywordView.setText(keyword);
        // The listener is set on every bind, so it captures the keyword a recycled row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // The position is read at tap time rather than at bind time, so it stays right
                    // after rows above are inserted or removed; it is RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    onSelectListener.onSelect(keyword, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView keywordView;

        public ViewHolder(View itemView) {
            super(itemView);
            keywordView = (TextView) itemView.findViewById(R.id.keywordView);
        }
    }
}
