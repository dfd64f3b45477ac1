package cn.com.talrolor.ui.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, to start dragging that row.
 */
public interface DragStartListener {

    /**
     * Passes the holder of the row whose drag handle was touched.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
