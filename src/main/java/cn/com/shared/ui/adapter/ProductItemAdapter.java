/*
 * Binds product rows for a screen that switches between three modes through setMode: 0 for normal
 * use, 1 for picking rows and 2 for drag sorting. The mode, the picked product guids in
 * selectedIds and the edited flag are shared by the binding code, the click handlers and the
 * ItemTouchAdapter callbacks, and each change to them is followed by a notify call so rows rebind
 * with the current state. A drag starts from the handle through dragStartListener; onItemMove and
 * onItemDismiss then change items in place, and the holder's onItemSelected and onItemClear report
 * drag start and end.
 */
package cn.com.shared.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.AddProductActivity;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.squareup.picasso.Picasso;

import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The product list of the small store. Mode 0: a row opens the product for editing, its buttons
 * put it on/off the shelf and open its menu; mode 1: rows are picked for a batch action; mode 2:
 * rows are dragged by their handle into a new order.
 */
public class ProductItemAdapter extends ProductAdapter<ProductItemAdapter.ItemViewHolder> implements ItemTouchAdapter {
    private DragStartListener dragStartListener;
    private ItemViewHolder.OnDragStateListener onDragStateListener;
    /**
     * 0 plain list, 1 picking, 2 sorting; any other value hides the check box, handle, shelf
     * button and menu, and row clicks do nothing.
     */
    private int mode = 0;
    /**
     * Holds product guids rather than positions, so picks survive reordering and rebinding; row
     * clicks in mode 1 toggle them.
     */
    private List<String> selectedIds = new ArrayList<>();
    private boolean edited = false;

    public ProductItemAdapter(Activity activity, DragStartListener dragStartListener, List<ProductInfo> items) {
        super(activity, items);
        this.dragStartListener = dragStartListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Any mode change starts with no unsaved reorder, and leaving mode 1 drops the picks;
        // entering or staying in mode 1 keeps them.
        edited = false;
        if (mode != 1) selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * The picked products' ids, or null when none is picked.
     */
    public List<String> getSelectedIds() {
        // Returns a copy, so later picks do not change the caller's list.
        return selectedIds.isEmpty() ? null : new ArrayList<>(selectedIds);
    }

    public void resetSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * The order on screen is now the saved one: back to the plain list.
     */
    public void finishSort() {
        // Unlike setMode(0), this leaves selectedIds as they are.
        mode = 0;
        edited = false;
        notifyDataSetChanged();
    }

    /**
     * Whether rows were dragged into another order since the list was loaded or the order saved.
     */
    public boolean isEdited() {
        return edited;
    }

    public void setOnDragStateListener(ItemViewHolder.OnDragStateListener onDragStateListener) {
        this.onDragStateListener = onDragStateListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_product_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final ProductInfo item = items.get(position);
        // The listener is copied into each holder at bind time, so one set later reaches a row
        // only when that row is bound again.
        holder.onDragStateListener = onDragStateListener;
        holder.nameView.setText(item.getProName());
        // The price always shows two decimals, e.g. 12.5 becomes ¥12.50.
        holder.priceView.setText("¥" + new DecimalFormat("0.00").format(item.getPrice()));
        if (item.getCoverImgs() != null && item.getCoverImgs().size() > 0) {
            // Only the first cover image is loaded; a product with no covers clears the image so a
            // recycled row does not keep another product's picture.
            Picasso.get().load(item.getCoverImgs().get(0)).into(holder.coverView);
        } else {
            holder.coverView.setImageDrawable(null);
        }
        // The button offers the opposite action: off-shelf text when the status is "1", on-shelf
        // text otherwise.
        holder.shelfView.setText("1".equals(item.getStatus()) ? "下架" : "上架");
        holder.checkView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // The checked state is set from selectedIds on every bind, since the same view is reused
        // for other rows.
        holder.checkView.setChecked(selectedIds.contains(item.getProGuid()));
        holder.handleView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        holder.shelfView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        holder.menuView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    // remove returns false when the guid was not picked, so one click toggles: a
                    // picked row is dropped and any other is added.
                    if (!selectedIds.remove(item.getProGuid())) selectedIds.add(item.getProGuid());
                    // getAdapterPosition gives the row's current index, which can differ from the
                    // bound position once rows have moved.
                    notifyItemChanged(holder.getAdapterPosition());
                } else if (mode == 0) {
                    AddProductActivity.start(activity, item);
                }
            }
        });
        holder.shelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current adapter position so a row moved after binding still toggles its
                // own product.
                toggleShelf(holder.getAdapterPosition());
            }
        });
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemMenuListener != null) onItemMenuListener.onItemMenu(item);
            }
        });
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first press starts a drag; returning false leaves the event to other
                // handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping the two entries in items and notifying the move keeps list and screen in the
        // same order; edited then stays true until setMode or finishSort.
        Collections.swap(items, fromPosition, toPosition);
        edited = true;
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry leaves the shared list before the removal is notified, then the removed index
        // goes to onDataChangeListener.
        items.remove(position);
        notifyItemRemoved(position);
        if (onDataChangeListener != null) onDataChangeListener.onDataChange(position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView priceView;
        TextView shelfView;
        View menuView;
        CheckBox checkView;
        View handleView;
        OnDragStateListener onDragStateListener;

        public interface OnDragStateListener {
            void onDragStart();

            void onDragEnd();
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            priceView = (TextView) itemView.findViewById(R.id.priceView);
            shelfView = (TextView) itemView.findViewById(R.id.shelfView);
            menuView = itemView.findViewById(R.id.menuView);
            checkView = (CheckBox) itemView.findViewById(R.id.checkView);
            handleView = itemView.findViewById(R.id.handleView);
        }

        @Override
        public void onItemSelected() {
            // Gray marks the row being dragged; onItemClear sets white whatever the row's
            // background was before.
            itemView.setBackgroundColor(Color.LTGRAY);
            if (onDragStateListener != null) onDragStateListener.onDragStart();
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
            if (onDragStateListener != null) onDragStateListener.onDragEnd();
        }
    }
}
