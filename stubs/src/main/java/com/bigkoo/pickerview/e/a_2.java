// Stand-in for Android-PickerView's BasePickerView under its shrunk name (com.bigkoo.pickerview.e.a_2),
// not served by any registry. A popup laid over the activity's content: a dimmed full-screen layer with the
// content container c_3 at the bottom, which subclasses inflate into. Shrunk members as the app calls them:
// field b the context, field c_3 the content container, b(id) finds a view in it, d() shows, f() dismisses,
// c(boolean) whether a tap outside closes it, isShowing() whether it is shown, a(listener) the dismiss listener;
// show() and dismiss(), the library's own names, run d() and f().
package com.bigkoo.pickerview.e;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;

public class a_2 {
    protected Context b;
    protected ViewGroup c_3;
    private final FrameLayout rootView;
    private boolean cancelable = true;
    private boolean showing;
    private com.bigkoo.pickerview.b.a_2 onDismissListener;

    public a_2(Context context) {
        this.b = context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        c_3 = new FrameLayout(context);
        c_3.setClickable(true);
        rootView.addView(c_3, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && cancelable) {
                    f();
                }
                return true;
            }
        });
    }

    public View b(int id) {
        return c_3.findViewById(id);
    }

    public void c(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void a(com.bigkoo.pickerview.b.a_2 onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void d() {
        if (showing) {
            return;
        }
        ViewGroup parent = decorContent();
        if (parent == null) {
            return;
        }
        showing = true;
        parent.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        if (anim != 0) {
            c_3.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), anim));
        }
    }

    public void show() {
        d();
    }

    public void dismiss() {
        f();
    }

    public boolean isShowing() {
        return showing;
    }

    public void f() {
        if (!showing) {
            return;
        }
        showing = false;
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (onDismissListener != null) {
            onDismissListener.a(this);
        }
    }

    private ViewGroup decorContent() {
        Context context = b;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
