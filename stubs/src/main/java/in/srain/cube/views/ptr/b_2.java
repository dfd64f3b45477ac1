// Stand-in for the load-more handler of the ultra-ptr fork the app was built with, under its shrunk name
// (in.srain.cube.views.ptr.b_2); the served ultra-ptr 1.0.11 has no load-more handler. It is a real
// PtrDefaultHandler (refresh: checkCanDoRefresh / onRefreshBegin) plus the load-more pair:
// a(frame) starts loading more, a(frame, content, footer) tells whether loading more may start
// (content at its bottom), and c(content) is that bottom check.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class b_2 extends PtrDefaultHandler {

    public abstract void a(PtrFrameLayout frame);

    public boolean a(PtrFrameLayout frame, View content, View footer) {
        return c(content);
    }

    public static boolean c(View content) {
        return !content.canScrollVertically(1);
    }
}
