// Stand-in for NestFullListView (com.mcxtzhang.nestlistview), not served by any registry: a list that lays out
// all its rows (no scrolling of its own), for use inside scrolling views. setAdapter shows the adapter's rows;
// clearRows() removes the rows, updateUI() builds them again from the adapter's data.
package com.mcxtzhang.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class NestFullListView extends LinearLayout {
    private NestFullListViewAdapter adapter;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(NestFullListViewAdapter adapter) {
        this.adapter = adapter;
        clearRows();
        updateUI();
    }

    public void clearRows() {
        removeAllViews();
    }

    @SuppressWarnings("unchecked")
    public void updateUI() {
        removeAllViews();
        if (adapter == null || adapter.getDatas() == null) {
            return;
        }
        List<Object> datas = adapter.getDatas();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < datas.size(); i++) {
            View row = inflater.inflate(adapter.getItemLayoutId(), this, false);
            adapter.onBind(i, datas.get(i), new NestFullViewHolder(row));
            addView(row);
        }
    }
}
