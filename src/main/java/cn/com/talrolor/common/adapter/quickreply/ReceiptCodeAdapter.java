/*
 * Binds quick-reply images into recycler rows and reports taps. setContainerHeight stores a side
 * length and rebinds every row, and each bind squares the image to that size before Picasso loads
 * the show URL into it. The select listener is read when a row is tapped, not when it is bound, so
 * a listener set after binding still hears taps.
 */
package cn.com.talrolor.common.adapter.quickreply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.squareup.picasso.Picasso;

/**
 * Receipt codes (image quick replies) in a horizontal strip, each as tall as the container; a tap
 * tells the listener.
 */
public class ReceiptCodeAdapter extends BaseRecyclerAdapter<QuickReplyInfo, ReceiptCodeAdapter.ViewHolder> {

    /**
     * Side length in pixels for each image; the default 0, or any value below 1, leaves the item
     * layout's own size.
     */
    private int containerHeight;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(QuickReplyInfo selectItem);
    }

    public ReceiptCodeAdapter(Context context) {
        super(context);
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
        // Rebinds the rows already on screen so they take the new size; for example, 120 makes
        // every image 120 by 120.
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_receiptcode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final QuickReplyInfo info = datas.get(position);
        // Only a positive height resizes. A recycled holder keeps the params from its last bind
        // until it is bound again with a positive height.
        if (containerHeight > 0) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = containerHeight;
            params.width = containerHeight;
            holder.imageView.setLayoutParams(params);
        }
        // Picasso loads the image away from the main thread and then sets it into this holder's
        // view.
        Picasso.get().load(info.getShowUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a tap before any listener is set does nothing.
                if (onSelectListener != null) {
                    onSelectListener.onSelect(info);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
