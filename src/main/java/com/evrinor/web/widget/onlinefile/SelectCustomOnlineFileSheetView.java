/*
 * Lets the user browse server folders, pick a file and then one of its sheets, and reports the
 * choice through OnSelectListener. Opening a folder sets currentFolder and currentFolderGuid and
 * starts FileListTask. That task lists the folder through requestFileList, restores the checked
 * initial file and its sheet, and starts FileStatusTask for files with search status 0.
 * FileStatusTask polls until each of those files reports status 1. A type-1 file loads its sheets
 * through SheetListTask, and a type-3 file is reported at once with the full-text entry. The back
 * view walks up the parent links kept on FileInfo objects.
 */
package com.evrinor.web.widget.onlinefile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.onlinefile.FileListAdapter;
import cn.com.talrolor.lib.adapter.onlinefile.SheetListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.OnlineFileStatusInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 在线文件选择控件
 */

public class SelectCustomOnlineFileSheetView extends LinearLayout {
    /**
     * Context given to every loading task this view starts.
     */
    private Context context;

    private ListView fileListView;
    private ListView sheetListView;
    private FileListAdapter parentAdapter;
    private SheetListAdapter childAdapter;
    /**
     * List from the latest successful file load; FileStatusTask updates its entries in place and
     * the adapter shows the same objects.
     */
    private ArrayList<FileInfo> fileInfos;

    private View backView;
    private TextView foldersNameView;

    /**
     * Last clicked folder or file; the back handler takes its parent link, so it must be set
     * before back is used.
     */
    private FileInfo currentFile;
    /**
     * Read only in onFileListLoaded; null there selects allSheetItem.
     */
    private SheetItemInfo selectedSheet;

    /**
     * Extra entry with id -1 that addAllSheetItem puts at the head of a sheet list.
     */
    private SheetItemInfo allSheetItem;
    /**
     * Extra entry with id -2, reported as the sheet when a type-3 file is clicked.
     */
    private SheetItemInfo fullTextSheetItem;

    private OnSelectListener listener;

    //文件ID
    private String selectedFileGuid;

    //文件夹id
    private String currentFolderGuid;

    //当前显示的文件夹，根目录为null
    private FileInfo currentFolder;

    //初始化文件guid
    private String initialFileGuid;
    /**
     * Sheets of initialFileGuid; requestFileList fills it only while it is null, so they are
     * fetched at most once after a success.
     */
    ArrayList<SheetItemInfo> sheetItems;

    public OnSelectListener getOnListenter() {
        return listener;
    }

    public void setOnListenter(OnSelectListener listenter) {
        this.listener = listenter;
    }

    public SelectCustomOnlineFileSheetView(Context paramContext) {
        super(paramContext);
        this.initView(paramContext);
    }

    public SelectCustomOnlineFileSheetView(Context paramContext, AttributeSet paramAttrs) {
        super(paramContext, paramAttrs);
        this.initView(paramContext);
    }

    /**
     * initView calls this and the two factories below from the constructor, so an override runs
     * before any subclass field initializers.
     */
    protected int getLayoutId() {
        return R.layout.widget_customonlinefilesheet;
    }

    protected FileListAdapter getParentAdapter() {
        return new FileListAdapter(getContext());
    }

    protected SheetListAdapter getChildAdapter() {
        return new SheetListAdapter(getContext());
    }


