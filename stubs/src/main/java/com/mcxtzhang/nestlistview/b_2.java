// Stand-in for NestFullListView's view holder under its shrunk name (com.mcxtzhang.nestlistview.b_2), not
// served by any registry: one row's view; a(id) finds a view in it, a(id, text) sets a text,
// a(id, listener) sets a click listener.
package com.mcxtzhang.nestlistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class b_2 {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public b_2(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public b_2 a(int id, String text) {
        TextView view = a(id);
        view.setText(text);
        return this;
    }

    public b_2 a(int id, View.OnClickListener listener) {
        a(id).setOnClickListener(listener);
        return this;
    }
}
