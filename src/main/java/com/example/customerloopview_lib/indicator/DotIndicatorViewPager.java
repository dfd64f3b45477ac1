/*
 * Builds a horizontal row of small dot views, one per item in the base class's sourceDatas, and
 * moves the selected state to the dot of the current page. getCustomerPageIndicatorView creates
 * the row from the current padding and drawable settings. The two setters therefore only take
 * effect if they are called before that row is built. onPageChanged then changes selection on that
 * same row.
 */
package com.example.customerloopview_lib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.example.customerloopview_lib.BaseCustomerLoopViewPager;
import com.example.customerloopview_lib.R;

public abstract  class DotIndicatorViewPager<T > extends BaseCustomerLoopViewPager<T> {
    LinearLayout indicatorLayout;
    int dotResourceId = R.drawable.dot_selector;
    int paddingLeft = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    /**
     * Default bottom padding is 10 dp. It is computed during instance field initialization, after
     * the superclass constructor has returned, so getContext is available.
     */
    int paddingBottom = dpToPx(10);
    public DotIndicatorViewPager(Context context) {
        super(context);
    }

    public DotIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicatorViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPageChanged(int newPostion, int oldPosition) {
        // Every dot is cleared first so that only the dot at newPostion is left selected, which
        // lets the dot drawable show its selected state.
        for (int i=0;i<indicatorLayout.getChildCount();i++) {
            indicatorLayout.getChildAt(i).setSelected(false);
        }
        indicatorLayout.getChildAt(newPostion).setSelected(true);
    }

    /**
     * 设置指示器布局的内边距
     */
    public void setIndicatorLayoutPadding(int paddingLeft,int paddingTop,int paddingRight,int paddingBottom){
        // The values are only stored here; they are applied to the layout the next time
        // getCustomerPageIndicatorView builds it.
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * 设置指示器dot图片资源
     */
    public void setIndicatorDotResourceId(int resId){
        // Read only when the dots are created, so a change does not affect dots that already
        // exist.
        dotResourceId = resId;
    }
    @Override
    protected View getCustomerPageIndicatorView(){
        // An empty data list produces no indicator view at all.
        if (sourceDatas!=null&&sourceDatas.size()==0) {
            return null;
        }
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        for (int i=0;i<sourceDatas.size();i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.dot_selector);
            view.setBackgroundResource(dotResourceId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx( 6), dpToPx( 6));
            // Each dot is 6 dp square with a 6 dp right margin on every dot but the last, so n
            // dots span 12n - 6 dp; for example, 3 dots take 30 dp before padding.
            layoutParams.setMargins(0,0,i!=sourceDatas.size()-1?(dpToPx( 6)):0,0);
            // The first dot starts selected, so one dot shows as selected before any onPageChanged
            // call.
            if (i==0) {
                view.setSelected(true);
            }
            indicatorLayout.addView(view,layoutParams);
        }
        return indicatorLayout;
    }

    public int dpToPx(float value) {
        // Scales dp by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel; for example, at density 2.75, 6 dp gives 16.5 + 0.5 = 17 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5f);
    }
}
