// Stand-in for GridViewPager (com.kerchin.widget), not served by any registry: a pager of grid pages (four
// columns), each cell an icon (loaded from its url) over a name. setPageSize(pageSize) cells per page,
// setGridItemClickListener(listener) tap, setGridItemLongClickListener(listener) long press, init(items) shows
// the items.
package com.kerchin.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager {
    private static final int COLUMNS = 4;

    private int pageSize = 8;
    private GridItemClickListener onItemClickListener;
    private GridItemLongClickListener onItemLongClickListener;
    private final List<Model> items = new ArrayList<>();

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPager setPageSize(int pageSize) {
        this.pageSize = Math.max(1, pageSize);
        return this;
    }

    public GridViewPager setGridItemClickListener(GridItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public GridViewPager setGridItemLongClickListener(GridItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }

    public GridViewPager init(List<Model> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        setAdapter(new PagesAdapter());
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View page(final int page) {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        float density = getResources().getDisplayMetrics().density;
        int start = page * pageSize;
        for (int i = start; i < Math.min(items.size(), start + pageSize); i++) {
            final int position = i;
            final Model item = items.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) (8 * density);
            cell.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            int size = (int) (40 * density);
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                Picasso.get().load(item.getIconUrl()).resize(size, size).centerInside().into(icon);
            }
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(item.getName());
            name.setTextColor(Color.DKGRAY);
            name.setTextSize(12);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.click(position, page, item.getName());
                    }
                }
            });
            cell.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.click(position, page, item.getName());
                        return true;
                    }
                    return false;
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
        }
        return grid;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (items.size() + pageSize - 1) / pageSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = page(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
