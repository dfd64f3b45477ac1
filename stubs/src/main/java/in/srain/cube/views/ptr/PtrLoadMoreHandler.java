// Stand-in for the pull-to-refresh / load-more handler of the ultra-ptr fork the app was built with; the served
// ultra-ptr 1.0.11 has no load-more. It is a real PtrHandler for the served PtrFrameLayout:
// checkCanRefresh(frame, content, header) tells whether a pull-down refresh may start (default: content at its
// top), onRefresh(frame) runs it. Load more: checkCanLoadMore(frame, content, footer) tells whether it may start
// (default: content at its bottom, see isContentAtBottom(content)), onLoadMore(frame) runs it. As 1.0.11 has no
// pull-up, the handler starts loading more when the content is scrolled to its bottom, once it has met the frame
// (first refresh or pull).
package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class PtrLoadMoreHandler implements PtrHandler {
    private PtrFrameLayout watchedFrame;
    private boolean wasAtBottom;

    public abstract void onRefresh(PtrFrameLayout frame);

    public abstract void onLoadMore(PtrFrameLayout frame);

    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View footer) {
        return isContentAtBottom(content);
    }

    public static boolean isContentAtBottom(View content) {
        return !content.canScrollVertically(1);
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        watch(frame);
        return checkCanRefresh(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        watch(frame);
        onRefresh(frame);
    }

    /** Loads more each time the content arrives at its bottom by scrolling. */
    private void watch(final PtrFrameLayout frame) {
        final View content = frame.getContentView();
        if (watchedFrame == frame || content == null) {
            return;
        }
        watchedFrame = frame;
        wasAtBottom = !content.canScrollVertically(1);
        content.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean atBottom = !content.canScrollVertically(1);
                if (atBottom && !wasAtBottom && !frame.isRefreshing()
                        && checkCanLoadMore(frame, content, frame.getHeaderView())) {
                    onLoadMore(frame);
                }
                wasAtBottom = atBottom;
            }
        });
    }
}
