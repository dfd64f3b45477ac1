/*
 * Builds a browser for online files: a pull-to-refresh list, a folder title with back navigation,
 * a type filter shown by FileCheckHelper, and a multi-select mode with a menu. currentFolderInfo
 * tracks where the user is, with null meaning the root. Each opened folder is linked to the
 * previous one through setParentFileInfo, and back walks up that chain, reloading the list each
 * step. The list reports loads and selection changes through its listener. That listener keeps the
 * last loaded list so the select-all label can be toggled, and passes each selection on to an
 * optional SelectionListener.
 */
package com.evrinor.web.widget.onlinefile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.ptrlistview.onlinefile.OnlineFilePtrListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineFilesWithSearchView extends LinearLayout {

    private View selFactorView;
    private View redDotView;
    private OnlineFilePtrListView ptrListView;
    /**
     * null means the root folder; the back button is hidden in that state.
     */
    private FileInfo currentFolderInfo;
    private View backView;
    private TextView foldersNameView;
    private TextView allCheckView;
    private View cancelCheckView;
    private View checkView;
    private View bottomHeightView;
    private View menuLayout;
    private FileCheckHelper fileCheckHelper;
    /**
     * The last list reported by onFilesLoaded; it is null until the first load.
     */
    private ArrayList<FileInfo> fileList;
    private SelectionListener onListenter;

    public OnlineFilesWithSearchView(Context context) {
        super(context);
        inflate(context, R.layout.widget_onlinefileswithsearchview, this);

        this.selFactorView = findViewById(R.id.selFactorView);
        this.redDotView = findViewById(R.id.view_red_dot);
        this.ptrListView = (OnlineFilePtrListView) findViewById(R.id.ptrListView);
        this.backView = findViewById(R.id.backView);
        foldersNameView = (TextView) findViewById(R.id.foldersNameView);
        allCheckView = (TextView) findViewById(R.id.allCheckView);
        cancelCheckView = findViewById(R.id.cancelCheckView);
        checkView = findViewById(R.id.checkView);
        bottomHeightView = findViewById(R.id.bottomHeightView);
        menuLayout = findViewById(R.id.menuLayout);
        // The filter helper is shown only if it is not already showing, so repeated taps do not
        // re-show it.
        selFactorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fileCheckHelper.isShowing())
                    OnlineFilesWithSearchView.this.fileCheckHelper.show();


            }
        });

        allCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true only while the label equals the first literal. The label itself
                // changes later, in onCheckedChanged, once the list reports the new selection.
                ptrListView.setAllCheck(allCheckView.getText().toString().equals("全选"));
            }
        });
        cancelCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the menu and the list mode are reset here; any selection state lives in the
                // list.
                menuLayout.setVisibility(View.GONE);
                ptrListView.setMode(false);

            }
        });

        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.VISIBLE);
                ptrListView.setMode(true);
            }
        });

        // Needs currentFolderInfo to be non-null, and the title click checks this before calling
        // it. For root→A→B, back from B loads A; back again finds A has no parent, loads the root
        // with the default title and hides this button.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FileInfo fileInfo = currentFolderInfo.getParentFileInfo();
                if (fileInfo == null)
                    backView.setVisibility(GONE);
                foldersNameView.setText(getFolderTitle(fileInfo));
                // a null guid loads the root folder
                ptrListView.loadFolder(ptrListView.getTypes(), fileInfo != null ? fileInfo.getGuid() : null);
                currentFolderInfo = fileInfo;


            }
        });

        foldersNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFolderInfo != null)
                    backView.performClick();
            }
        });

        ptrListView.setListner(new OnlineFilePtrListView.FileListListener() {
            @Override
            public void onFolderClick(FileInfo fileInfo) {
                // Reopening the current folder is skipped. A folder opened from the root gets no
                // parent set here, so back from it returns to the root.
                if (currentFolderInfo != fileInfo) {
                    if (currentFolderInfo != null)
                        fileInfo.setParentFileInfo(currentFolderInfo);

                    currentFolderInfo = fileInfo;
                    backView.setVisibility(VISIBLE);
                    foldersNameView.setText(getFolderTitle(currentFolderInfo));
                    ptrListView.loadFolder(ptrListView.getTypes(), fileInfo.getGuid());


                }
            }

            @Override
            public void onFilesLoaded(ArrayList<FileInfo> fileList) {
                OnlineFilesWithSearchView.this.fileList = fileList;
            }

            @Override
            public void onCheckedChanged(HashMap<String, FileInfo> selectedMap) {
                if (OnlineFilesWithSearchView.this.onListenter != null)
                    onListenter.onSelectionChanged(selectedMap);

                // For example, 5 loaded files with 5 selected switches the label to the second
                // literal, while 4 selected restores the first. Nothing changes if nothing has
                // been loaded.
                if (fileList != null && fileList.size() > 0) {
                    if (selectedMap.size() == fileList.size())
                        allCheckView.setText("取消全选");
                    else
                        allCheckView.setText("全选");
                }

                // The spacer is shown only while at least one file is selected.
                bottomHeightView.setVisibility(selectedMap.size() > 0 ? VISIBLE : GONE);
            }
        });

        this.fileCheckHelper = new FileCheckHelper(context);
        this.fileCheckHelper.setCheckListener(new FileCheckHelper.CheckListener() {
            @Override
            public void onFilterChanged(int type, Boolean show) {
                // The filter always holds one type. Hiding it clears the filter completely and
                // hides the red dot.
                ArrayList<Integer> types = new ArrayList<Integer>();
                types.add(type);
                redDotView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show)
                    ptrListView.filter(types);
                else
                    ptrListView.clearFilter();
            }
        });

    }

    /**
     * Reuses the cancel button's handler so that both paths leave check mode the same way.
     */
    public void cancelCheck() {
        cancelCheckView.performClick();
    }

    public SelectionListener getOnListenter() {
        return onListenter;
    }

    public void setOnListenter(SelectionListener onListenter) {
        this.onListenter = onListenter;
    }

    public interface SelectionListener {

        void onSelectionChanged(HashMap<String, FileInfo> selectedMap);
    }

    /**
     * A null folder, meaning the root, gets the fixed default title.
     */
    public String getFolderTitle(FileInfo fileInfo) {
        return fileInfo != null ? fileInfo.getName() : "文件";
    }

    public FileInfo getCurrentFolderInfo() {
        return currentFolderInfo;
    }

    /**
     * Only the field changes; the list, title and back button are not updated.
     */
    public void setCurrentFolderInfo(FileInfo currentFolderInfo) {
        this.currentFolderInfo = currentFolderInfo;
    }

    /**
     * Calls load with the current types rather than loadFolder, so no folder guid is passed.
     */
    public void refresh(){

        ptrListView.load(ptrListView.getTypes());
    }

}
