// Stand-in for the pull-to-refresh / load-more handler of the ultra-ptr fork the app was built with, under its
// shrunk name (in.srain.cube.views.ptr.b_2); the served ultra-ptr 1.0.11 has no load-more. It is a real
// PtrHandler for the served PtrFrameLayout: b(frame, content, header) tells whether a pull-down refresh may
// start (default: content at its top), b(frame) runs it. Load more: a(frame, content, footer) tells whether it
// may start (default: content at its bottom, see c(content)), a(frame) runs it. As 1.0.11 has no pull-up, the
// handler starts loading more when the content is scrolled to its bottom, once it has met the frame (first
// refresh or pull).
package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class b_2 implements PtrHandler {
    private PtrFrameLayout watchedFrame;
    private boolean wasAtBottom;

    public abstract void b(PtrFrameLayout frame);

    public abstract void a(PtrFrameLayout frame);

    public boolean b(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public boolean a(PtrFrameLayout frame, View content, View footer) {
        return c(content);
    }

    public static boolean c(View content) {
        return !content.canScrollVertically(1);
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        watch(frame);
        return b(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        watch(frame);
        b(frame);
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
                        && a(frame, content, frame.getHeaderView())) {
                    a(frame);
                }
                wasAtBottom = atBottom;
            }
        });
    }
}
