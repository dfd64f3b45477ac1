// Stand-in for ScrollablePanel (com.kelin.scrollablepanel.library), not served by any registry: a panel that
// shows its TableAdapter's rows, the first row fixed at the top, the rest scrolling up and down, the whole
// table scrolling sideways. Subclasses set their defaults in initConfig().
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollablePanel extends FrameLayout {
    protected PanelConfig config;
    private TableAdapter adapter;

    public ScrollablePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config = new PanelConfig();
        initConfig();
    }

    public ScrollablePanel(Context context, PanelConfig config) {
        super(context);
        this.config = config;
        initConfig();
    }

    protected void initConfig() {
    }

    public void setPanelAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        refreshPanel(true);
    }

    public void refreshPanel(boolean scrollToTop) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout table = new LinearLayout(getContext());
        table.setOrientation(LinearLayout.VERTICAL);
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        for (int r = 0; r < adapter.getRowCount(); r++) {
            (r == 0 ? table : body).addView(adapter.getRowView(getContext(), r));
        }
        ScrollView vertical = new ScrollView(getContext());
        vertical.addView(body);
        table.addView(vertical);
        HorizontalScrollView horizontal = new HorizontalScrollView(getContext());
        horizontal.addView(table);
        addView(horizontal);
        if (scrollToTop) {
            vertical.scrollTo(0, 0);
        }
    }
}
