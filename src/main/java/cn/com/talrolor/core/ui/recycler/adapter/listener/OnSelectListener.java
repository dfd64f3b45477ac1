package cn.com.talrolor.core.ui.recycler.adapter.listener;

/**
 * A row of a text list was picked.
 */
public interface OnSelectListener {
    /**
     * position is the picked row's index in the list shown.
     */
    void onSelect(String text, int position);
}
