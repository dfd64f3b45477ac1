/*
 * Smooth scrolls stop with the target item's top edge aligned to the top of the RecyclerView,
 * through a scroller that snaps to the start vertically and takes its direction from the outer
 * manager.
 */
package com.evrinor.web.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class TopLinearLayoutManager extends LinearLayoutManager {


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TopSmoothScroller centerSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Passes a null context to LinearLayoutManager; being protected, instances come only from
     * subclasses or code in this package.
     */
    protected TopLinearLayoutManager() {
        super(null);
    }

    /**
     * An inner, non-static class, so it can ask the enclosing manager for the scroll direction.
     */
    private class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return TopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
