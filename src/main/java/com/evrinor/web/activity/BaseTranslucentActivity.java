/*
 * Gives subclasses a shared base screen that draws under a coloured status bar, tracks swipe
 * gestures and hides the soft keyboard on outside taps. onCreate sets the system UI flags and the
 * enter animation, and finish plays the matching exit animation. On every onResume, and whenever
 * the colour resource changes, applyStatusBarForSdk picks the KitKat, Lollipop or Marshmallow
 * routine by SDK level. Each routine colours the status bar with the statusBarColor resource.
 * Touches go through dispatchTouchEvent, which may hide the keyboard on ACTION_DOWN and can pass
 * events to onTouchEvent. onTouchEvent classifies and logs swipes from the down and up points it
 * stores in touchDownX and touchDownY.
 */
package com.evrinor.web.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrinor.web.R;

public class BaseTranslucentActivity extends AppCompatActivity {
    private boolean translucent = true;
    private String tag = "BaseActivity";
    /**
     * Holds a colour resource id, not an ARGB value; each status bar routine resolves it through
     * getResources().getColor, so it must name a colour resource.
     */
    private int statusBarColor=android.R.color.transparent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("yxtest", "setStatus21: "+Build.VERSION.SDK_INT);
        // Runs right after super.onCreate, before any subclass inflates its layout, so content is
        // laid out under the status bar from the start; the enter animation here pairs with the
        // exit animation in finish.
        applySystemUiFlags(this, true);
        this.overridePendingTransition(R.anim.push_righ_in, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The translucent branch and the other branch write different visibility flag sets; each
     * call replaces any flags set before rather than adding to them.
     */
    protected static void applySystemUiFlags(Activity activity, boolean translucent) {
        View decorView = activity.getWindow().getDecorView();
        if (translucent)
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        else
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }


    public void setTranslucentStatus(boolean translucent) {
        this.translucent = translucent;
    }
    private float touchDownX;
    private float touchDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String direction = "";
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下
                touchDownX = x;
                touchDownY = y;
                Log.e(tag, "=======按下时X：" + x);
                Log.e(tag, "=======按下时Y：" + y);
                break;
            case MotionEvent.ACTION_UP:
                //抬起
                Log.e(tag, "=======抬起时X：" + x);
                Log.e(tag, "=======抬起时Y：" + y);
                // Distances are measured from the ACTION_DOWN point stored above: down (100,100)
                // and up (150,120) give 50 and 20, both over 8, so the swipe is classified as
                // right. An up at (150,105) gives a vertical distance of 5 and is not classified
                // at all, since both axes must pass the threshold.
                float xDistance = x - touchDownX;
                float yDistance = y - touchDownY;

                //判断距离
                if (Math.abs(xDistance) > 8 && Math.abs(yDistance) > 8) {//情况1.首先满足手势移动的距离大于某个数
                    //判断角度
                    int k = getSwipeDirection(xDistance, yDistance);
                    switch (k) {
                        case SWIPE_UP:
                            direction = "上";
                            break;
                        case SWIPE_LEFT:
                            direction = "左";
                            break;
                        case SWIPE_RIGHT:
                            direction = "右";
                            break;
                        case SWIPE_DOWN:
                            direction = "下";
                            break;
                    }
                    Log.i(tag, "onTouchEvent: 向" + direction + "滑动");
                }
                break;
        }

