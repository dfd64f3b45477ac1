package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.widget.FileOptionsWindow;

/**
 * Options of a file: delete in the file viewers; open, in the keyboard (the two-argument form).
 */
public class FileOptionPopup extends PopupWindow {

    public interface FileOptionListener {
        default void onDeleted() {
        }

        default void onCanceled() {
        }

        /** The keyboard's user picked the file (before its viewer opens). */
        default void onSelectFile() {
        }

        /** The file's viewer was started. */
        default void onOpen() {
        }
    }

    private FileOptionListener listener;

    public FileOptionPopup(final Context context, final FileInfo fileInfo, boolean fromInputView) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_file_option, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().findViewById(R.id.deleteView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the confirmation. onDeleted is reached only through the
                // Runnable handed to confirmDelete.
                dismiss();
                FileOptionsWindow.confirmDelete(context, fileInfo, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onDeleted();
                    }
                });
            }
        });
        getContentView().findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onCanceled();
            }
        });
    }

    /**
     * The keyboard's form: the file opens in its viewer, in a task of its own.
     */
    public FileOptionPopup(final Context context, final FileInfo fileInfo) {
        this(context, fileInfo, true);
        // The keyboard's form swaps delete for open; cancel behaves as in the other form.
        getContentView().findViewById(R.id.deleteView).setVisibility(View.GONE);
        View openView = getContentView().findViewById(R.id.openView);
        openView.setVisibility(View.VISIBLE);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The order is fixed: onSelectFile before the viewer is started, onOpen after it.
                if (listener != null) listener.onSelectFile();
                DialogHelper.openFile(context, fileInfo, true);
                if (listener != null) listener.onOpen();
            }
        });
    }

    /** The popup takes the size of the view it covers (the keyboard), not the screen's. */
    public void setAnchorView(View anchorView) {
        // The anchor's size is read once, so the anchor must already be laid out (a size of 0
        // otherwise). Later size changes of the anchor are not followed.
        setWidth(anchorView.getWidth());
        setHeight(anchorView.getHeight());
    }

    public void setListener(FileOptionListener listener) {
        this.listener = listener;
    }
}
