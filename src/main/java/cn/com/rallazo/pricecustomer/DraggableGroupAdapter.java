/*
 * Shows customer groups in a RecyclerView and lets the user reorder or remove them through
 * ItemTouchAdapter callbacks. setGroups supplies the list and refreshes everything. Drag moves
 * swap entries in that same list, and dismissals remove from it, so getGroups returns the current
 * order. The mode decides whether a row shows an "into" icon (mode 1) or a drag handle (any other
 * value). Pressing the handle asks the DragStartListener to start dragging that holder, and the
 * holder turns light gray while selected and transparent when released.
 */
package cn.com.rallazo.pricecustomer;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;

import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;

import java.util.Collections;
import java.util.List;

public class DraggableGroupAdapter extends RecyclerView.Adapter<DraggableGroupAdapter.DraggableGroupViewHolder>
        implements ItemTouchAdapter {

    private Context context;
    /**
     * Null until setGroups is called, so getItemCount must not run before a list has been
     * supplied.
     */
    private List<GroupInfo> groups;

    /**
     * Changing the mode does not notify the adapter, so rows already bound keep their old look
     * until they are rebound.
     */
    private int mode = 1;

    private final DragStartListener dragStartListener;

    public DraggableGroupAdapter(Context context, DragStartListener dragStartListener) {
        this.context = context;
        this.dragStartListener = dragStartListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the adapter's own list, so it reflects any reordering and removals made by dragging
     * and swiping.
     */
    public List<GroupInfo> getGroups() {
        return groups;
    }

    @Override
    public DraggableGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    /**
     * Inflates with the parent for layout parameters but does not attach, leaving attachment to
     * the RecyclerView.
     */
    public DraggableGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new DraggableGroupViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recyclerview_item_customergroup, parent, false));
    }

    @Override
    public void onBindViewHolder(DraggableGroupViewHolder holder, int position) {
        bindGroup(holder, position);
    }

    public void bindGroup(final DraggableGroupViewHolder holder, int position) {
        final GroupInfo groupInfo = groups.get(position);

        // In mode 1 the handle is hidden and the root consumes clicks without doing anything.
        // Other modes show the handle so rows can be dragged.
        if (this.mode == 1) {
            holder.intoIcon.setVisibility(View.VISIBLE);
            holder.dragHandle.setVisibility(View.GONE);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click is consumed without further action
                }
            });
        } else {
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.intoIcon.setVisibility(View.GONE);
        }

        holder.groupNameText.setText(groupInfo.getGroupName());

        // A drag starts as soon as the finger goes down on the handle. Returning false leaves the
        // touch event unconsumed, so other handling of it continues.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    /**
     * Removes the entry from the backing list before notifying, so the RecyclerView's count and
     * the list stay in step.
     */
    @Override
    public void onItemDismiss(int position) {
        groups.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(groups, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Replaces the list by reference rather than copying it, so later drags and swipes change the
     * caller's list too.
     */
    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public static class DraggableGroupViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        View rootView;
        View dragHandle;
        TextView groupNameText;
        ImageView intoIcon;
        TextView defaultText;

        public DraggableGroupViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView.findViewById(R.id.rootView);
            this.groupNameText = (TextView) itemView.findViewById(R.id.groupNameView);
            this.defaultText = (TextView) itemView.findViewById(R.id.isDefaultView);
            this.intoIcon = (ImageView) itemView.findViewById(R.id.intoView);
            this.dragHandle = itemView.findViewById(R.id.handle);
        }

        /**
         * Called while the row is being dragged or swiped; onItemClear restores the transparent
         * background afterwards.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
