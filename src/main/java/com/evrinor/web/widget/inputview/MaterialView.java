/*
 * A folder browser for online files, shown inside the input panel: a grid lists the current
 * folder's files, with a back button, a folder title, an add-file popup and pull-to-refresh.
 * `currentFolderInfo` holds the folder being shown, and null stands for the root.
 * `setCurrentFolderInfo` moves into a folder and links it to the previous folder as its parent.
 * The back button walks that parent chain upward. Each move keeps the title, the popup's target
 * guid and the grid's loaded folder in step. The grid's load callbacks decide whether the
 * empty-data view shows and when the refresh header closes.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talrolor.base.adapter.inputview.MaterialGridAdapter.OnFileListListener;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.popwindow.AddFilePopupWindow;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewBaseGridView;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewMaterialGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MaterialView extends LinearLayout {

    /**
     * Assigned only at the end of the constructor; the add and back handlers and
     * `setCurrentFolderInfo` all use it, and they run only after construction completes.
     */
    private AddFilePopupWindow addMenuPopup;

    private InputViewMaterialGridView materialGridView;
    private View searchOnlineFileView;
    private View addView, backView;
    private    TextView foldersNameView;
    private PtrClassicFrameLayout ptrLayout;
    private EmptyDataView emptyDataView;
    /**
     * Null means the root folder; otherwise its parent chain, built by `setCurrentFolderInfo`, is
     * what the back button walks.
     */
    private  FileInfo currentFolderInfo;
    /**
     * True until the first `refresh`, so the first `refreshOrLoadMore` call does a full refresh
     * and later calls reload silently.
     */
    private Boolean firstLoad=true;
    public MaterialView(Context context) {
        super(context);

        inflate(context, com.evrinor.web.R.layout.inputview_materialview, this);
        addView = findViewById(com.evrinor.web.R.id.addView);
        searchOnlineFileView = findViewById(com.evrinor.web.R.id.searchOnlineFileView);
        materialGridView = (InputViewMaterialGridView) findViewById(com.evrinor.web.R.id.materialGridView);
        backView = findViewById(com.evrinor.web.R.id.backView);
        foldersNameView= (TextView) findViewById(com.evrinor.web.R.id.foldersNameView);
        ptrLayout = (PtrClassicFrameLayout) findViewById(com.evrinor.web.R.id.ptr_layout);
        emptyDataView= (EmptyDataView) findViewById(com.evrinor.web.R.id.emptyDataView);
        materialGridView.setListPaddingBottomDp(60);
        //物料
        //------------------物料------------------------------

        searchOnlineFileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the online-file search with no starting folder.
                DialogHelper.openOnlineFileSearch((FileInfo) null);

            }
        });


        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred on the whole window rather than anchored to the add button.
                addMenuPopup.showAtLocation(v.getRootView(),
                        Gravity.CENTER,
                        0,
                        0);
            }
        });

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one level up: the parent becomes the shown folder, and a null parent means
                // the root.
                FileInfo parentFileInfo=  currentFolderInfo.getParentFileInfo();
                // Reaching the root leaves nothing to go back to, so the button hides; it is shown
                // again by `setCurrentFolderInfo`.
                if(parentFileInfo==null){
                    backView.setVisibility(GONE);
                }
                // The empty view is hidden while the new folder loads; `onLoadFinished` decides
                // whether it returns.
                emptyDataView.setVisibility(View.GONE);
                foldersNameView.setText(folderDisplayName(parentFileInfo));
                // The popup and the grid both get the parent's guid, or null for the root, so new
                // files go to the folder being shown.
                addMenuPopup.setFolderGuid(parentFileInfo!=null?parentFileInfo.getGuid():null);
                materialGridView.loadFolder(parentFileInfo!=null?parentFileInfo.getGuid():null);
                // Updated after the load call, so the next back press starts from this folder's
                // own parent.
                currentFolderInfo=parentFileInfo;
            }
        });

        foldersNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as back only inside a folder, because at the root
                // `currentFolderInfo` is null and the back handler reads its parent.
                if(currentFolderInfo!=null)
                    backView.performClick();
            }
        });


        // The grid's own add and back cells reuse the handlers above through `performClick`, so
        // both paths behave the same.
        materialGridView.setOnListenter(new OnFileListListener() {
            @Override
            public void onAddClick() {//add click event

                addView.performClick();

            }

            @Override
            public void onBackClick() {//folder click event
                backView.performClick();
            }
        });

        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        // Pull-to-refresh calls `refresh`; the header is closed again in the load callbacks below.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull counts as a refresh only when the inner grid is scrolled to its top, so
                // scrolling up through the grid does not trigger one.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, materialGridView.getGridView(), header);
            }
        });

        materialGridView.setOnLoadDataListenter(new InputViewBaseGridView.OnLoadDataListener() {
            @Override
            public void onLoadFinished() {
                // Both a null list and an empty list count as empty.
                if(materialGridView.getSourceDatas()==null||materialGridView.getSourceDatas().size()==0)
                    emptyDataView.setVisibility(View.VISIBLE);
                else
                    emptyDataView.setVisibility(View.GONE);
                ptrLayout.refreshComplete();

            }

            @Override
            public void onLoadCancelled() {

                // A cancelled load also closes the header, so it never stays open.
                ptrLayout.refreshComplete();
            }
        });



        //------------------物料------------------------------

        //选择弹出

        List<String> list = new ArrayList<>();
        list.add("添加更多文件(Excel/PDF/TXT)");
        list.add("创建纯文本文件");
        list.add("从相册选择");
        list.add("拍照");
        addMenuPopup = new AddFilePopupWindow(getContext());
    }

    public FileInfo getCurrentFolderInfo() {
        return currentFolderInfo;
    }

    public void setCurrentFolderInfo(FileInfo fileInfo) {
      // There are three cases: a different non-null folder is entered, the same folder does
      // nothing, and null resets to the root. For example, at root → A, calling this with B makes
      // A the parent of B, and back from B then reloads A.
      if(currentFolderInfo!=fileInfo&&fileInfo!=null){
          if(currentFolderInfo!=null){
              fileInfo.setParentFileInfo(currentFolderInfo);
          }
          currentFolderInfo=fileInfo;
          backView.setVisibility(VISIBLE);
          foldersNameView.setText(folderDisplayName(currentFolderInfo));
          addMenuPopup.setFolderGuid(fileInfo.getGuid());

          materialGridView.loadFolder(fileInfo.getGuid());

      }else if(fileInfo==null){
          currentFolderInfo=null;
          backView.setVisibility(GONE);
          foldersNameView.setText(folderDisplayName(null));
          addMenuPopup.setFolderGuid(null);
          emptyDataView.setVisibility(GONE);
          // Without a signed-in user only the folder id is cleared and nothing loads; with one,
          // the root folder is loaded.
          if (WebApplication.getInstance().getUserInfo()==null)
             materialGridView.setFolderId(null);
          else
           materialGridView.loadFolder(null);
      }


    }


    /**
     * Returns the folder's name, or the fixed default label when the folder is null (the root).
     */
    public String folderDisplayName(FileInfo fileInfo) {
        String foldersName = "文件";
        if (fileInfo!=null)
            foldersName = fileInfo.getName();
        return foldersName;
    }

    /**
     * Returns the online-file search entry view.
     */
    public View getHoleAreaView() {
        return searchOnlineFileView;
    }
    /**
     * Clears the first-load flag so a later `refreshOrLoadMore` takes the silent path.
     */
    public void  refresh(){
        emptyDataView.setVisibility(View.GONE);
        firstLoad=false;
        materialGridView.refresh();
    }
    /**
     * The first call does a full `refresh`, which clears the empty view and reloads the grid;
     * every later call uses the grid's `reloadSilently` instead.
     */
    public void  refreshOrLoadMore(){

        if(firstLoad){
            firstLoad=false;
            refresh();
        }
        else
            materialGridView.reloadSilently();

    }
}
