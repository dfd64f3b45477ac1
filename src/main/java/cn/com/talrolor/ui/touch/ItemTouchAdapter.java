package cn.com.talrolor.ui.touch;

/**
 * An adapter whose rows can be dragged to another place.
 */
public interface ItemTouchAdapter {

    /**
     * Returns true when the row now sits at toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
