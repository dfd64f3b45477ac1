/*
 * Base for RecyclerView adapters kept over one ArrayList. Subclasses bind rows from datas, and
 * ItemTouchCallback calls onItemMove and onItemDismiss to reorder or drop entries in that same
 * list.
 */
package cn.com.talrolor.lib.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.talrolor.ui.touch.ItemTouchAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * RecyclerView adapter over a list of rows; rows can be dragged to another place.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements ItemTouchAdapter {

    protected Context context;
    protected ArrayList<T> datas = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, so a reordering by drag is visible to the caller.
     */
    public ArrayList<T> getDatas() {
        return datas;
    }

    /**
     * Keeps the given list itself and redraws all rows; passing null leaves getItemCount at 0.
     */
    public void setDatas(ArrayList<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list changes before the notify, so the moved row is bound from the list as it now
        // stands. Returning true tells ItemTouchHelper the move was made.
        Collections.swap(datas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes first, then reports the removal so the rows below shift up by one.
        datas.remove(position);
        notifyItemRemoved(position);
    }
}
