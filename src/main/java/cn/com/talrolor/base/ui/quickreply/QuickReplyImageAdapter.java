/*
 * Binds image quick replies to rows of the shared quick reply layout and loads each display
 * address through Picasso into the row's image view. In sort mode a long press asks the parent
 * view to start dragging that row. setMode redraws every row, so the long press is added or
 * removed at once.
 */
package cn.com.talrolor.base.ui.quickreply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.quickreply.QuickReplyImageRecyclerView;
import com.squareup.picasso.Picasso;

/**
 * Image quick replies, one picture a row; in sort mode (2) a long press on a row starts dragging it.
 */
public class QuickReplyImageAdapter extends BaseRecyclerAdapter<QuickReplyInfo, QuickReplyImageAdapter.ItemViewHolder> {

    private int mode;
    private QuickReplyImageRecyclerView parentView;

    public QuickReplyImageAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setParentView(QuickReplyImageRecyclerView parentView) {
        this.parentView = parentView;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_quickreply, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        QuickReplyInfo info = datas.get(position);
        // Made visible on each bind whatever the layout's default; the text view is left
        // untouched.
        holder.imageView.setVisibility(View.VISIBLE);
        Picasso.get().load(info.getShowUrl()).into(holder.imageView);
        // Outside mode 2 the listener is cleared, so a recycled row bound earlier in sort mode
        // stops starting drags.
        holder.itemView.setOnLongClickListener(mode != 2 ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (parentView != null) {
                    parentView.onStartDrag(holder);
                }
                // Returning true consumes the press even when no parent view is set.
                return true;
            }
        });
    }

    /**
     * Holds only the image view; the text view of the shared layout is not used here.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
