/*
 * Offers rename and delete for one FileInfo through a three-item list dialog built once in the
 * constructor. Rename opens a name dialog, then updates the name on the server off the UI thread
 * through LoadingTask. Delete goes through the static confirmDelete, which other screens can call
 * without a window. On status "1" both paths post RefreshOnlineFileListEvent and then tell the
 * caller, and any other status shows the server's message. The listener is read when a request
 * finishes, so it can be set after the window is shown.
 */
package com.evrinor.web.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.evrinor.dh.dialog.EditBaseDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.R;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.event.onlinefile.RefreshOnlineFileListEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Options of a file open in a viewer: rename or delete it. The online file list is refreshed after
 * either.
 */
public class FileOptionsWindow {

    public interface OptionsListener {
        void onDeleted();

        void onRenamed(String newFileName);
    }

    private final FragmentActivity activity;
    private final FileInfo fileInfo;
    private final AlertDialog dialog;
    private OptionsListener listener;

    public FileOptionsWindow(final FragmentActivity activity, FileInfo fileInfo, boolean fromInputView) {
        this.activity = activity;
        this.fileInfo = fileInfo;
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"重命名", "删除", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Indexes follow the item array: 0 renames, 1 deletes, and 2 (cancel)
                        // takes no action, since the list dialog closes itself on any item tap.
                        if (which == 0) {
                            rename();
                        } else if (which == 1) {
                            confirmDelete(activity, FileOptionsWindow.this.fileInfo, new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onDeleted();
                                }
                            });
                        }
                    }
                })
                .create();
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public boolean isWindowShowing() {
        return dialog.isShowing();
    }

    public void showWindow() {
        dialog.show();
    }

    private void rename() {
        // The name dialog opens prefilled with the file's current name, and its result comes back
        // through onConfirm.
        final EditBaseDialogFragment nameDialog = EditBaseDialogFragment.newInstance("重命名", fileInfo.getName());
        nameDialog.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
            @Override
            public void onConfirm(final String name) {
                // An empty name only shows a toast and returns before dismiss, so the name dialog
                // stays open for another try.
                if (TextUtils.isEmpty(name)) {
                    MessageUtil.showShortToast(activity, "文件名不能为空");
                    return;
                }
                nameDialog.dismiss();
                new LoadingTask<Void, BaseEntry>(activity, R.string.load_default_msg, R.string.load_default_failed_msg) {
                    @Override
                    public BaseEntry doInBackground(Void... params) {
                        try {
                            // Any exception is printed and turned into a null result; the name is
                            // sent exactly as typed.
                            return new OnlineFileApiImpl().updateFileName(fileInfo.getGuid(), name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(BaseEntry entry) {
                        if (entry.getStatus().equals("1")) {
                            // The shared FileInfo is renamed only after the server accepts, so
                            // callers holding the same object see the new name; on any other
                            // status it keeps the old one.
                            fileInfo.setName(name);
                            EventBus.getDefault().post(new RefreshOnlineFileListEvent());
                            if (listener != null) listener.onRenamed(name);
                        } else {
                            MessageUtil.showShortToast(activity, entry.getMsg());
                        }
                    }
                }.executeOnExecutor(Executors.newCachedThreadPool());
            }

            @Override
            public void onDismiss() {
            }
        });
        nameDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Asks, then deletes the file; onDeleted runs after the server took it out.
     */
    public static void confirmDelete(final Context context, final FileInfo fileInfo, final Runnable onDeleted) {
        MessageUtil.showMessageDialog(context, "是否进行删除?", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task starts only from the confirm button; the second button's listener is
                // null.
                new LoadingTask<Void, BaseEntry>(context, R.string.load_default_msg, R.string.load_default_failed_msg) {
                    @Override
                    public BaseEntry doInBackground(Void... params) {
                        OnlineFileApi api = new OnlineFileApiImpl();
                        // The delete call takes a list of guids; here it holds exactly one, this
                        // file's.
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(fileInfo.getGuid());
                        try {
                            return api.deleteFiles(ids);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(BaseEntry entry) {
                        if (entry.getStatus().equals("1")) {
                            EventBus.getDefault().post(new RefreshOnlineFileListEvent());
                            // onDeleted runs only on status "1", after the refresh event is
                            // posted, so a viewer that closes itself there does so once the list
                            // refresh has been requested.
                            onDeleted.run();
                        } else {
                            MessageUtil.showShortToast(context, entry.getMsg());
                        }
                    }
                }.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }, null);
    }
}
