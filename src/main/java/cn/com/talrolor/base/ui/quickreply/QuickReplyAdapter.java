/*
 * Binds quick replies to recycler rows of one layout that holds both a text view and an image
 * view. The reply's type decides which of them is shown, and an image reply's display address is
 * loaded through Picasso. setMode and setShowOpView store their value and redraw every row;
 * setParentView only stores the view.
 */
package cn.com.talrolor.base.ui.quickreply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.quickreply.QuickReplyRecyclerView;
import com.squareup.picasso.Picasso;

/**
 * Quick reply rows: the text of a text reply, the picture of an image reply.
 */
public class QuickReplyAdapter extends BaseRecyclerAdapter<QuickReplyInfo, QuickReplyAdapter.ItemViewHolder> {

    /** How the list is used (4: the message list of the keyboard cloud tab). */
    private int mode;
    private Boolean showOpView = false;
    private QuickReplyRecyclerView parentView;

    public QuickReplyAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setShowOpView(Boolean showOpView) {
        this.showOpView = showOpView;
        notifyDataSetChanged();
    }

    public void setParentView(QuickReplyRecyclerView parentView) {
        this.parentView = parentView;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both reply types; onBindViewHolder switches visibility instead of
        // using view types.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_quickreply, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        QuickReplyInfo info = datas.get(position);
        // Only the image type shows a picture; every other type is shown as its content text.
        boolean image = info.getType() == QuickReplyInfo.TYPE_IMAGE;
        // Both visibilities are set on every bind, since a recycled holder may last have shown the
        // other type.
        holder.contentView.setVisibility(image ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            Picasso.get().load(info.getShowUrl()).into(holder.imageView);
        } else {
            holder.contentView.setText(info.getContent());
        }
    }

    /**
     * Looks the two views up once per holder, so binding does not search the row each time.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.contentView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
