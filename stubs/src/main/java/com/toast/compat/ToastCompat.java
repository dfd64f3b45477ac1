// Stand-in for the toast helper library com.toast.compat.ToastCompat (no registry serves it): shows a platform Toast.
package com.toast.compat;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
