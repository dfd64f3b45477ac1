/*
 * Builds a paged slideshow widget. It inflates a layout that holds a NoScrollViewPager and a
 * bottom indicator container, then turns a list of items into one page view per item through
 * subclass hooks. When loop is on, setSourceDatas adds a copy of the last item before the first
 * page and a copy of the first item after the last page. The page-change listener maps those extra
 * pages back to real positions and jumps the pager, without animation, to the real page that shows
 * the same item. Subclasses supply the page views and the indicator view, and are told of each
 * page change through onPageChanged. setSourceDatas has to run before any page change is
 * delivered, because the listener reads sourceDatas and loop.
 */
package com.example.customerloopview_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCustomerLoopViewPager<T> extends LinearLayout {
    protected LinearLayout bottomLayout;
    protected NoScrollViewPager pager;

    protected ArrayList<T> sourceDatas;
    protected ArrayList<View> pageViews;
    protected Boolean loop;

    public BaseCustomerLoopViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public BaseCustomerLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseCustomerLoopViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_base_loopview, this);
        pager = (NoScrollViewPager) this.findViewById(R.id.viewPagerView);
        bottomLayout = (LinearLayout) this.findViewById(R.id.customBottomLayout);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.vp);
            // Only horizontal padding is applied, and top and bottom padding are forced to zero;
            // attributes that are absent give zero padding and zero margin.
            pager.setPadding(a.getDimensionPixelSize(R.styleable.vp_vp_paddingLeft, 0), 0, a.getDimensionPixelSize(R.styleable.vp_vp_paddingRight, 0), 0);
            pager.setPageMargin(a.getDimensionPixelSize(R.styleable.vp_vp_pageMargin, 0));
            // Both clipping flags default to true when the attribute is not set.
            pager.setClipToPadding(a.getBoolean(R.styleable.vp_vp_clipToPadding, true));
            pager.setClipChildren(a.getBoolean(R.styleable.vp_vp_clipChildren, true));

        }

        pageViews = new ArrayList<>();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps the last selected adapter position so onPageScrollStateChanged can tell
            // whether the pager is resting on one of the two extra loop pages.
            private int position;

            @Override
            public void onPageSelected(int position) {
                this.position = position;

                int selectedPosition = this.position;
                // In loop mode adapter positions run from 0 to size+1: position 0 is the copy of
                // the last item and size+1 is the copy of the first. With 3 items the positions
                // are 0 to 4; position 0 reports 3, position 4 reports 1, and the others pass
                // through unchanged. The index reported is therefore 1-based in loop mode and
                // 0-based otherwise.
                if (loop) {
                    if (this.position == 0) {
                        selectedPosition = sourceDatas.size();
                    }
                    if (this.position > sourceDatas.size()) {
                        selectedPosition = 1;
                    }
                }

                onPageChanged(selectedPosition, sourceDatas.size());
            }

            /**
             * 此方法是在状态改变的时候调用，其中state这个参数有三种状态（0，1，2）。
             * state==1的时候表示正在拖动，
             * state==2的时候表示正在自动滑向目标页，
             * state==0的时候表示空闲。
             * 当页面开始滑动的时候，三种状态的变化顺序为（1，2，0）
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump without animation happens only when the pager is idle (0) or a drag
                // starts (1), so the extra page is swapped for the real page that looks the same;
                // while settling (2) nothing is done, so the running scroll ends first.
                if (loop) {
                    switch (state) {
                        case 0:// 空闲
                            if (position == 0) {// 如果是第一页
                                // With 3 items, resting on position 0 moves the pager to 3, the
                                // real page that holds the same last item.
                                pager.setCurrentItem(sourceDatas.size(), false);
                            } else if (position == sourceDatas.size() + 1)// 如果是最后一页
                            {
                                pager.setCurrentItem(1, false);
                            }
                            break;
                        case 1:// 开始拖动
                            if (position == 0) {// 如果是第一页，将当前显示设置为最后一个
                                pager.setCurrentItem(sourceDatas.size(), false);

                            } else if (position == sourceDatas.size() + 1)// 如果是最后一页，将当前显示设置为第一页
                            {
                                pager.setCurrentItem(1, false);
                            }
                            break;

                        case 2:// 自动滑向目标页

                            break;
                    }
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Only touch swiping is blocked; pages can still be changed from code with setCurrentItem.
     */
    public void setNoScroll(boolean noScroll) {
        pager.setNoScroll(noScroll);
    }

    /**
     * 获取ViewPager组件对象
     */
    public ViewPager getViewPager() {
        return this.pager;
    }

    /**
     * Only the field is replaced, and the inflated pager stays in the layout with its listener;
     * later calls act on the pager given here.
     */
    public void setViewPager(NoScrollViewPager viewPager) {
        this.pager = viewPager;
    }

    public ArrayList<T> getSourceDatas() {
        return sourceDatas;
    }

    /**
     * Copies the array into a new list in the same order, then delegates to the list overload.
     */
    public void setSourceDatas(T[] datas, Boolean loop) {
        ArrayList<T> list = new ArrayList<>(datas.length);
        for (T data : datas) {
            list.add(data);
        }

        setSourceDatas(list, loop);
    }

    /**
     * Data and loop are stored before the empty check, so a null or empty list leaves the old
     * pages, adapter and indicator in place while the listener reads the new values.
     */
    public void setSourceDatas(ArrayList<T> datas, Boolean loop) {
        this.sourceDatas = datas;
        this.loop = loop;
        // 没有幻灯片数据的话
        if (this.sourceDatas == null || this.sourceDatas.size() == 0) {
            return;
        }

        // The indicator is rebuilt on each call, so it is not stacked on top of the previous one.
        bottomLayout.removeAllViews();

        // 获取普通幻灯片索引值指示器View
        View pagerView = getCustomerPageIndicatorView();
        if (pagerView != null) {
            bottomLayout.addView(pagerView);
        }

        pageViews.clear();

        //默认 幻灯片View的最大索引
        int imageViewCount = this.sourceDatas.size() - 1;
        // 若含有轮播则需要在开始处和结尾处加两张图片
        if (loop) {
            imageViewCount = this.sourceDatas.size() + 1;
        }
        // 将需要的幻灯片View 添加到pageViews 集合中
        for (int i = 0; i <= imageViewCount; i++) {
            T data;
            // 如果含有循环则需要在正常集合索引中-1，以免越界
            if (loop) {
                // 开头附加页取最后一项数据
                if (i == 0) {
                    data = this.sourceDatas.get(this.sourceDatas.size() - 1);
                } else if (i == this.sourceDatas.size() + 1) { // 结尾附加页取第一项数据
                    data = this.sourceDatas.get(0);
                } else {
                    data = this.sourceDatas.get(i - 1);
                }
            } else {
                data = this.sourceDatas.get(i);
            }
            // createPageView receives the page index, which counts the extra pages, not the index
            // into sourceDatas.
            pageViews.add(createPageView(i, data));
        }

        // 给pager设置幻灯片视图容器
        pager.setAdapter(new LoopPagerAdapter(pageViews));

        // 显示的幻灯片索引位置
        int showIndex = 0;
        // 如果允许轮播，则需要同步显示的索引值
        if (loop) {
            // With a single item, loop mode still builds three pages but starts on position 0, the
            // extra copy of that item.
            showIndex = this.sourceDatas.size() > 1 ? 1 : 0;
        }
        // 设置初始显示的页
        pager.setCurrentItem(showIndex);
    }

    public void setBottomLayoutVisible(Boolean visible){
        this.bottomLayout.setVisibility(visible ? VISIBLE : GONE );
    }

    /**
     * 创建幻灯片View项
     *
     * @param index 页索引
     * @param data  该页的数据
     */
    protected abstract View createPageView(int index, T data);

    /**
     * 通知页被改变
     *
     * @param index 当前索引
     * @param count 总数
     */
    protected abstract void onPageChanged(int index, int count);

    /**
     * 获取普通幻灯片索引值指示器View
     */
    protected abstract View getCustomerPageIndicatorView();

    /**
     * Serves a fixed list of prebuilt views by position; pages are reused, not recreated.
     */
    public class LoopPagerAdapter extends PagerAdapter {
        private List<View> views;

        public LoopPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions beyond the current list, for example after the list has shrunk, are
            // ignored.
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added only when it has no parent, so a view that is still attached is
            // returned as it is instead of being added twice, which would throw.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position));
            }
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }
    }
}