    public void initView(Context paramContext) {
        this.context = paramContext;
        // The layout is inflated with this view as root, so the findViewById calls below find its
        // children; this must come before them.
        LayoutInflater.from(paramContext).inflate(this.getLayoutId(), this);
        this.allSheetItem = new SheetItemInfo();
        this.allSheetItem.setSheetId(-1);
        this.allSheetItem.setSheetName("全部表格");
        this.fullTextSheetItem = new SheetItemInfo();
        this.fullTextSheetItem.setSheetId(-2);
        this.fullTextSheetItem.setSheetName("全文");
        this.fileListView = ((ListView) this.findViewById(R.id.list_view));
        this.sheetListView = ((ListView) this.findViewById(R.id.list_view2));
        this.backView = this.findViewById(R.id.backView);
        this.foldersNameView = ((TextView) this.findViewById(R.id.foldersNameView));
        this.parentAdapter = this.getParentAdapter();
        this.childAdapter = getChildAdapter();

        this.backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Goes up one level: the parent becomes both current item and shown folder. For
                // root, A, B, back from B lists A with title "A", and back from A lists the root
                // with title "/" and hides the back view.
                FileInfo fileInfo = SelectCustomOnlineFileSheetView.this.currentFile.getParentFileInfo();
                String title;
                if (fileInfo == null) {
                    backView.setVisibility(View.GONE);
                    currentFolderGuid = null;
                } else {
                    currentFolderGuid = fileInfo.getGuid();
                }
                title = getFolderTitle(fileInfo);
                foldersNameView.setText(title);
                SelectCustomOnlineFileSheetView.this.currentFile = fileInfo;
                currentFolder = fileInfo;
                getDatasTask();
            }
        });

        foldersNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder title works as a second back button, but only when there is a current
                // item for the back handler to read.
                if (currentFile != null) {
                    backView.performClick();
                }
            }
        });

        this.parentAdapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FileInfo fileInfo) {

                // A second click on the same item is ignored, except for type 3, which is reported
                // again on each click.
                if ((currentFile != null && currentFile == fileInfo) && fileInfo.getFileType() != 3) {
                    return;
                }

                // Type 0 is a folder: it is entered and its contents are loaded. Its parent link
                // is the folder shown, even when a file in it is the current item, so the back
                // chain follows folders only.
                if (fileInfo.getFileType() == 0) {
                    fileInfo.setParentFileInfo(currentFolder);
                    currentFile = fileInfo;
                    currentFolder = fileInfo;
                    backView.setVisibility(View.VISIBLE);
                    foldersNameView.setText(getFolderTitle(currentFile));
                    currentFolderGuid = fileInfo.getGuid();
                    getDatasTask();
                } else {
                    // A file inherits the parent link of the folder shown, not the folder itself.
                    // This matches the file list handler, which does the same for the initial
                    // file.
                    if (currentFolder != null) {
                        fileInfo.setParentFileInfo(currentFolder.getParentFileInfo());
                    }
                    currentFile = fileInfo;
                    selectedFileGuid = fileInfo.getGuid();
                    // Type 1 only fills the sheet list; the selection is reported later, when a
                    // sheet is clicked.
                    if (fileInfo.getFileType() == 1) {
                        loadSheets(selectedFileGuid);

                    }

                    if (fileInfo.getFileType() == 3) {
                        onSheetSelected(fullTextSheetItem);
                    }
                }
            }
        });

        //表格选择事件
        this.childAdapter.setOnItemClickListener(new SheetListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SheetItemInfo sheetItemInfo) {
                onSheetSelected(sheetItemInfo);
            }
        });

        this.fileListView.setAdapter(this.parentAdapter);
        this.sheetListView.setAdapter(this.childAdapter);
        this.fileListView.setDividerHeight(0);
        this.sheetListView.setDividerHeight(0);
    }

    public String getFolderTitle(FileInfo paramFileInfo) {
        // A null folder stands for the root and is shown as "/".
        return paramFileInfo != null ? paramFileInfo.getName() : "/";
    }

    private void onSheetSelected(SheetItemInfo sheetItemInfo) {
        if (this.listener != null) {
            // Without a listener the selection is dropped.
            this.listener.onSelected(currentFile, sheetItemInfo);
        }

    }

    private void getDatasTask() {
        // Each call builds a new cached pool, so loads started in a row do not wait on one
        // another.
        new FileListTask(this.context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private void loadSheets(String fileGuid) {
        // The guid reaches SheetListTask as args[0].
        new SheetListTask(this.context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), fileGuid);
    }

    /**
     * Asks for types 0, 1 and 3 in currentFolderGuid, where null means the root. Any exception
     * yields null instead of a result.
     */
    protected BaseEntry<ArrayList<FileInfo>> requestFileList() {
        OnlineFileApi api = new OnlineFileApiImpl();

        try {
            ArrayList<Integer> types = new ArrayList<>();
            types.add(0);
            types.add(1);
            types.add(3);

            // A status other than "1" leaves sheetItems null, so the next list load tries again.
            if (!TextUtils.isEmpty(this.initialFileGuid) && sheetItems == null) {
                BaseEntry<ArrayList<SheetItemInfo>> entry = api.getSheetList(this.initialFileGuid);
                if (entry.getStatus().equals("1")) {
                    sheetItems = entry.getData();
                }
            }

            return api.getFileList(types, this.currentFolderGuid);
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }


    /**
     * The task keeps this list and removes guids from it, then passes the same list on when it
     * reschedules itself.
     */
    private void checkFileStatus(Context context, ArrayList<String> fileIds) {
        new FileStatusTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, fileIds).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class SheetListTask extends LoadingTask<String, BaseEntry<ArrayList<SheetItemInfo>>> {

        public SheetListTask(Context context, int messageID, int errorID) {
            super(context, messageID, errorID);
        }


        public BaseEntry<ArrayList<SheetItemInfo>> requestSheets(String... args) {
            OnlineFileApi api = new OnlineFileApiImpl();

            try {
                return api.getSheetList(args[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public BaseEntry<ArrayList<SheetItemInfo>> doInBackground(String[] args) {
            return requestSheets(args);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SheetItemInfo>> paramBaseEntry) {
            onSheetsLoaded(paramBaseEntry);

        }

        public void onSheetsLoaded(BaseEntry<ArrayList<SheetItemInfo>> result) {
            // Status "1" means success; on any other status the sheet list is cleared and the
            // server message is shown.
            if (result.getStatus().equals("1")) {
                // The list is changed in place, so the adapter receives it with the extra entry at
                // index 0.
                SelectCustomOnlineFileSheetView.this.addAllSheetItem(result.getData());
                // Cleared before the new data is set, so no sheet of the previous file stays
                // highlighted.
                SelectCustomOnlineFileSheetView.this.childAdapter.setSelectedItem((SheetItemInfo) null);
                SelectCustomOnlineFileSheetView.this.childAdapter.setData(result.getData());
            } else {
                SelectCustomOnlineFileSheetView.this.childAdapter.setData(new ArrayList<>());
                MessageUtil.showShortToast(mContext, result.getMsg());
            }
        }
    }

    /**
     * Example: [Sheet1, Sheet2] becomes [全部表格, Sheet1, Sheet2].
     */
    private void addAllSheetItem(ArrayList<SheetItemInfo> sheetItemInfos) {
        // The check compares by name, so calling this twice on the same list does not add a second
        // entry. An empty list is left as it is.
        if (!sheetItemInfos.isEmpty() && !sheetItemInfos.get(0).getSheetName().equals(allSheetItem.getSheetName())) {
            sheetItemInfos.add(0, allSheetItem);
        }
    }

    private class FileStatusTask extends LoadingTask<Void, BaseEntry<ArrayList<OnlineFileStatusInfo>>> {
        ArrayList<String> fileIds;

        public FileStatusTask(Context context, int messageID, int errorID, ArrayList<String> fileIds) {
            super(context, messageID, errorID, false);
            this.fileIds = fileIds;
        }


        public BaseEntry<ArrayList<OnlineFileStatusInfo>> requestFileStatus(Void... args) {
            OnlineFileApi api = new OnlineFileApiImpl();
            try {
                // The one-second wait before each request spaces the repeated checks at least a
                // second apart.
                Thread.sleep(1000);
                return api.getFileStatus(this.fileIds, null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry<ArrayList<OnlineFileStatusInfo>> doInBackground(Void[] args) {
            return requestFileStatus(args);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<OnlineFileStatusInfo>> paramBaseEntry) {
            onFileStatusLoaded(paramBaseEntry);

        }

        public void onFileStatusLoaded(BaseEntry<ArrayList<OnlineFileStatusInfo>> result) {
            // On a failed status or an empty result nothing is rescheduled, so polling ends there.
            if (result.getStatus().equals("1") && result.getData().size() > 0) {
                for (OnlineFileStatusInfo fileStatusInfo : result.getData()) {
                    if (fileStatusInfo.getSearchStatus() == 1) {
                        // Matches by guid against the latest loaded list, so the adapter shows the
                        // new status after the notify below.
                        for (FileInfo fileInfo : SelectCustomOnlineFileSheetView.this.fileInfos) {
                            if (fileInfo.getGuid().equals(fileStatusInfo.getGuid())) {
                                fileInfo.setSearchStatus(1);
                            }
                        }
                        System.out.println("fileIds remove before size:" + fileIds.size());
                        // Finished files leave the list: with [a, b, c], if a reports 1, the next
                        // round asks only for [b, c].
                        fileIds.remove(fileStatusInfo.getGuid());
                        System.out.println("fileIds remove end size:" + fileIds.size());
                    }
                }

                SelectCustomOnlineFileSheetView.this.parentAdapter.notifyDataSetChanged();

                // Polling repeats with the shrunken list while any file is still pending.
                if (fileIds.size() > 0) {
                    checkFileStatus(mContext, fileIds);
                }
            }
        }
    }

    private class FileListTask extends LoadingTask<Void, BaseEntry<ArrayList<FileInfo>>> {
        public FileListTask(Context context, int messageID, int errorID) {
            super(context, messageID, errorID, false);
        }


        public BaseEntry<ArrayList<FileInfo>> fetchFiles(Void... args) {
            return requestFileList();
        }

        @Override
        public BaseEntry<ArrayList<FileInfo>> doInBackground(Void[] args) {
            return fetchFiles(args);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FileInfo>> paramBaseEntry) {
            onFileListLoaded(paramBaseEntry);

        }

        public void onFileListLoaded(BaseEntry<ArrayList<FileInfo>> result) {

            if (listener != null) {
                // Called once per completed load, before the status check, so failed loads notify
                // too.
                listener.onListLoading();
            }

            if (result.getStatus().equals("1")) {
                SelectCustomOnlineFileSheetView.this.fileInfos = result.getData();
                //判断是否需要选中上次选中的文件
                int fileSelectedIndex = 0;

                // fileSelectedIndex counts the entries before the match. If the initial file is
                // third, the list scrolls to index 2; with no initial guid it stays 0, and with no
                // match it ends at the list size.
                if (!TextUtils.isEmpty(initialFileGuid)) {

                    for (FileInfo fileInfo : SelectCustomOnlineFileSheetView.this.fileInfos) {

                        if (fileInfo.getGuid().equals(initialFileGuid)) {
                            fileInfo.setChecked(true);
                            // When a folder was current, the matched file takes that folder's
                            // parent link, as in the click handler.
                            if (currentFile != null && currentFile.getFileType() == 0) {
                                fileInfo.setParentFileInfo(currentFile.getParentFileInfo());
                            }

                            currentFile = fileInfo;
                            break;
                        }
                        fileSelectedIndex++;
                    }
                }

                parentAdapter.setData(fileInfos);

                fileListView.setSelection(fileSelectedIndex);

                if (currentFile != null) {
                    // The sheet list is empty when a folder is current or when the initial file
                    // has no stored sheets.
                    if (currentFile.getFileType() == 0 || sheetItems == null || sheetItems.size() <= 0) {
                        ArrayList<SheetItemInfo> items = new ArrayList<>();
                        childAdapter.setData(items);
                    } else {
                        addAllSheetItem(sheetItems);
                        //表格选中项
                        int sheetSelectedIndex = 0;

                        // A null selection or one named like the extra entry selects it without
                        // scrolling. Otherwise the scan finds the sheet by id in a list that
                        // already starts with the extra entry, so for [all, s3, s5] with s5
                        // selected the index is 2.
                        if (selectedSheet == null || selectedSheet.getSheetName().equals("全部表格")) {
                            selectedSheet = allSheetItem;
                        } else {

                            for (SheetItemInfo sheetItemInfo : sheetItems) {
                                if (sheetItemInfo.getSheetId() == selectedSheet.getSheetId()) {
                                    break;
                                }
                                sheetSelectedIndex++;
                            }
                            sheetListView.setSelection(sheetSelectedIndex);
                        }
                        childAdapter.setSelectedItem(selectedSheet);
                        childAdapter.setData(sheetItems);

                    }
                } else {
                    ArrayList<SheetItemInfo> items = new ArrayList<>();
                    childAdapter.setData(items);
                }

                // Collects the non-folder files still at search status 0 and starts polling their
                // status.
                ArrayList<String> fileIds = new ArrayList<>();

                //获取未索引的文件id（文件夹除外）
                for (FileInfo fileInfo : fileInfos) {
                    if (fileInfo.getSearchStatus() == 0 && fileInfo.getFileType() != 0) {
                        fileIds.add(fileInfo.getGuid());
                    }
                }

                if (fileIds.size() > 0) {
                    checkFileStatus(mContext, fileIds);
                }
            }
        }
    }

    /**
     * onSelected gets the current file and either a clicked sheet or the full-text entry;
     * onListLoading fires when a file list load completes.
     */
    public interface OnSelectListener {
        void onSelected(FileInfo file, SheetItemInfo sheetItem);

        void onListLoading();
    }
}
