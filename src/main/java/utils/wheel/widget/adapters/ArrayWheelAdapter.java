// Stand-in for the wheel library's ArrayWheelAdapter (utils.wheel.widget.adapters), which is missing from the
// in-tree copy of the library: the items of a WheelView from an array; itemToText gives each item's label.
package utils.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * Out-of-range indexes give null, which WheelView uses to skip rows past the ends.
     */
    public String getLabel(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return itemToText(items[index]);
    }

    /**
     * A null item shows as an empty label, and subclasses may override this to format items.
     */
    protected String itemToText(T data) {
        return data == null ? "" : data.toString();
    }

    public Context getContext() {
        return context;
    }
}
