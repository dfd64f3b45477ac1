// Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), not served by any registry.
// A popup laid over the activity's content: a dimmed full-screen layer with the content container
// contentContainer at the bottom, which subclasses inflate into; context is the context it was made with.
// findViewById(id) finds a view in the container, show() shows, dismiss() dismisses, setCancelable(boolean)
// whether a tap outside closes it, isShowing() whether it is shown, setOnDismissListener(listener) the dismiss
// listener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;

public class BasePickerView {
    protected Context context;
    protected ViewGroup contentContainer;
    private final FrameLayout rootView;
    private boolean cancelable = true;
    private boolean showing;
    private OnDismissListener onDismissListener;

    public BasePickerView(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && cancelable) {
                    dismiss();
                }
                return true;
            }
        });
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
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
            contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), anim));
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Unlike the library's BasePickerView, which plays an exit animation and removes the popup
     * only when it ends, this stub removes it at once with no exit animation.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    private ViewGroup decorContent() {
        Context context = this.context;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
