// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), not served by any registry.
// A row of tabs (icon over title) built from CustomTabEntity items; a tap selects the tab, swaps its icon,
// colours its title, underlines it and tells the OnTabSelectListener. Each tab has a message dot
// (showDot/hideMsg/getMsgView).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFFF6A00;
    private static final int UNSELECTED_COLOR = 0xFF666666;

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> dots = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * An empty list is taken without complaint and leaves an empty row, whereas FlycoTabLayout
     * throws IllegalStateException for a null or empty tab list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        removeAllViews();
        dots.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            addView(createTab(i, tabEntities.get(i)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    private View createTab(final int position, CustomTabEntity entity) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER);
        if (entity.getTabUnselectedIcon() != 0 || entity.getTabSelectedIcon() != 0) {
            box.addView(new ImageView(getContext()));
        }
        TextView title = new TextView(getContext());
        title.setText(entity.getTabTitle());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        box.addView(title);
        tab.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView dot = new TextView(getContext());
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(Color.RED);
        dot.setBackground(dotBg);
        int size = dp(8);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        dotParams.topMargin = dp(6);
        dotParams.rightMargin = dp(12);
        dot.setVisibility(View.GONE);
        tab.addView(dot, dotParams);
        dots.add(dot);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            LinearLayout box = (LinearLayout) ((FrameLayout) getChildAt(i)).getChildAt(0);
            View first = box.getChildAt(0);
            if (first instanceof ImageView) {
                ((ImageView) first).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            }
            TextView title = (TextView) box.getChildAt(box.getChildCount() - 1);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            getChildAt(i).setSelected(selected);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < getChildCount()) {
            View tab = getChildAt(currentTab);
            int h = dp(2);
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - h, tab.getRight() - tab.getWidth() / 4f, getHeight(), indicatorPaint);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public View getTabView(int position) {
        return getChildAt(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Here and in hideMsg an index past the last tab does nothing, whereas FlycoTabLayout clamps
     * such an index to the last tab and acts on that tab's dot.
     */
    public void showDot(int position) {
        if (position < dots.size()) {
            dots.get(position).setVisibility(View.VISIBLE);
        }
    }

    public void hideMsg(int position) {
        if (position < dots.size()) {
            dots.get(position).setVisibility(View.GONE);
        }
    }

    /**
     * No clamping here, so an index past the last tab throws IndexOutOfBoundsException, while
     * FlycoTabLayout returns the last tab's message view.
     */
    public TextView getMsgView(int position) {
        return dots.get(position);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
