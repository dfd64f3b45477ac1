// Stand-in for the toast helper library com.common.toast.Toaster (no registry serves it): shows a platform Toast.
package com.common.toast;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
