package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrinor.web.R;

/**
 * The "+" menu of the online files: 0 new folder, 1 camera, 2 album, 3 new text file, 4 how-to video.
 */
public class AddFilePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onItemSelected(int action);
    }

    private static final int[] ITEM_IDS = {R.id.addFolderView, R.id.cameraView, R.id.albumView, R.id.txtView, R.id.videoView};

    private OnItemSelectListener onItemSelectListener;

    /**
     * @param showVideo whether the how-to video item is offered
     */
    public AddFilePopupWindow(Context context, boolean showVideo) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_add_file, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        for (int id : ITEM_IDS) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
        getContentView().findViewById(R.id.videoView).setVisibility(showVideo ? View.VISIBLE : View.GONE);
        getContentView().findViewById(R.id.cancelView).setOnClickListener(this);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (v.getId() == ITEM_IDS[i] && onItemSelectListener != null) {
                onItemSelectListener.onItemSelected(i);
            }
        }
    }
}
