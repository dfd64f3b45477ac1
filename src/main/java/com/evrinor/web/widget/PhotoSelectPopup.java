/*
 * Full-width popup with camera, album and cancel entries that reports the chosen source to one
 * listener as a number. The popup is focusable and shown at the bottom of the activity's window.
 * Each tap closes it before anything is reported.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrinor.web.R;

/**
 * Bottom popup choosing where a photo comes from: 1 camera, 2 album.
 */
public class PhotoSelectPopup extends PopupWindow implements View.OnClickListener {

    public interface OnSelectListener {
        void onSelected(int type);
    }

    private OnSelectListener onSelectListener;
    private final Context context;

    public PhotoSelectPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_photo_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().findViewById(R.id.cameraView).setOnClickListener(this);
        getContentView().findViewById(R.id.albumView).setOnClickListener(this);
        getContentView().findViewById(R.id.cancelView).setOnClickListener(this);
        this.context = context;
    }

    /** Shows the popup at the bottom of the screen the context is. */
    public void show() {
        // The context given to the constructor must be an Activity, because its window's decor
        // view anchors the popup.
        showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every entry, so cancel needs no branch of its own and reports nothing.
        dismiss();
        if (onSelectListener == null) {
            return;
        }
        if (v.getId() == R.id.cameraView) {
            onSelectListener.onSelected(1);
        } else if (v.getId() == R.id.albumView) {
            onSelectListener.onSelected(2);
        }
    }
}
