/*
 * Creates a new plain text file or edits an existing one, and stores the result online. Saving
 * writes the editor text to a cache file, uploads that file with OssUploader, and then does one of
 * two things. In edit mode it calls updateFile with the new URL. In create mode it registers a new
 * file entry in folderId. The steps share the fields fileInfo, fileName, folderId and txtFile, so
 * fileName must be set before createCacheTxtFile and saveToFolder run. A ChooseFolderEvent changes
 * the target folder and repeats the upload.
 */
package com.evrinor.web.activity.onlinefile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.common.lib.upload.OssUploader;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.dh.prefs.FileUtils;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.EditBaseDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.event.onlinefile.ChooseFolderEvent;
import com.evrinor.web.widget.CustomButtonTop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建或修改纯文本文件
 */
public class UpdateTxtActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private EditText nameEdit;

    private EditText contentEdit;

    /**
     * A null fileInfo selects create mode. fileName is assigned just before the cache file is
     * written. txtFile is set in saveToFolder and read again in the upload callback to look up its
     * URL.
     */
    private FileInfo fileInfo;
    private String folderId;
    private String fileName;
    private File txtFile;

    /**
     * Opens in the existing task, with no target folder.
     */
    public static void start(Context context, FileInfo data) {
        startWithDownload(context, data, false, null);
    }

    public static void startWithDownload(final Context context, final FileInfo data, final Boolean isNewTask, final String folderId) {
        // Only files of type 3 are downloaded before opening, and the screen does not open if the
        // download fails. Null data goes straight to create mode.
        if (data != null && data.getFileType() == 3) {
            DialogHelper.downloadFile(context, isNewTask, data, 3, new DialogHelper.OnDownloadListener() {
                @Override
                public void onSuccess() {
                    launch(context, data, isNewTask, folderId);
                }

                @Override
                public void onFailure() {
                    MessageUtil.showShortToast(context, "文件未知错误，无法下载");
                }
            }, false);
        } else {
            launch(context, data, isNewTask, folderId);
        }
    }

    /**
     * isNewTask is unboxed here, so null throws a NullPointerException.
     */
    private static void launch(Context context, FileInfo data, Boolean isNewTask, String folderId) {
        Intent intent = new Intent(context, UpdateTxtActivity.class);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("tag_data", data);
        intent.putExtra("tag_folderid", folderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatetxt);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        nameEdit = (EditText) findViewById(R.id.nameView);
        contentEdit = (EditText) findViewById(R.id.descriptionView);

        fileInfo = (FileInfo) getIntent().getSerializableExtra("tag_data");
        folderId = getIntent().getStringExtra("tag_folderid");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or blank content blocks saving. Edit mode keeps the existing name and
                // skips the name dialog.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    MessageUtil.showShortToast(UpdateTxtActivity.this, "请输入内容");
                } else {
                    if (fileInfo != null) {
                        fileName = fileInfo.getName();
                        createCacheTxtFile();
                    } else {
                        // fileInfo is null on this branch, so the dialog starts with an empty
                        // name.
                        final EditBaseDialogFragment dialog = EditBaseDialogFragment.newInstance("文件名", fileInfo != null ? fileInfo.getName() : "", ".TXT");
                        dialog.setCheckFileName(true);
                        dialog.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
                            @Override
                            public void onConfirm(String content) {
                                // A blank name keeps the dialog open. The dialog is dismissed only
                                // after the cache write has been started.
                                if (TextUtils.isEmpty(content.trim())) {
                                    MessageUtil.showShortToast(UpdateTxtActivity.this, "请输入标题");
                                } else{
                                    fileName = content;
                                    createCacheTxtFile();
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialog.show(getSupportFragmentManager());

                    }
                }
            }
        });

        // The text from fileInfo.getContent() is immediately replaced by the copy read from
        // <cacheDir>/<guid>/<name>.<fileTypeDat>. The cursor goes to the trimmed length, so for
        // "abc\n" it lands at 3, not 4.
        if (fileInfo != null) {
            contentEdit.setText(fileInfo.getContent());
            contentEdit.setSelection(contentEdit.getText().length());
            actionBar.setTitle("修改文本");
            actionBar.setMenuButtonText("修改");
            contentEdit.setText(FileUtils.readFile(WebApplication.getInstance().getFileCacheDir().getPath() + "/" + fileInfo.getGuid() , fileInfo.getName() + "." +  fileInfo.getFileTypeDat()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString().trim()))
            contentEdit.setSelection(contentEdit.getText().toString().trim().length());
        } else {
            actionBar.setTitle("创建纯文本文件");
            actionBar.setMenuButtonText("保存");
            contentEdit.findFocus();
            contentEdit.requestFocus();
        }
        EventBus.getDefault().register(this);
        System.out.println("focus View:" + getCurrentFocus() +"|");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EasyPermissions calls this method again once request code 1 is granted, which resumes the
     * save. Each call creates a fresh cached thread pool for the write task.
     */
    @AfterPermissionGranted(1)
    private void createCacheTxtFile() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            CacheTxtTask loadTask = new CacheTxtTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
            loadTask.executeTask(Executors.newCachedThreadPool(), new Void[0]);
        } else {
            EasyPermissions.requestPermissions(this, "需要存写权限", 1, perms);
        }

    }

    /**
     * Sets the target folder, or null when the event has no folder, and then repeats the upload.
     * That upload reuses the fileName from the last save attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseFolderInfo(ChooseFolderEvent event) {
        if (event != null) {
            folderId = event.getFolderInfo() != null ? event.getFolderInfo().getGuid() : null;
            saveToFolder();
        }
    }

    private class CacheTxtTask extends LoadingTask<Void, Boolean> {
        public CacheTxtTask(Context context, int title, int fail) {
            super(context, title, fail);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Writes <cacheDir>/<fileName>.txt, the file saveToFolder uploads.
            Boolean success = FileUtils.writeFile("", contentEdit.getText().toString().trim(), WebApplication.getInstance().getFileCacheDir().getPath(), fileName + ".txt");

            return success;
        }

        @Override
        public void onSuccess(Boolean success) {
            // Only a successful write moves on to the upload step.
            if (success) {
                saveToFolder();
            } else {
                MessageUtil.showShortToast(context, "创建文件失败");
            }
        }
    }

    private void saveToFolder() {
        // Rebuilds the same <cacheDir>/<fileName>.txt path that CacheTxtTask wrote. The uploader's
        // result map is keyed by this local path.
        txtFile = new File(WebApplication.getInstance().getFileCacheDir().getPath() + "/" + fileName + ".txt");
        ArrayList<File> files = new ArrayList<>();
        files.add(txtFile);
        new OssUploader(this, files, true, new OssUploader.OnUploadListener() {
            @Override
            public void onUploadFailed() {
            }

            @Override
            public void onUploadSuccess(HashMap<String, String> oss_datas) {
                // Nothing happens when the result map is null or empty.
                if (oss_datas != null && oss_datas.size() != 0) {
                    if (fileInfo != null) {
                        // In edit mode, the uploaded URL replaces the stored URL before updateFile
                        // sends it.
                        fileInfo.setUrl(oss_datas.get(txtFile.getPath()));
                        // 文件修改
                        UpdateTxtTask loadTask = new UpdateTxtTask(UpdateTxtActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        loadTask.executeTask(Executors.newCachedThreadPool(), new Void[0]);
                    } else {
                        // 创建纯文本文件
                        ArrayList<FileInfo> fileInfos = new ArrayList<>();
                        // The new entry's size is the cache file's length and its type is 3, the
                        // same type that startWithDownload downloads before editing. The list is
                        // passed as the task's single argument.
                        FileInfo createFileInfo = new FileInfo();
                        createFileInfo.setName(fileName + ".txt");
                        createFileInfo.setSize(txtFile.length());
                        createFileInfo.setUrl(oss_datas.get(txtFile.getPath()));
                        createFileInfo.setFileType(3);
                        fileInfos.add(createFileInfo);
                        SaveToFolderTask loadTask = new SaveToFolderTask(UpdateTxtActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        loadTask.executeTask(Executors.newCachedThreadPool(), new ArrayList[]{fileInfos});
                    }
                }
            }
        }).start();
    }

    private class SaveToFolderTask extends LoadingTask<ArrayList<FileInfo>, BaseEntry> {
        public SaveToFolderTask(Context context, int title, int fail) {
            super(context, title, fail);
        }

        @Override
        public BaseEntry doInBackground(ArrayList<FileInfo>... params) {
            // Stays null if addFiles throws. Both kinds of error are only printed.
            BaseEntry saveOnlineFileEntry = null;
            OnlineFileApi api = new OnlineFileApiImpl();
            try {
                // folderId may be null when the screen was opened without a folder and no
                // ChooseFolderEvent has arrived.
                saveOnlineFileEntry = api.addFiles(params[0], null, folderId);
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return saveOnlineFileEntry;
        }

        @Override
        public void onSuccess(BaseEntry saveOnlineFileEntry) {
            // Only status "1" shows the toast and closes the screen. Any other status gives no
            // feedback.
            if (saveOnlineFileEntry.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, "保存成功");
                UpdateTxtActivity.this.finish();
            }
        }
    }

    private class UpdateTxtTask extends LoadingTask<Void, BaseEntry> {
        public UpdateTxtTask(Context context, int title, int fail) {
            super(context, title, fail);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            OnlineFileApi api = new OnlineFileApiImpl();
            try {
                // In edit mode fileName is the stored name, so for a name "notes" the file is sent
                // as "notes" plus "." and the same fileTypeDat suffix used to read the cached
                // copy. The content is sent untrimmed, while the uploaded file was written
                // trimmed.
                return api.updateFile(fileInfo.getGuid(), fileName + "." + fileInfo.getFileTypeDat(),
                        contentEdit.getText().toString(), fileInfo.getUrl());
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            // Status "1" closes the screen. Any other status shows the message that came back in
            // the entry.
            if (entry.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, "保存成功");
                UpdateTxtActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }

}
