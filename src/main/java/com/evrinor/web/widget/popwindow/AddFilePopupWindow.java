package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrinor.web.R;
import com.evrinor.web.activity.onlinefile.KeyboardCloudActivity;
import com.evrinor.web.activity.onlinefile.UpdateTxtActivity;
import com.evrinor.web.util.helper.DialogHelper;

/**
 * The "+" menu of the online files: 0 new folder, 1 camera, 2 album, 3 new text file, 4 how-to video.
 */
public class AddFilePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onItemSelected(int action);
    }

    /**
     * An id's index in this array is the action number given to the listener (0 folder to 4
     * video). Reordering the array changes the actions.
     */
    private static final int[] ITEM_IDS = {R.id.addFolderView, R.id.cameraView, R.id.albumView, R.id.txtView, R.id.videoView};

    private OnItemSelectListener onItemSelectListener;
    private Context context;
    /** The folder files are added to in the keyboard's form (null: the top level). */
    private String folderGuid;

    /**
     * The keyboard's form: with no listener, a new text file is written in the folder set with
     * setFolderGuid; the other items open the online files screen, where they need an activity.
     */
    public AddFilePopupWindow(Context context) {
        this(context, false);
    }

    public void setFolderGuid(String folderGuid) {
        this.folderGuid = folderGuid;
    }

    /**
     * @param showVideo whether the how-to video item is offered
     */
    public AddFilePopupWindow(Context context, boolean showVideo) {
        // The popup is full screen and focusable, with a transparent background, so it covers the
        // screen and takes Back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_add_file, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        for (int id : ITEM_IDS) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
        // The video item keeps its click listener when hidden; it just cannot be tapped.
        getContentView().findViewById(R.id.videoView).setVisibility(showVideo ? View.VISIBLE : View.GONE);
        getContentView().findViewById(R.id.cancelView).setOnClickListener(this);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the popup first, cancel included.
        dismiss();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // With a listener set, only the index is reported and nothing is started here.
            if (v.getId() == ITEM_IDS[i] && onItemSelectListener != null) {
                onItemSelectListener.onItemSelected(i);
            } else if (v.getId() == ITEM_IDS[i]) {
                DialogHelper.prepare();
                // Without a listener, only item 3 has its own action: a new text file in
                // folderGuid, or the top level when null. Every other item, folder, camera and
                // album included, opens KeyboardCloudActivity.
                if (i == 3) {
                    UpdateTxtActivity.startWithDownload(context, null, true, folderGuid);
                } else {
                    KeyboardCloudActivity.launchWithFlags(context, true);
                }
            }
        }
    }
}
