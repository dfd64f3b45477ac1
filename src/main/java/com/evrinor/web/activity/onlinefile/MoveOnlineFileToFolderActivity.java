/*
 * Lets the user pick a destination folder in online storage, either to move a list of files there
 * or, when no files are passed, just to report the chosen folder. OnlineFilePtrListView loads one
 * folder at a time. Its callbacks track the current folder, chain each opened folder to its parent
 * for back navigation, and keep an unfiltered copy of the loaded items. Save either posts a
 * ChooseFolderEvent or runs MoveFilesTask. That task sends the file GUIDs to OnlineFileApi off the
 * main thread, then posts MoveOnlineFileSuccessEvent and closes the screen. A null currentFolder
 * stands for the root in every load, create and move call.
 */
package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.EditBaseDialogFragment;
import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.AddFolderTask;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.event.onlinefile.ChooseFolderEvent;
import com.evrinor.web.model.event.onlinefile.MoveOnlineFileSuccessEvent;
import com.evrinor.web.widget.onlinefile.recyclerview.RecyclerFolderItemView;
import com.evrinor.web.widget.ptrlistview.onlinefile.OnlineFilePtrListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class MoveOnlineFileToFolderActivity extends BaseTranslucentActivity {
    private View addFolderView;
    private View cancelView;
    private View saveView;
    private View backView;
    private View backLayout;
    private TextView titleView;
    private TextView saveTitleView;
    private TextView folderNameView;
    private EditBaseDialogFragment folderNameDialog;//文件夹名称提示框
    /**
     * Null means the root. Each folder opened from inside another gets that folder as its parent,
     * which is what the back button walks up.
     */
    private FileInfo currentFolder;//当前选中的文件夹信息
    /**
     * Null or empty switches the screen into choose-location mode rather than move mode.
     */
    private ArrayList<FileInfo> selectedFiles ;//需要移动的文件列表
    /**
     * Unfiltered copy of the last load, files included. The save button checks it for name
     * clashes, and it stays null until the first load completes.
     */
    private ArrayList<FileInfo> allFiles;

    private RecyclerFolderItemView folderListView;
    private OnlineFilePtrListView fileListView;//文件夹列表视图

    /**
     * A null file still launches, with an empty list, which gives the choose-location mode.
     */
    public static void launchForFile(Context mContext,
                                      FileInfo fileInfo){
        ArrayList<FileInfo> list = new ArrayList();
        if (fileInfo != null){
            list.add(fileInfo);
        }

        launchForFiles(mContext,list);
    }

    public static void launchForFiles(Context mContext,
                                      ArrayList<FileInfo> list) {
        Intent intent = new Intent(mContext, MoveOnlineFileToFolderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Without a list no extra is written, so onCreate reads null and the screen also opens in
        // choose-location mode.
        if (list != null)
        intent.putExtra("tag_data", list);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_onlinefiles_folder);
        // Slides in from the bottom. The finish override turns off the exit animation.
        overridePendingTransition(com.evrinor.web.R.anim.slide_in_bottom,0);
        folderListView = (RecyclerFolderItemView)this.findViewById(R.id.recyclerFolderView);
        fileListView = (OnlineFilePtrListView) this.findViewById(R.id.ptrListView);
        addFolderView = this.findViewById(R.id.addFolderView);
        cancelView = this.findViewById(R.id.cancelBtn);
        saveView = this.findViewById(R.id.saveView);
        titleView = (TextView)this.findViewById(R.id.titleView);
        saveTitleView = (TextView)this.findViewById(R.id.saveTitleView);
        backView = this.findViewById(R.id.backView);
        backLayout = this.findViewById(R.id.backLayout);
        folderNameView = (TextView)this.findViewById(R.id.foldersNameView);
        selectedFiles = (ArrayList<FileInfo>) this.getIntent().getSerializableExtra("tag_data");

        // Both empty and missing lists relabel the title and save button for choosing a save
        // location instead of moving.
        if (selectedFiles == null || selectedFiles.size() == 0){
            titleView.setText("选择保存位置");
            saveTitleView.setText("保存当前位置");
        }

        fileListView.setShowMoreView(false);
        fileListView.setListner(new OnlineFilePtrListView.FileListListener() {
            @Override
            public void onCheckedChanged(HashMap<String, FileInfo> map) {
            }

            @Override
            public void onFolderClick(FileInfo folder) {
                // This is a reference comparison, so tapping the folder already open does not
                // reload it.
                if (currentFolder != folder){

                    // A folder opened from the root keeps whatever parent it already had. From one
                    // level down, back therefore returns to the root and hides the back button.
                    if(currentFolder != null)
                        folder.setParentFileInfo(currentFolder);
                    currentFolder = folder;
                    backView.setVisibility(View.VISIBLE);

                    folderNameView.setText(folderName(currentFolder));
                    fileListView.loadFolder(fileListView.getTypes(), folder.getGuid());
                }

            }

            @Override
            public void onFilesLoaded(ArrayList<FileInfo> sourceDatas) {
                if (sourceDatas != null){
                    // The clone is taken before any filtering, so allFiles still holds every item
                    // in the folder, including the files being moved.
                    allFiles = (ArrayList<FileInfo>) sourceDatas.clone();
                    // datas is the same list object as sourceDatas, so the removals below change
                    // the caller's list in place.
                    ArrayList<FileInfo> datas = sourceDatas;
                    if (selectedFiles != null)//去掉已选择的文件
                        datas.removeAll(selectedFiles);

                    ArrayList<FileInfo> tmpFiles = new ArrayList<FileInfo>();
                    // Type 0 is treated as a folder. For example, an item of type 1 lands in
                    // tmpFiles and is removed, leaving only folders that are not being moved.
                    for (FileInfo info:datas){//过滤只要文件夹
                        if (info.getFileType() != 0){
                            tmpFiles.add(info);
                        }
                    }
                    datas.removeAll(tmpFiles);

                    System.out.println("sourceDatas size:"+allFiles.size()
                            +"|datas size:"+datas.size());
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFolder != null){
                    // At the root, currentFolder is null and the tap does nothing. One level down,
                    // parent is null, so the root is loaded with a null GUID and the back button
                    // is hidden.
                    FileInfo parent = currentFolder.getParentFileInfo();
                    if (parent == null)
                        backView.setVisibility(View.GONE);

                    folderNameView.setText(folderName(parent));
                    fileListView.loadFolder(fileListView.getTypes(), parent != null ? parent.getGuid() : null);
                    // currentFolder is updated after the load call, which is why parent is read
                    // into a local first.
                    currentFolder = parent;
                }
            }
        });

        addFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderNameDialog = EditBaseDialogFragment.newInstance("新建文件夹","");
                folderNameDialog.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
                    @Override
                    public void onConfirm(String description) {
                        System.out.println("onSave :"+description);
                        if (!TextUtils.isEmpty(description)){
                            FileInfo folder = new FileInfo();
                            // Type 0 marks the new item as a folder, the same value the load
                            // filter keeps.
                            folder.setFileType(0);
                            folder.setName(description);

                            ArrayList<FileInfo> list = new ArrayList<FileInfo>();
                            list.add(folder);
                            // The shop id becomes a string through concatenation. The folder is
                            // created inside the folder currently open, or at the root when none
                            // is.
                            AddFolderTask addFolderTask = new AddFolderTask(MoveOnlineFileToFolderActivity.this,
                                    WebApplication.getInstance().getUserInfo().getShopId()+"",
                                    currentFolder != null ? currentFolder.getGuid() : null,
                                    false);
                            addFolderTask.setCallback(new AddFolderTask.AddFolderCallback() {
                                @Override
                                public void onFinished() {
                                    // After creation the list is reloaded with its current types,
                                    // so the new folder appears.
                                    fileListView.load(fileListView.getTypes());
                                }
                            });

                            addFolderTask.createFolders(list);
                            // The dialog is dismissed only after a non-empty name. An empty name
                            // leaves it open and shows a toast.
                            folderNameDialog.dismiss();
                        }else {
                            MessageUtil.showShortToast(MoveOnlineFileToFolderActivity.this,"文件夹名不能为空");
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                folderNameDialog.show(getSupportFragmentManager());
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // In choose-location mode the event carries currentFolder, which may be null for
               // the root, and the screen closes without calling the server.
               if (selectedFiles == null || selectedFiles.size() == 0){
                   ChooseFolderEvent chooseFolderEvent = new ChooseFolderEvent();
                   chooseFolderEvent.setFolderInfo(currentFolder);
                   EventBus.getDefault().post(chooseFolderEvent);
                   finish();
                   return;
               }else {

                   // allFiles is set only once data has loaded, so until then the tap does
                   // nothing. A name and type match against anything in the shown folder asks for
                   // confirmation, and return stops the loop so only one dialog appears; cancel
                   // leaves the screen open.
                   if (allFiles == null){
                       return;
                   }
                   if (selectedFiles.size() > 0 && allFiles.size() > 0){
                       for (FileInfo file:selectedFiles){
                           // A clash needs both an equal name and an equal type. A file moved into
                           // the folder it already sits in matches itself, because allFiles was
                           // taken before the selected files were filtered out.
                           for (FileInfo selectedFile:allFiles){
                               if (file.getName().equals(selectedFile.getName())
                                       && file.getFileType() == selectedFile.getFileType()){
                                   MessageUtil.showMessageDialog(MoveOnlineFileToFolderActivity.this,"存在同名文件是否合并替换?","确定","取消", new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           MoveFilesTask moveTask = new MoveFilesTask(MoveOnlineFileToFolderActivity.this,
                                                   R.string.load_default_msg,
                                                   R.string.load_default_failed_msg);

                                           // Confirming sends the whole selection, not only the
                                           // clashing file. Each run gets a new cached thread
                                           // pool, and the list is wrapped in a one-element array
                                           // to fit the task's varargs.
                                           moveTask.executeOnExecutor(
                                                   Executors.newCachedThreadPool(),
                                                   new ArrayList[]{selectedFiles});
                                       }
                                   },new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                       }
                                   });
                                   return;
                               }
                           }
                       }
                   }
                   // This point is reached only when no selected file clashed with the loaded
                   // folder contents.
                   MoveFilesTask moveTask = new MoveFilesTask(MoveOnlineFileToFolderActivity.this,
                           R.string.load_default_msg,
                           R.string.load_default_failed_msg);

                   moveTask.executeOnExecutor(
                           Executors.newCachedThreadPool(),
                           new ArrayList[]{selectedFiles});
               }
            }
        });

        fileListView.loadFolder(null,null);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations here override any default exit transition, so the screen closes without
        // animating.
        overridePendingTransition(0,0);
    }

    public String folderName(FileInfo folderInfo){
        // An empty string stands for the root, so the folder-name label is blank there.
        return  folderInfo != null ? folderInfo.getName():"";
    }

    /**
     * Runs the move in the background through LoadingTask, which takes the loading and failure
     * message resources, and hands the result to onMoveFinished.
     */
    private class MoveFilesTask extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            // params is the one-element array built at the execute call, holding the selected
            // files.
            return moveSelectedFiles((ArrayList[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onMoveFinished((BaseEntry) result);
        }

        public MoveFilesTask(Context context, int title, int failed) {
            super(context, title, failed);
        }

        public BaseEntry moveSelectedFiles(ArrayList<FileInfo>[] arrayLists) {
            OnlineFileApi fileApi = new OnlineFileApiImpl();
            ArrayList<String> filesGUid = new ArrayList<>();
            // A null or empty first list still calls the API, with an empty GUID list.
            if (arrayLists[0] != null && arrayLists[0].size()>0){
                for (FileInfo file:arrayLists[0]){
                    filesGUid.add(file.getGuid());
                }
            }

            try {
                // The destination is read from currentFolder when the task runs in the background,
                // not when save was tapped. Null moves the files to the root.
                return fileApi.moveFiles(filesGUid,
                        currentFolder != null ? currentFolder.getGuid() : null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A thrown ExError or any other exception is printed and turned into a null result.
            return null;
        }

        public void onMoveFinished(BaseEntry result) {
            // Status "1" is the only value treated as success. Any other status shows the server's
            // message as a toast.
            if (result.getStatus().equals("1")){
                MessageUtil.showShortToast(MoveOnlineFileToFolderActivity.this,
                        "操作完成");
                EventBus.getDefault().post(new MoveOnlineFileSuccessEvent());

                // Closing is delayed by 200 ms after the success toast and event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MoveOnlineFileToFolderActivity.this.finish();
                    }
                }, 200L);
            }else {
                MessageUtil.showShortToast(context,
                        result.getMsg());
            }
        }
    }
}
