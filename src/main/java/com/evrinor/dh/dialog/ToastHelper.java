/*
 * Shows a long-duration Toast whose custom view is inflated from R.layout.hint with the given text
 * in its msgtxt view, centred on screen and shifted downward.
 */
package com.evrinor.dh.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

public class ToastHelper {
    private Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void show(String message) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View layout = inflater.inflate(R.layout.hint, null);
        TextView msgtxt = layout.findViewById(R.id.msgtxt);
        msgtxt.setText(message);
        Toast toast = new Toast(this.context);
        // The 70dp offset is converted to pixels, so the shift scales with screen density.
        toast.setGravity(Gravity.CENTER, 0, DensityUtil.dip2px(70f));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
