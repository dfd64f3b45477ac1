// Stand-in for Slidr (com.r0adkll.slidr.Slidr), not served in a usable form by any
// registry. attach(activity, config) makes the activity's screen slidable: a sideways drag (from the left edge
// when the config says so) moves the screen with the finger over a fading scrim; let go past the distance
// threshold, or flung fast enough, it slides away and the activity finishes, else it settles back.
package com.r0adkll.slidr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;
import com.r0adkll.slidr.model.SlidrConfig;

public class Slidr {

    /**
     * Slidr's own handle can lock and unlock sliding; the one returned here can do neither.
     */
    public static com.r0adkll.slidr.model.SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View screen = decor.getChildAt(0);
        decor.removeViewAt(0);
        SliderPanel panel = new SliderPanel(activity, screen, config);
        decor.addView(panel, 0);
        return panel;
    }

    static class SliderPanel extends FrameLayout implements com.r0adkll.slidr.model.SlidrInterface {
        private final Activity activity;
        private final View screen;
        private final SlidrConfig config;
        private final int touchSlop;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        private boolean dragging;
        private boolean tracking;

        SliderPanel(Activity activity, View screen, SlidrConfig config) {
            super(activity);
            this.activity = activity;
            this.screen = screen;
            this.config = config;
            this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            addView(screen);
            setWillNotDraw(false);
        }

        /**
         * Only LEFT and RIGHT are handled here, while Slidr also slides screens vertically.
         */
        private int sign() {
            return config.getPosition() == SlidrPosition.RIGHT ? -1 : 1;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    float edge = getWidth() * config.getEdgeSize();
                    float fromEdge = sign() > 0 ? downX : getWidth() - downX;
                    tracking = !config.isEdgeOnly() || fromEdge <= edge;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = (ev.getX() - downX) * sign();
                    if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        state(1);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                return tracking && ev.getActionMasked() == MotionEvent.ACTION_DOWN;
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    move(Math.max(0, (ev.getX() - downX) * sign()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity() * sign();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    dragging = false;
                    float offset = Math.abs(screen.getTranslationX());
                    boolean close = offset > getWidth() * config.getDistanceThreshold()
                            || velocity > config.getVelocityThreshold();
                    settle(close);
                    break;
                default:
                    break;
            }
            return true;
        }

        private void move(float offset) {
            screen.setTranslationX(offset * sign());
            invalidate();
            SlidrListener listener = config.getListener();
            if (listener != null && getWidth() > 0) {
                listener.onSlideChange(1f - offset / getWidth());
            }
        }

        private void settle(final boolean close) {
            state(2);
            float target = close ? getWidth() * sign() : 0;
            screen.animate().translationX(target).setDuration(200).setUpdateListener(
                    new android.animation.ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                            invalidate();
                        }
                    }).withEndAction(new Runnable() {
                @Override
                public void run() {
                    state(0);
                    SlidrListener listener = config.getListener();
                    if (close) {
                        if (listener != null) {
                            listener.onSlideClosed();
                        }
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else if (listener != null) {
                        listener.onSlideOpened();
                    }
                }
            }).start();
        }

        private void state(int state) {
            SlidrListener listener = config.getListener();
            if (listener != null) {
                listener.onSlideStateChanged(state);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            float offset = Math.abs(screen.getTranslationX());
            if (offset > 0 && getWidth() > 0) {
                float percent = offset / getWidth();
                float alpha = config.getScrimStartAlpha()
                        + (config.getScrimEndAlpha() - config.getScrimStartAlpha()) * percent;
                int scrim = config.getScrimColor();
                canvas.drawColor(Color.argb((int) (alpha * 255), Color.red(scrim), Color.green(scrim), Color.blue(scrim)));
            }
            super.dispatchDraw(canvas);
        }
    }
}
