/*
 * Wraps one list dialog of file type filters and hands each pick to a CheckListener as a type plus
 * a flag that says whether a filter applies.
 */
package com.evrinor.web.widget.onlinefile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrinor.web.model.ResponseModel.onlinefile.FileType;

/**
 * Type filter of the online file list: "all" clears the filter, any other item filters by its
 * file type.
 */
public class FileCheckHelper {

    public interface CheckListener {
        void onFilterChanged(int type, Boolean show);
    }

    /**
     * NAMES and TYPES are parallel: the row index chosen in the dialog indexes both, so they must
     * keep the same length and order; row 0 pairs with -1.
     */
    private static final String[] NAMES = {"全部", "文件夹", "表格", "文本", "图片", "视频", "Word", "PDF", "PPT"};
    private static final int[] TYPES = {-1, FileType.TYPE_FOLDER, FileType.TYPE_EXCEL, FileType.TYPE_TXT,
            FileType.TYPE_IMAGE, FileType.TYPE_VIDEO, FileType.TYPE_WORD, FileType.TYPE_PDF, FileType.TYPE_PPT};

    private final AlertDialog dialog;
    private CheckListener checkListener;

    public FileCheckHelper(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("筛选")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (checkListener != null) {
                            // The flag is false only for row 0; for example, row 7 sends
                            // FileType.TYPE_PDF with true. The listener is read at click time, so
                            // while it is null a pick is dropped.
                            checkListener.onFilterChanged(TYPES[which], which != 0);
                        }
                    }
                })
                .create();
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
