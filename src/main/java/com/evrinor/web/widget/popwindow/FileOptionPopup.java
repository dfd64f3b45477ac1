package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.FileOptionsWindow;

/**
 * Options of a file opened from outside the app: only delete.
 */
public class FileOptionPopup extends PopupWindow {

    public interface FileOptionListener {
        void onDeleted();

        void onCanceled();
    }

    private FileOptionListener listener;

    public FileOptionPopup(final Context context, final FileInfo fileInfo, boolean fromInputView) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_file_option, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.deleteView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void setListener(FileOptionListener listener) {
        this.listener = listener;
    }
}
