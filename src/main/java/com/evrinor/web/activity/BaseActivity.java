/*
 * Common base for the app's screens. The slidable theme is set before super.onCreate, the status
 * bar is painted black per API level in both onCreate and onResume, and Slidr swipe-back is
 * attached once on the first onResume from Lollipop up. The logged-in user info is saved into
 * instance state and put back into WebApplication on recreation. Other shared pieces are the
 * slide-in/slide-out transitions, a permission request with a single pending callback, and hiding
 * the soft keyboard on a touch outside the focused EditText.
 */
package com.evrinor.web.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import com.r0adkll.slidr.model.SlidrPosition;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrListener;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity {
    private SlidrInterface slidrInterface;
    private SlidrConfig.Builder slidrConfigBuilder;
    private SlidrConfig slidrConfig;
    private SlidrListener slidrListener;
    private float touchDownX;
    private float touchDownY;
    /**
     * Read only when initSlidr first runs in onResume, so it must be set before then to stop
     * swipe-back.
     */
    private boolean slidable = true;
    private String TAG = "BaseActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window is created with it.
        setTheme(R.style.Theme_Slidr_Slidable);
        super.onCreate(savedInstanceState);
        // Below KitKat the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarKitKat();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusBarLollipop();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarMarshmallow();
        }
        Log.i("yxtest", "setStatus21: "+Build.VERSION.SDK_INT);
        // After the process is recreated, this puts the user info back into WebApplication before
        // the subclass's onCreate continues.
        if(savedInstanceState != null){
            //有数据
            UserDetailInfo userInfo = (UserDetailInfo) savedInstanceState.getSerializable("tag_saveinstance_userinfo");
            WebApplication.getInstance().setUserInfo(userInfo);
        }
        // Plays the enter animation and gives the screen underneath no exit animation.
        overridePendingTransition(R.anim.push_righ_in,0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG,"onSaveInstanceState!!");
        outState.putSerializable("tag_saveinstance_userinfo",WebApplication.getInstance().getUserInfo());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so the exit animation replaces the default one.
        overridePendingTransition(0, R.anim.push_righ_out);
    }

    /** Sets the window's theme before onCreate; 0 keeps the app's see-through theme (Theme.Slidr.Slidable). */
    protected void setThemeStyle(int themeResId) {
        setTheme(themeResId == 0 ? R.style.Theme_Slidr_Slidable : themeResId);
    }

    public void setSlidable(boolean enabled) {
        slidable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String direction = "";

        float touchUpX;
        float touchUpY;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: { //按下
                touchDownX = x;
                touchDownY = y;
                Log.e(TAG, "=======按下时X："+x);
                Log.e(TAG, "=======按下时Y："+y);
                break;
            }
            case MotionEvent.ACTION_UP: {  //抬起
                touchUpX = x;
                touchUpY = y;
                Log.e(TAG, "=======抬起时X："+x);
                Log.e(TAG, "=======抬起时Y："+y);
                float deltaX = touchUpX - touchDownX;
                float deltaY = touchUpY - touchDownY;
                // Logged only when both axes move more than 8 pixels. A move of dx=50, dy=5 is
                // ignored; dx=-40, dy=12 logs a left swipe.
                if (Math.abs(deltaX) > 8 && Math.abs(deltaY) > 8) {
                    switch (directionOf(deltaX, deltaY)) {
                        case 't':
                            direction = "上";
                            break;
                        case 'b':
                            direction = "下";
                            break;
                        case 'l':
                            direction = "左";
                            break;
                        case 'r':
                            direction = "右";
                            break;
                    }

                    Log.i(TAG, "onTouchEvent: 向"+direction+"滑动");
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * Returns a char widened to int to match the switch labels above. Ties go to the vertical
     * axis, so dx=10, dy=-10 gives 't'.
     */
    private int directionOf(float deltaX, float deltaY) {
        Log.e(TAG, "========X轴距离差："+deltaX);
        Log.e(TAG, "========Y轴距离差："+deltaY);
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            return deltaX > 0 ? 'r' : 'l';
        } else {
            return deltaY > 0 ? 'b' : 't';
        }
    }

    private void initSlidr() {
        // Attaches at most once per instance and never when slidable is false.
        if(!slidable || slidrInterface != null)
            return;
        // Below Lollipop there is no swipe-back.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int primaryColor = getResources().getColor(R.color.transparent);
            int secondaryColor = getResources().getColor(R.color.black);
            slidrConfigBuilder = new SlidrConfig.Builder()
                    .primaryColor(primaryColor)
                    .secondaryColor(secondaryColor)
                    .scrimColor(Color.BLACK)
                    .position(SlidrPosition.LEFT)
                    .scrimStartAlpha(0.8f)
                    .scrimEndAlpha(0f)
                    .velocityThreshold(2400f)
                    .distanceThreshold(0.5f)
                    .edge(true)
                    .edgeSize(0.2f);
            // The listener is included only if it was set before the first onResume.
            if (slidrListener != null)
                slidrConfigBuilder.listener(slidrListener);

            slidrConfig = slidrConfigBuilder.build();
            slidrInterface = com.r0adkll.slidr.Slidr.attach(this, slidrConfig);
        }
    }

    public void setSlidrListener(SlidrListener slidrListener) {
        this.slidrListener = slidrListener;
    }

    /**
     * 0 leaves the status bar as the theme draws it; any other mode (the default) makes it black.
     * Set before onCreate.
     */
    private int statusBarMode = 1;

    public void setStatusBarMode(int statusBarMode) {
        this.statusBarMode = statusBarMode;
    }

    /** Told once the permissions asked with onRequestPermission are granted or refused. */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Results carrying any other request code are ignored in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0x7e;
    private PermissionCallback permissionCallback;

    /**
     * Asks for the permissions still missing (the rationale goes to the system request); the
     * callback hears the outcome, at once when all are held already.
     */
    public void onRequestPermission(String[] perms, String rationale, PermissionCallback callback) {
        // Only one callback is kept pending, so a second request before the first result replaces
        // it.
        if (EasyPermissions.hasPermissions(this, perms)) {
            callback.onPermissionGranted();
        } else {
            permissionCallback = callback;
            EasyPermissions.requestPermissions(this, rationale, REQUEST_PERMISSION, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also returns when no callback is pending, for example after the activity was recreated,
        // since the callback is not saved.
        if (requestCode != REQUEST_PERMISSION || permissionCallback == null) {
            return;
        }
        // The pending callback is cleared before it is called, so the callback may start a new
        // request.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // A single refused permission fails the whole set, and onPermissionsDenied receives every
        // requested permission, not only the refused ones.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionsDenied(requestCode, Arrays.asList(permissions));
                callback.onPermissionDenied();
                return;
            }
        }
        callback.onPermissionGranted();
    }

    /** Hook for screens that react to a refusal of onRequestPermission themselves. */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @TargetApi(21)
    public void setStatusBarLollipop(){
        Log.i("yxtest", "setStatus21: ");
        // Mode 0 only skips painting; it does not undo a black bar applied earlier, because
        // onResume calls this again.
        if (statusBarMode == 0) return;
        Window window = getWindow();
        // The translucent flag must be cleared and system bar backgrounds enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
    }

    @TargetApi(23)
    public void setStatusBarMarshmallow(){
        if (statusBarMode == 0) return;
        Window window = getWindow();
        Log.i("yxtest", "setStatus23: ");
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
    }

    @TargetApi(19)
    public void setStatusBarKitKat(){
        Log.i("yxtest", "setStatus19: ");
        if (statusBarMode == 0) return;
        Window window = getWindow();
        // KitKat has no status bar color API, so the bar is made translucent and a black view of
        // the status bar's height is laid over the top of the decor view.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        View statusBarView = new View(window.getContext());
        int statusBarHeight = getStatusBarHeight(window.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(getResources().getColor(R.color.black));
        decorViewGroup.addView(statusBarView);
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's status_bar_height dimension and returns 0 when the resource is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 只有点击软键盘以外的区域时才能隐藏软键盘问题
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden first and then normal dispatch runs. Other actions
        // go to the window and fall back to onTouchEvent, the default path apart from the
        // down-only onUserInteraction.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                System.out.println("hideSoftInput");
                hideSoftInput();
            }
            return super.dispatchTouchEvent(ev);
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }


    public boolean isTouchOutside(View paramView, MotionEvent paramMotionEvent) {
        // Only a focused EditText counts, so any other focus gives false. The touch point is
        // compared with the view's bounds in the window, and an edge counts as outside: for
        // left=20 and width 100, x=20 or x=120 hides the keyboard.
        if ((paramView != null) && ((paramView instanceof EditText)))
            {
                int[] position = {0, 0};
                paramView.getLocationInWindow(position);
                int left = position[0];
                int top = position[1];
                int bottom = top + paramView.getHeight();
                int right = left + paramView.getWidth();

                if ((paramMotionEvent.getX() <= left) || (paramMotionEvent.getX() >= right)
                        || (paramMotionEvent.getY() <= top) || (paramMotionEvent.getY() >= bottom))
                    return true;
            }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarKitKat();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusBarLollipop();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarMarshmallow();
        }
        // Runs after the subclass has set its layout in onCreate.
        initSlidr();
        Log.i("yxtest", "setStatus21: "+Build.VERSION.SDK_INT);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected static ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    protected void hideSoftInput() {
        int flag = this.getWindow().getAttributes().softInputMode;
        // The window's whole softInputMode value is compared with SOFT_INPUT_STATE_HIDDEN.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        if (flag != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
