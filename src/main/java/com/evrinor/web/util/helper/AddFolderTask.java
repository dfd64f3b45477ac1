/*
 * Two paths end in the same server call. createFolders passes a ready list of FileInfo straight to
 * AddTask. startUpload first uploads the local files through OssUploader, then builds one FileInfo
 * per file from the returned urls and hands that list to createFolders. AddTask adds the whole
 * list under shopId and parentGuid in a single request, run through LoadingTask with the default
 * load and failure messages.
 */
package com.evrinor.web.util.helper;

import android.content.Context;

import cn.com.common.lib.upload.OssUploader;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.R;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.material.LocalFileExtraInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.MessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Adds entries to an online folder: new folders (createFolders), or local files that are uploaded
 * first and then added with their urls (startUpload). The callback runs after a successful add.
 */
public class AddFolderTask {

    public interface AddFolderCallback {
        void onFinished();
    }

    private final Context context;
    /**
     * Set only by the five-argument constructor; startUpload reads it, so it needs an instance
     * built that way.
     */
    private ArrayList<LocalFileExtraInfo> localFiles;
    private final String shopId;
    private final String parentGuid;
    /** Whether the add was asked from outside the app (a pending external action). */
    private final Boolean external;
    /**
     * Optional: if it is left null, a successful add finishes without a callback.
     */
    private AddFolderCallback callback;

    public AddFolderTask(Context context, String shopId, String parentGuid, Boolean external) {
        this.context = context;
        this.shopId = shopId;
        this.parentGuid = parentGuid;
        this.external = external;
    }

    public AddFolderTask(Context context, ArrayList<LocalFileExtraInfo> localFiles, String shopId, String parentGuid, Boolean external) {
        this(context, shopId, parentGuid, external);
        this.localFiles = localFiles;
    }

    public void setCallback(AddFolderCallback callback) {
        this.callback = callback;
    }

    public void createFolders(ArrayList<FileInfo> folders) {
        // Each call starts a separate AddTask, so several adds can be running at once, and each
        // may fire the callback.
        new AddTask(context).executeOnExecutor(Executors.newCachedThreadPool(), folders);
    }

    public void startUpload() {
        final ArrayList<File> files = new ArrayList<>();
        // Files are gathered in localFiles order; the uploader gets plain File objects, without
        // the type data.
        for (LocalFileExtraInfo info : localFiles) {
            files.add(info.getFile());
        }
        new OssUploader(context, files, true, new OssUploader.OnUploadListener() {
            @Override
            public void onUploadFailed() {
                MessageUtil.showShortToast(context, "上传失败");
            }

            @Override
            public void onUploadSuccess(HashMap<String, String> urls) {
                ArrayList<FileInfo> fileInfos = new ArrayList<>();
                for (LocalFileExtraInfo info : localFiles) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setName(info.getFile().getName());
                    fileInfo.setFileType(info.getFileType());
                    fileInfo.setFileTypeDat(info.getDat());
                    fileInfo.setSize(info.getFile().length());
                    // The url map is keyed by each file's path, so every file is looked up with
                    // getPath; a file missing from the map gets a null url.
                    fileInfo.setUrl(urls.get(info.getFile().getPath()));
                    fileInfos.add(fileInfo);
                }
                createFolders(fileInfos);
            }
        }).start();
    }

    private class AddTask extends LoadingTask<ArrayList<FileInfo>, BaseEntry> {

        public AddTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(ArrayList<FileInfo>... files) {
            OnlineFileApi api = new OnlineFileApiImpl();
            try {
                // Only the first argument is used, because each execute call passes one list.
                return api.addFiles(files[0], shopId, parentGuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A thrown exception is printed and turned into a null result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            // Only status "1" counts as success; any other status shows the server's message and
            // skips the callback.
            if (entry.getStatus().equals("1")) {
                if (callback != null) {
                    callback.onFinished();
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }
}
