/*
 * Lists price types in a RecyclerView that has two modes. In mode 1 a tap on a row opens that
 * price type's detail screen. In any other mode each row shows a drag handle, and touching it
 * passes the row's holder to the DragStartListener. onItemMove and onItemDismiss work on the same
 * list that setPriceTypes stored, so getPriceTypes returns the order and contents the user left.
 * setPriceTypes must run before the list is first counted, because getItemCount reads the list
 * directly.
 */
package cn.com.dorlavio.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

import com.evrinor.web.activity.pricetype.PriceTypeInfoActivity;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.util.Collections;
import java.util.List;

public class PriceTypeAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {


    /**
     * This is the caller's list, held by reference and not copied, so the swaps and removals below
     * also change the caller's list.
     */
    private List<PriceTypeInfo> priceTypes;
    private Context context;
    /**
     * 1 is the browsing mode, and any other value shows the drag handles for sorting.
     */
    private int mode = 1;
    private final DragStartListener touchCallback;

    public PriceTypeAdapter(Context context, DragStartListener touchCallback) {
        this.context = context;
        this.touchCallback = touchCallback;
    }


    /**
     * This does not refresh any rows, so rows already on screen keep their old look until they are
     * bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // This throws if setPriceTypes has not been called yet, because the list is still null.
        return priceTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<PriceTypeInfo> getPriceTypes() {
        return priceTypes;
    }

    public void bindItem(final PriceTypeViewHolder holder, int position) {
        final PriceTypeInfo priceType = priceTypes.get(position);
        // In browse mode the handle is hidden and the whole row opens the detail screen for the
        // price type bound here.
        if (mode == 1) {
            holder.handleView.setVisibility(View.GONE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PriceTypeInfoActivity.start(context, priceType);
                }
            });
        } else {
            // In sorting mode the arrow's drawables are removed, so only the handle hints at an
            // action.
            holder.handleView.setVisibility(View.VISIBLE);
            holder.arrowView.setCompoundDrawables(null, null, null, null);
        }

        holder.nameView.setText(priceType.getName());
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first press starts a drag, and returning false leaves the event to any
                // other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    touchCallback.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PriceTypeViewHolder) viewHolder, i);
    }

    public PriceTypeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PriceTypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pricetype_list_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // This exchanges only the two positions, which equals a move when they are neighbours. For
        // example, from 2 to 3 swaps those two rows and leaves the rest in place.
        Collections.swap(priceTypes, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int i) {
        // Later entries shift down by one, which matches what notifyItemRemoved tells the view.
        priceTypes.remove(i);
        notifyItemRemoved(i);
    }

    public void setPriceTypes(List<PriceTypeInfo> priceTypes) {
        this.priceTypes = priceTypes;
        notifyDataSetChanged();
    }

    public static class PriceTypeViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchViewHolder {
        View rootView;
        TextView nameView;
        TextView arrowView;
        View handleView;

        public PriceTypeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            nameView = (TextView) itemView.findViewById(R.id.titleView);
            arrowView = (TextView) itemView.findViewById(R.id.intoView);
            handleView = itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemClear() {
            // Fully transparent, restoring no background after a drag ends.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemSelected() {
            // The row turns grey while it is dragged, and onItemClear sets it back to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }


}
