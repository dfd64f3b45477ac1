/*
 * Smooth scrolls end with the target item centred in the RecyclerView, at a speed that depends on
 * how many positions the scroll spans. smoothScrollToCenter stores the start and target positions
 * in static fields and then starts the scroll, and CenterSmoothScroller reads those fields for its
 * time per pixel. Because the fields are static, every instance shares them. A plain
 * smoothScrollToPosition call uses whatever positions were stored last.
 */
package com.evrinor.web.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Static so the static nested scroller, which has no outer instance, can read them.
     */
    static int currentPosition = 0;
    static int targetPosition = 0;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    public void smoothScrollToCenter(RecyclerView recyclerView, RecyclerView.State state, int currentPosition, int targetPosition){
        // Assigns the shared static field through the instance, not a per-manager value.
        this.currentPosition = currentPosition;
        this.targetPosition = targetPosition;
        smoothScrollToPosition(recyclerView, state, targetPosition);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        //baseScrollSpeed:每个dpi上的每个item移动的时间
        //这个值越大,则滚动的越慢
        private static float baseScrollSpeed = 500f;
        public CenterSmoothScroller(Context context) {super(context);}

        /**
         * 计算使targetView的中心对齐RecyclerView中心所需的偏移量
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Difference of the box centre and the view centre, ignoring snapPreference. Box 0 to
            // 1000 and view 100 to 300 give 500 − 200 = 300, moving the view 300 px toward the
            // end.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * 计算每个像素的滚动时间，是个压缩系数
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Time per pixel shrinks as the item distance grows, e.g. 500 / 5 items / 480 dpi ≈
            // 0.21 ms per px. Equal positions count as one item.
            return (baseScrollSpeed / Math.max(1, Math.abs(targetPosition - currentPosition))) / displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return super.calculateTimeForScrolling(dx);
        }
    }
}
