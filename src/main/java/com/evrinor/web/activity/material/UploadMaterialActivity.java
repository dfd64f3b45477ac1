/*
 * Receives files shared into the app through a send, view or multiple-send intent, drops those
 * that cannot be uploaded, and shows the batch either as an image grid or as a file list. The save
 * button checks what is left and then only shows a loading dialog. The upload itself is driven by
 * two EventBus events that must arrive in order: a CenterShopInfo stores the shop and opens the
 * folder chooser, then a ChooseFolderEvent records the folder and starts AddFolderTask with that
 * shop's id. The activity listens on EventBus from onCreate until onDestroy.
 */
package com.evrinor.web.activity.material;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.onlinefile.MoveOnlineFileToFolderActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.AddFolderTask;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.material.LocalFileExtraInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.event.ApiErrorEvent;
import com.evrinor.web.model.event.onlinefile.ChooseFolderEvent;
import com.evrinor.web.widget.dialog.LoadingDialog;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.com.talrolor.core.ui.adapter.SelectedFileAdapter;
import com.evrinor.web.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UploadMaterialActivity extends BaseActivity {

    private UpImageRecyclerView upImageView;
    private ListView listView;
    private SelectedFileAdapter fileAdapter;
    private View saveButton;
    private TextView saveButtonTextView;

    /**
     * Files that will be uploaded: a copy of the shared files minus the invalid ones, later
     * narrowed by list removals or, in image mode, by the images still shown. It stays null when
     * nothing was shared.
     */
    private ArrayList<LocalFileExtraInfo> selectedFiles;
    /**
     * Upper bound checked on save; a selection of 100 files shows a toast instead of the loading
     * dialog.
     */
    private int maxFileCount = 99;
    //单个文件最大50M
    private int maxFileSizeMb = 50;
    /**
     * Set by onSelUserInfo and read by uploadFiles, so the shop event must arrive before the
     * folder choice.
     */
    CenterShopInfo shopInfo;
    /**
     * Guid of the folder picked in the chooser, or null when the event carries no folder info.
     */
    String folderGuid;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadmaterial);
        EventBus.getDefault().register(this);
        upImageView = (UpImageRecyclerView) findViewById(R.id.upContentImageView);
        listView = (ListView) findViewById(R.id.listView);
        saveButton = findViewById(R.id.saveBtn);
        saveButtonTextView = (TextView) findViewById(R.id.saveBtnTxtView);
        // Requests storage permissions only if they are not yet held; the call returns without
        // waiting for the user's answer.
        requestPermissions();
        WebApplication.getInstance().setLaunched(false);
        // Without user info the login screen is started, but onCreate still goes on to read the
        // shared files.
        if (WebApplication.getInstance().getUserInfo() == null) {
            WebApplication.getInstance().startLogin(UploadMaterialActivity.this, "", false);
        }
        boolean isImage = true;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();//获得Intent发送的数据类型
        System.out.println("action:" + action + "|type" + type);
        ArrayList<LocalFileExtraInfo> files = new ArrayList<>();
        // Single send and view both need a non-null type and carry one URI, read from EXTRA_STREAM
        // and getData respectively; a URI that getFileExtroInfo resolves to null is dropped.
        if ((android.content.Intent.ACTION_SEND.equals(action) && type != null)
                || (Intent.ACTION_VIEW.equals(action) && type != null)) {
            if (android.content.Intent.ACTION_SEND.equals(action)) {
                // 获取intent里的Uri
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                LocalFileExtraInfo fileExtroInfo = LocalFileExtraInfo.getFileExtroInfo(this, uri);
                if (fileExtroInfo != null) {
                    files.add(fileExtroInfo);
                }
            } else {
                Uri uri = intent.getData();
                LocalFileExtraInfo fileExtroInfo = LocalFileExtraInfo.getFileExtroInfo(this, uri);

                if (fileExtroInfo != null) {
                    files.add(fileExtroInfo);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // Multiple send carries a list of URIs in EXTRA_STREAM; each is resolved the same way
            // and null results are skipped.
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null && imageUris.size() > 0) {
                for (Uri uri : imageUris) {
                    LocalFileExtraInfo fileExtroInfo = LocalFileExtraInfo.getFileExtroInfo(this, uri);
                    if (fileExtroInfo != null) {
                        files.add(fileExtroInfo);
                    }
                }
            }
        }

        // selectedFiles starts as a shallow copy, so removing invalid entries below leaves files,
        // which still feeds the display, untouched.
        if (files != null && files.size() > 0) {
            //检查文件是否有效

            selectedFiles = (ArrayList<LocalFileExtraInfo>) files.clone();
            ArrayList<LocalFileExtraInfo> notEffectliuList = new ArrayList<>();
            // 只有类型4和5时用图片视图显示，否则用列表显示
            isImage = true;
            // The grid is used only when every file has type 4 or 5; one file of any other type
            // switches the whole batch to the list.
            for (LocalFileExtraInfo localFileExtraInfo : files) {
                if (localFileExtraInfo.getFileType() != 4 && localFileExtraInfo.getFileType() != 5) {
                    isImage = false;
                    break;
                }
            }

            // Type 10 files and files of 50 MB or more stay visible but are not uploaded; for
            // example a file reported as 50 MB is excluded while one at 49 MB is kept.
            for (LocalFileExtraInfo localFileExtraInfo : files) {

                if (localFileExtraInfo.getFileType() == 10
                        || localFileExtraInfo.getFileSizeWithMB() >= maxFileSizeMb) {
                    notEffectliuList.add(localFileExtraInfo);
                }
            }
            selectedFiles.removeAll(notEffectliuList);
            // The label counts only the files left after filtering, e.g. three shared files with
            // one at 60 MB show 2.
            saveButtonTextView.setText(String.format("%s(%d)", "保存到我的文件", selectedFiles.size()));
        }

        //初始化列表
        if (isImage == false) {//单个显示
            fileAdapter = new SelectedFileAdapter(this);
            fileAdapter.setMaxFileSize(maxFileSizeMb);
            fileAdapter.setFiles(files);
            fileAdapter.setOnFileRemovedListener(new SelectedFileAdapter.OnFileRemovedListener() {
                @Override
                public void onFileRemoved(LocalFileExtraInfo fileExtroInfo) {
                    if (selectedFiles != null) {
                        selectedFiles.remove(fileExtroInfo);
                    }
                }
            });
            listView.setAdapter(fileAdapter);
            upImageView.setVisibility(View.GONE);
        } else {
            // With nothing shared, isImage is still true and onCreate returns here, before the
            // save button gets its click listener.
            if (files.size() == 0) {
                return;
            }
            ArrayList<UpImage> upImages = new ArrayList<>();
            for (LocalFileExtraInfo s : files) {
                UpImage upImage = new UpImage();
                // Type 5 maps to grid item type 1 and type 4 to type 2; each item keeps the local
                // file path, which the save button later uses to match items back to files.
                upImage.setType(s.getFileType() == 5 ? 1 : 2);
                upImage.setFilePath(s.getFile().getPath());
                upImages.add(upImage);
            }
            upImageView//设置可删除
                    .setDeletable(false)
                    .setColumnCount(3)//一行三个
                    .setItemSize(200)
                    .setDragEnabled(false)
                    .setCompressEnabled(false)
                    .setCropEnabled(false)
                    .setEditSizeEnabled(true)//设置允许编辑大小
                    .setCropEnabled(true)//设置允许裁剪
                    .setVideoEnabled(false)//设置允许选择视频
                    .setMaxFileSize(true, maxFileSizeMb, R.color.txt_red)
                    .setImages(upImages);
            listView.setVisibility(View.GONE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFiles == null || selectedFiles.size() <= 0) {
                    MessageUtil.showMessageDialog(UploadMaterialActivity.this, "暂无可保存文件", view -> finish());
                } else {
                    // In image mode selectedFiles is rebuilt from the images still in the grid,
                    // matched by file path, so the order follows the grid and files filtered out
                    // earlier cannot reappear, because matching only searches selectedFiles.
                    List<UpImage> lst = upImageView.getImages();
                    if (upImageView.getVisibility() == View.VISIBLE) {
                        // An empty grid makes the click do nothing.
                        if (lst.size() == 0) {
                            return;
                        }
                        ArrayList<LocalFileExtraInfo> newLst = new ArrayList<>();
                        for (UpImage upImage : lst) {
                            for (LocalFileExtraInfo localFileExtraInfo : selectedFiles) {
                                if (upImage.getFilePath().equals(localFileExtraInfo.getFile().getPath())) {
                                    newLst.add(localFileExtraInfo);
                                }
                            }
                        }
                        selectedFiles = newLst;
                    }
                    // The count limit is checked after the rebuild, so it applies to what is
                    // actually left.
                    if (selectedFiles.size() > maxFileCount) {
                        MessageUtil.showShortToast(UploadMaterialActivity.this, "文件数量最多" + maxFileCount + "个");
                    } else {

                        LoadingDialog.show(UploadMaterialActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @AfterPermissionGranted(1)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要存写权限", 1, perms);
        }
    }

    /**
     * First step of the upload sequence: stores the shop and opens the folder chooser with null as
     * its files argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelUserInfo(CenterShopInfo info){
        shopInfo=info;
        MoveOnlineFileToFolderActivity.launchForFiles(UploadMaterialActivity.this,null);

    }

    /**
     * Second step: records the chosen folder guid, which may be null, and uploads selectedFiles
     * with the stored shop id turned into a string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseFolderInfo(ChooseFolderEvent event){
        if(event!=null){
            folderGuid=event!=null && event.getFolderInfo()!=null?event.getFolderInfo().getGuid():null;
            uploadFiles(""+shopInfo.getShopId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiErrorEvent event) {
        // Forwards API errors to the application's shared handler with this activity as context.
        WebApplication.getInstance().handleApiError(UploadMaterialActivity.this, event.getEntry(), false);
    }


    /**
     * Builds an AddFolderTask from the current selection, the shop id and folderGuid, and starts
     * it.
     */
    private void uploadFiles(String shopId){
        AddFolderTask addFolderTask = new AddFolderTask(UploadMaterialActivity.this, selectedFiles, shopId,folderGuid, true);
        addFolderTask.startUpload();
    }
}
