/*
 * Checks that the login screen's mobile field types through the on-screen number pad rather than
 * the system keyboard. Touching the field shows the pad, pad keys are clicked, and then moving
 * focus to the password field hides the pad.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password login types the mobile number on the screen's number pad; the password field keeps
 * the soft keyboard and closes the pad.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void mobileIsTypedOnTheNumberPad() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = AppTestSupport.findEditText(login.findViewById(R.id.UserNameTxt));
        // The pad's key buttons are the children of the first child of the keyboard root view, so
        // key() searches that inner group.
        ViewGroup pad = (ViewGroup) ((ViewGroup) login.findViewById(R.id.customkeyboard_rootview)).getChildAt(0);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) inside the field is enough to make the pad visible, with
        // no ACTION_UP needed.
        mobile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, pad.getVisibility());
        // Clicking "1" then "3" appends in order, so the field reads "13".
        key(pad, "1").performClick();
        key(pad, "3").performClick();
        assertEquals("13", mobile.getText().toString());

        AppTestSupport.findEditText(login.findViewById(R.id.PassWordTxt)).requestFocus();
        assertEquals(View.GONE, pad.getVisibility());
    }

    /**
     * Scans the pad's children in order and returns the first whose label equals the text. Every
     * child is cast to TextView, so a non-text child would throw ClassCastException. A missing
     * label fails the test with AssertionError.
     */
    private static View key(ViewGroup pad, String text) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (((TextView) pad.getChildAt(i)).getText().toString().equals(text)) {
                return pad.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + text);
    }
}
