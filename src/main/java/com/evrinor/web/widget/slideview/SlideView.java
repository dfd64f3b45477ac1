/*
 * Lays out a sideways-sliding row itself instead of leaving it to LinearLayout. onMeasure gives
 * the content the full row width and the merge view the content's height; onLayout places the
 * content at leftMargin and the merge view just after its right edge. Callers move the row with
 * slideBy while dragging and smoothSlide on release. Both go through setLeftMargin, which stores
 * the offset and requests a new layout. smoothSlide reports 1 or 2 to the listener when its
 * animation ends.
 */
package com.evrinor.web.widget.slideview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * List row that slides sideways: the content fills the row and the merge view (buttons) waits
 * to its right. The content's left margin is 0 when closed and minus the merge width when open.
 */
public class SlideView extends LinearLayout {

    public interface OnSlideViewListener {
        /** 1 when the row ended closed, 2 when it ended open. */
        void onSlide(int state);
    }

    private View contentView;
    private View mergeView;
    private int leftMargin;
    private OnSlideViewListener onSlideViewListener;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Scales by the display density; for example, 60 dp at density 3 gives 180 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setContentView(View view) {
        contentView = view;
        // Index 0 puts the content before the merge view whichever setter runs first.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMergeView(View view) {
        mergeView = view;
        addView(view);
    }

    public View getMergeView() {
        return mergeView;
    }

    public void setOnSlideViewListener(OnSlideViewListener listener) {
        onSlideViewListener = listener;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        requestLayout();
    }

    private int mergeWidth() {
        // A positive fixed layout width wins; otherwise the width from the last measure is used,
        // which is 0 before the first one.
        return mergeView == null ? 0 : mergeView.getLayoutParams().width > 0 ? mergeView.getLayoutParams().width : mergeView.getMeasuredWidth();
    }

    /** Moves the content with the finger, between closed and fully open. */
    public void slideBy(float dx) {
        // dx is relative to the stored offset and is clamped to the open and closed ends; for
        // example, with a merge width of 200, margin -150 and dx -80, the sum -230 becomes -200.
        int margin = (int) (leftMargin + dx);
        setLeftMargin(Math.max(-mergeWidth(), Math.min(0, margin)));
    }

    /** Animates from the margin to open (direction -1) or closed (any other direction). */
    public void smoothSlide(int fromMargin, int direction) {
        // Only the sign of direction picks the end; fromMargin need not equal leftMargin, so the
        // first frame may jump.
        final int target = direction < 0 ? -mergeWidth() : 0;
        ValueAnimator animator = ValueAnimator.ofInt(fromMargin, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setLeftMargin((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onSlideViewListener != null) {
                    // The state follows the target end, not how far the row moved.
                    onSlideViewListener.onSlide(target == 0 ? 1 : 2);
                }
            }
        });
        animator.start();
    }

    /** Closes the row at once. */
    public void reset() {
        setLeftMargin(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content gets exactly the row width, so the merge view starts outside the row and
        // shows only when leftMargin is negative.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        if (mergeView != null) {
            int mergeLpWidth = mergeView.getLayoutParams().width;
            // With no fixed width, the merge view is measured unconstrained and takes its natural
            // width.
            mergeView.measure(mergeLpWidth > 0 ? MeasureSpec.makeMeasureSpec(mergeLpWidth, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contentView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int width = r - l;
        int height = b - t;
        // For example, at width 1000 and margin -200 the content spans -200 to 800, and a merge
        // view 200 wide spans 800 to 1000.
        contentView.layout(leftMargin, 0, leftMargin + width, height);
        if (mergeView != null) {
            mergeView.layout(leftMargin + width, 0, leftMargin + width + mergeView.getMeasuredWidth(), height);
        }
    }
}
