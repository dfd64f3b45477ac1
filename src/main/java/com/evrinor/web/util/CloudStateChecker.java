/*
 * Scans the enabled input methods and returns true as soon as one belongs to this app's own
 * package, so any input method the app ships counts.
 */
package com.evrinor.web.util;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Whether the app's cloud keyboard is among the enabled input methods.
 */
public class CloudStateChecker {

    public static boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input method service the check cannot succeed, so it returns false.
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        if (list != null) {
            for (InputMethodInfo info : list) {
                if (info.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
