/*
 * Shows a bottom-sheet menu of actions on one FileInfo and runs the tapped action. Viewing opens
 * FileDisplayActivity with the file URL, and the image and rename rows open dialog fragments.
 * Sending, opening for edit and deleting each run a LoadingTask on a new cached thread pool; the
 * task's onSuccess branches on a status of "1" and otherwise shows the server message in a dialog.
 * Opening for edit builds a URL from the "editOnline" setting. A successful delete posts a
 * RefreshOnlineFileListEvent rather than changing any list here. openOnlineFile and viewOnlineFile
 * are static, so callers can use them without the popup.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.EditOnlineFileNameDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.onlinefile.OnlineFileImageDialogFragment;
import com.evrinor.dh.dialog.onlinefile.OnlineFileMiniProDialogFragment;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewForExternalActivity;
import com.evrinor.web.activity.fileplayer.FileDisplayActivity;
import com.evrinor.web.api.FileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.event.onlinefile.RefreshOnlineFileListEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

/**
 * 我的文件点击popup
 */
public class OnlineFileOpPopup extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Context context;

    private TextView imageView, openView, sendView, deleteView,
            editNameView, readOnlyView;

    private View cancelButton;

    /**
     * The file every action works on; DeleteFileTask and SendFileTask.onSuccess read it from here.
     */
    private FileInfo fileInfo;

    public OnlineFileOpPopup(Context context, FileInfo fileInfo) {
        super(context);
        this.context = context;
        this.fileInfo = fileInfo;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selonlinefileopview, contentContainer);
        readOnlyView = (TextView) findViewById(R.id.onlyReadView);
        imageView = (TextView) findViewById(R.id.imgView);
        sendView = (TextView) findViewById(R.id.sendView);
        openView = (TextView) findViewById(R.id.openView);
        editNameView = (TextView) findViewById(R.id.editNameView);
        deleteView = (TextView) findViewById(R.id.deleteView);

        readOnlyView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        openView.setOnClickListener(this);
        editNameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            if (view.getId() == R.id.onlyReadView) {
                viewOnlineFile(context, fileInfo);
            }
            if (view.getId() == R.id.imgView) {
                OnlineFileImageDialogFragment fragment = OnlineFileImageDialogFragment.newInstance(fileInfo);
                fragment.showDialog(((FragmentActivity) context).getSupportFragmentManager());
            }
            if (view.getId() == R.id.sendView) {
                new SendFileTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), fileInfo);
            }
            if (view.getId() == R.id.editNameView) {
                // Rename is skipped unless the context is a FragmentActivity, but the else below
                // still dismisses the popup.
                if (context instanceof FragmentActivity) {
                    EditOnlineFileNameDialogFragment fragment = EditOnlineFileNameDialogFragment.newInstance(fileInfo);
                    fragment.displayOn(((FragmentActivity) context).getSupportFragmentManager());
                }
            }
            if (view.getId() == R.id.openView) {
                openOnlineFile(context, fileInfo);
            }
            // The else pairs only with this check. Every other row dismisses the popup right after
            // its action starts, while delete keeps it open until the confirm dialog is answered.
            // Both dialog buttons then close the dialog and the popup, and only the delete button
            // starts DeleteFileTask, with no parameters because it reads the popup's fileInfo.
            if (view.getId() == R.id.deleteView) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setData("提示", "是否进行删除？", "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dismiss();
                        new DeleteFileTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dismiss();
                    }
                });
                dialog.show();
            } else {
                dismiss();
            }
        }
    }

    public static void openOnlineFile(Context context, FileInfo file) {
        new OpenEditTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), file);
    }

    public static void viewOnlineFile(Context context, FileInfo file) {
        FileDisplayActivity.start(context, "查阅", file.getUrl());
    }

    /**
     * Static so the static openOnlineFile can start it without a popup instance; the file is kept
     * in a field during doInBackground for onSuccess, and context comes from LoadingTask.
     */
    private static class OpenEditTask extends LoadingTask<FileInfo, BaseEntry<String>> {
        FileInfo fileInfo;

        public OpenEditTask(Context context, int castMsgId, int failedMsgId) {
            super(context, castMsgId, failedMsgId);
        }

        @Override
        public BaseEntry<String> doInBackground(FileInfo... params) {
            BaseEntry<String> entryResult = null;
            FileApi api = new OnlineFileApiImpl();
            try {
                fileInfo = params[0];
                // Any exception is only logged, leaving entryResult null.
                entryResult = api.getOnlineUrl(fileInfo.getGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entryResult;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            if (result.getStatus().equals("1")) {
                String onlineUrl = result.getData();
                WebApplication.getInstance().setFileGuid(fileInfo.getGuid());
                // The "editOnline" setting is a template: {wpsUrl} is replaced by the URL-encoded
                // server data and {name} by the URL-encoded file name. A name of "Q1 plan.docx" is
                // inserted as "Q1+plan.docx", because URLEncoder turns spaces into plus signs.
                onlineUrl = WebApplication.getInstance().getSetting("editOnline")
                        .replace("{wpsUrl}", URLEncoder.encode(onlineUrl));
                WebViewForExternalActivity.startWithUrl(context, "",
                        onlineUrl.replace("{name}", URLEncoder.encode(fileInfo.getName())),
                        true);
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private class DeleteFileTask extends LoadingTask<Void, BaseEntry> {

        public DeleteFileTask(Context context, int castMsgId, int failedMsgId) {
            super(context, castMsgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            BaseEntry entryResult = null;
            FileApi api = new OnlineFileApiImpl();
            try {
                // Uses the popup's fileInfo rather than a parameter, which is why the task is
                // started with none.
                entryResult = api.setFileStatusDeleted(fileInfo.getGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entryResult;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // Announces the change on the default EventBus so subscribers can reload the file
                // list; the popup was already dismissed before the task started.
                EventBus.getDefault().post(new RefreshOnlineFileListEvent());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private class SendFileTask extends LoadingTask<FileInfo, BaseEntry<String>> {

        public SendFileTask(Context context, int castMsgId, int failedMsgId) {
            super(context, castMsgId, failedMsgId);
        }

        @Override
        public BaseEntry<String> doInBackground(FileInfo... params) {
            BaseEntry<String> entryResult = null;
            FileApi api = new OnlineFileApiImpl();
            try {
                // params[0] is the popup's own fileInfo as passed in onClick, so it matches the
                // fileInfo used in onSuccess.
                entryResult = api.getMPCode(params[0].getGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entryResult;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            if (result.getStatus().equals("1")) {
                // The returned code is shown only when the context is a FragmentActivity;
                // otherwise a successful result has no visible effect.
                if (context instanceof FragmentActivity) {
                    OnlineFileMiniProDialogFragment fragment =
                            OnlineFileMiniProDialogFragment.newInstance(result.getData(), fileInfo);
                    fragment.showDialog(((FragmentActivity) context).getSupportFragmentManager());
                }
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
