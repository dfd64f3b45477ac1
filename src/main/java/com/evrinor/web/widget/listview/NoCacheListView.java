/*
 * Shows every item of an adapter as a direct child of a vertical LinearLayout, and rebuilds all
 * children on each data change instead of recycling them. It accepts two kinds of adapter, the
 * nested ItemAdapter and a platform BaseAdapter, and watches both through one shared
 * DataSetObserver whose onChanged calls refreshViews. After each rebuild, each child gets this
 * view as its click listener if an ItemClickListener is set. onClick then maps the tapped view
 * back to a child index through getItemPosition.
 */
package com.evrinor.web.widget.listview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class NoCacheListView extends LinearLayout implements View.OnClickListener {

    boolean populated = false;

    private BaseAdapter listAdapter;

    private ItemAdapter<?> adapter;

    private ItemClickListener itemClickListener;

    public NoCacheListView(Context context) {
        this(context, null);
    }

    public NoCacheListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoCacheListView(Context context, AttributeSet attirbute, int defStyleAttr) {
        super(context, attirbute, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null adapter is ignored and the current one is kept. Otherwise the observer is moved from
     * the old ItemAdapter to the new one before the rebuild, so changes in the old adapter no
     * longer reach this view.
     */
    public void setAdapter(ItemAdapter<?> adapter) {
        if (adapter != null) {
            if (this.adapter != null && dataObserver != null)
                this.adapter.unregisterObserver(dataObserver);
            this.adapter = adapter;
            this.adapter.registerObserver(dataObserver);
            refreshViews();
        }
    }

    /**
     * Does the same swap as setAdapter, but for a BaseAdapter. If an ItemAdapter with items is
     * also set, refreshViews still shows that adapter's items instead.
     */
    public void setAdapter2(BaseAdapter adapter) {
        if (adapter != null) {
            if (this.listAdapter != null && dataObserver != null)
                this.listAdapter.unregisterDataSetObserver(dataObserver);
            this.listAdapter = adapter;
            this.listAdapter.registerDataSetObserver(dataObserver);
            refreshViews();
        }
    }

    /**
     * This is declared below the setters, but as a field initializer it is assigned before any
     * constructor body runs, so it is already non-null when a setter registers it.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    private void refreshViews() {
        populated = false;
        this.removeAllViews();
        // An ItemAdapter with at least one item wins, and an empty or missing one falls through to
        // the BaseAdapter branch. If neither has items, the view is left with no children.
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View childView = adapter.getView(this, i);
                this.addView(childView);
            }
            attachClickListeners();

        } else if (listAdapter != null && listAdapter.getCount() > 0) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // convertView is always null, so the BaseAdapter builds a fresh row for every
                // position on every refresh.
                View childView = listAdapter.getView(i, null, this);
                this.addView(childView);
            }
            attachClickListeners();
        }
        requestLayout();

    }

    /**
     * Nothing is attached without a listener, which is why setOnItemClickListener calls this again
     * after storing one.
     */
    private void attachClickListeners() {
        if (itemClickListener != null) {
            int count = getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View childView = getChildAt(i);
                    childView.setOnClickListener(this);
                }
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // A null listener leaves the previous one in place.
        if (listener != null) itemClickListener = listener;
        attachClickListeners();
    }

    @Override
    public void onClick(View v) {
        int position = getItemPosition(v);
        if (position != -1 && (adapter != null || listAdapter != null)) {
            itemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Climbs from the given view until its parent is this layout or null, then returns that
     * ancestor's child index. A view outside this layout climbs to the root and yields -1.
     * Example: a TextView inside the third row climbs to that row and returns 2.
     */
    public int getItemPosition(View childView) {
        int position = -1;
        try {
            View parent = null;
            while (true) {
                parent = (View) childView.getParent();
                if (parent != null && !parent.equals(this)) {
                    childView = parent;
                } else {
                    break;
                }
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.equals(childView)) {
                    position = i;
                    break;
                }
            }
        } catch (ClassCastException e) {
            // an ancestor is not a View, so the view is not one of our items
        }
        return position;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Observers are held in a private DataSetObservable that only the enclosing list view
     * registers on and unregisters from.
     */
    public static abstract class ItemAdapter<T> {

        private DataSetObservable observable = new DataSetObservable();

        private void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        private void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public abstract int getCount();

        public abstract View getView(ViewGroup parentView, int indexItem);

    }

}