        // Detection only logs the direction; the event is always handed on to the superclass and
        // its result returned.
        return super.onTouchEvent(event);
    }

    /**
     * Values are the char codes of distinct letters, so the four constants differ and can serve as
     * switch labels.
     */
    public final static int SWIPE_UP    = 't';
    public final static int SWIPE_DOWN  = 'b';
    public final static int SWIPE_LEFT  = 'l';
    public final static int SWIPE_RIGHT = 'r';

    private int getSwipeDirection(float x, float y) {

        //打印距离
        Log.e(tag, "========X轴距离差：" + x);
        Log.e(tag, "========Y轴距离差：" + y);

        // The axis with the larger magnitude wins, and a tie goes to the vertical axis. Positive y
        // means down because screen y grows downward: x=-30, y=10 gives SWIPE_LEFT, and x=10,
        // y=-10 gives SWIPE_UP.
        return Math.abs(x) > Math.abs(y) ? x > 0 ? SWIPE_RIGHT : SWIPE_LEFT : y > 0 ? SWIPE_DOWN : SWIPE_UP;
    }
    @TargetApi(21)
    public void setStatusBarLollipop(){
        Log.i("yxtest", "setStatus21: ");
        Window window = this.getWindow();
        // Clears the KitKat-style translucent flag and asks the window to draw the system bar
        // background itself, which setStatusBarColor needs to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(statusBarColor));
    }
    @TargetApi(23)
    public void setStatusBarMarshmallow(){
        Window window = this.getWindow();
        Log.i("yxtest", "setStatus23: ");
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(statusBarColor));

    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarKitKat(){
        Log.i("yxtest", "setStatus19: ");
        Window window = this.getWindow();
        // KitKat has no setStatusBarColor, so the status bar is made translucent and a plain view
        // of status bar height, pinned to the top of the decor view, carries the colour instead.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup)window.getDecorView();
        View mChildView = new View(window.getContext());
        int statusBarHeight = getStatusBarHeight(window.getContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        mChildView.setLayoutParams(params);
        mChildView.setBackgroundColor(getResources().getColor(statusBarColor));
        mContentView.addView(mChildView);
    }
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen",
                "android");
        // The platform dimen is looked up by name; when it is not found the height is 0 and the
        // coloured view added in setStatusBarKitKat has no height.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden if the focused EditText was touched outside, and
        // then normal dispatch runs. Other actions go to the window's views first, and only
        // unconsumed ones reach onTouchEvent, so swipe logging sees just events no view handled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                System.out.println("hideSoftInput");
                hideSoftInput();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev))
            return true;

        return onTouchEvent(ev);
    }

    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] coordinate = { 0, 0 };
            v.getLocationInWindow(coordinate);
            int left = coordinate[0];
            int top = coordinate[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict and in window coordinates: an EditText at left 20, top 100, 200
            // wide and 50 high spans 20..220 by 100..150, so (30,120) is inside and gives false,
            // while (30,200) or a point exactly on an edge gives true.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)
                return false;
            else
                return true;
        }
        // With no focused view, or a focused view that is not an EditText, the touch never counts
        // as outside.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStatusBarForSdk();
        Log.i("yxtest", "setStatus21: "+Build.VERSION.SDK_INT);
    }

    private void applyStatusBarForSdk(){
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 19 none of the branches match and the status bar is left untouched. API 19–20
        // takes the KitKat route, 21–22 the Lollipop one, and 23 and up the Marshmallow one.
        if(sdkInt>=Build.VERSION_CODES.KITKAT&&sdkInt<Build.VERSION_CODES.LOLLIPOP){
            setStatusBarKitKat();
        }else if(sdkInt>=Build.VERSION_CODES.LOLLIPOP&&sdkInt<Build.VERSION_CODES.M){
            setStatusBarLollipop();
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            setStatusBarMarshmallow();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.push_righ_out);
    }

    public int getStatusBarColorRes() {
        return statusBarColor;
    }

    /** Sets the status bar colour resource and applies it at once. */
    public void setStatusBarColorRes(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        applyStatusBarForSdk();
    }

    protected static ViewGroup getContentView(Activity activity) {
        // Returns the framework container that holds the layout passed to setContentView.
        return (ViewGroup)activity.findViewById(android.R.id.content);
    }

    protected void hideSoftInput() {
        // Skips the hide when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN.
        // Otherwise a focused view is still needed, because its window token is what the input
        // method manager closes the keyboard for.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
