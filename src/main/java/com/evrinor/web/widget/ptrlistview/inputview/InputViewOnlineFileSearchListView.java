/*
 * Searches files for a keyword and lists the matching sheets, showing at most 20 rows unless
 * showAll is set, plus a footer that opens the full search screen. search stores the folder, the
 * parentDirId value (kept in pageIndex) and the trimmed keyword, then refreshes. requestData calls
 * searchFiles, keeps the first result in searchResult, and cuts its sheets down to the row budget.
 * setDefaultDatas counts rows in searchResult to decide on the footer and then sets the adapter on
 * listView. onDataLoaded notifies the OnSearchListener and restores the scroll position saved by
 * onScrollPositionChanged, while onLoadCancelled shows a reselect prompt.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.core.adapter.inputview.OnlineFileSheetAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.rmondjone.locktableview.LockTableView;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.onlinefile.SearchCheckMergeOnlineFileActivity;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileSearchResultInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetInfo;

import java.util.ArrayList;

public class InputViewOnlineFileSearchListView extends InputViewBaseListView<SheetInfo> {

    /**
     * While false, requestData cuts the rows down to 20 and setDefaultDatas may show the footer.
     */
    private Boolean showAll =false;
    private View footerView;
    /**
     * Left empty. In this class the adapter is set on listView in setDefaultDatas, once the footer
     * has been added or removed.
     */
    @Override
    public void bindAdapter() {

    }


    /**
     * onReselect fires from the button that onLoadCancelled shows; onLoaded fires after every load
     * result reaches onDataLoaded.
     */
    public interface OnSearchListener {
        public void onReselect() ;

        public void onLoaded();
    }

    public InputViewOnlineFileSearchListView(Context context) {
        super(context);
    }

    public InputViewOnlineFileSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewOnlineFileSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // listView is passed as the parent only for layout params; attachToRoot is false so the
        // view can be added later with addFooterView.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.listbottom_onlinefile_more, listView,false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchActivity();

            }
        });
    }

    public void openSearchActivity() {
        // When the shared package name equals that value, DialogHelper.prepareForWechat runs
        // before the activity starts.
        if(WebApplication.getInstance().getSharePackageName().equals("com.tencent.mm")){
            DialogHelper.prepareForWechat();
        }
        // Passes the current keyword and true to the search activity.
        SearchCheckMergeOnlineFileActivity.start(getContext(),keyword,true);
    }

    private OnSearchListener listener;

    public OnSearchListener getOnListener() {
        return listener;
    }

    public void setOnListener(OnSearchListener listener) {
        this.listener = listener;
    }

    String keyword = "";
    String folderId = "";
    public void search( String folderId,int parentDirId,String keyword) {
        // TextUtils.isEmpty does not treat whitespace as empty, so a keyword of spaces takes the
        // else branch and is trimmed to "".
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword makes no request: it shows flipper child 0 and clears the adapter's
            // items.
            viewFlipper.setDisplayedChild(0);

            adapter.setItems(new ArrayList<SheetInfo>());
        } else {


            this.folderId=folderId;
            // parentDirId is stored as pageIndex and passed as the second argument to searchFiles.
            this.pageIndex=parentDirId;
            this.keyword = keyword.trim();

            refresh();
        }
    }

    int pageIndex=0;

    /**
     * First element of the last successful, non-empty search. A search that returns no data leaves
     * the old value in place.
     */
    FileSearchResultInfo searchResult;

    /**
     * Adds up getCount over the untruncated sheets in searchResult; returns 0 when no result or no
     * sheets are held.
     */
    public int getSearchAllItemCount() {
        int count=0;
        if(searchResult!=null && searchResult.getSheets()!=null ){
            for(SheetInfo sheetInfo:searchResult.getSheets()){
                count+= sheetInfo.getCount();
            }
        }
        return count;
    }

    public void setOnFileListenter(OnlineFileSheetAdapter.OnFileListener listener) {
        ((OnlineFileSheetAdapter) adapter).setOnFileListener(listener);
    }

    public void setMode(int mode) {
        ((OnlineFileSheetAdapter) adapter).setMode(mode);
    }

    public ArrayList<ArrayList<String>> getCheckList(){
        return   ((OnlineFileSheetAdapter) adapter).getCheckList();
    }

    public SheetInfo getCheckSheetInfo(){
        return   ((OnlineFileSheetAdapter) adapter).getCheckSheetInfo();
    }

    public boolean isShowingError() {
       // Child 1 is the view that onLoadCancelled switches to.
       return viewFlipper.getDisplayedChild()==1;
    }
    @Override
    protected void onScrollPositionChanged(int firstVisibleItem, int totalItemCount) {

        super.onScrollPositionChanged(firstVisibleItem,totalItemCount);
        ActivityUtils.saveOnlineFileSearchScrollPosition(getContext(), firstVisibleItem, totalItemCount);
    }

    @Override
    protected String getEmptyStr() {
        // The empty-list message quotes the current keyword.
        return "没有找到\""+keyword+"\"相关文件";
    }

    @Override
    protected ListBaseAdapter<SheetInfo> getAdapter() {
        OnlineFileSheetAdapter adapter = new OnlineFileSheetAdapter(getContext());
        return  adapter;

    }
    public void setLockFirstColumn(Boolean lock) {
        ((OnlineFileSheetAdapter)adapter).setLockFirstColumn(lock);
    }

    public void setLockFirstRow(Boolean lock) {
        ((OnlineFileSheetAdapter)adapter).setLockFirstRow(lock);
    }

    public LockTableView getCheckLockTableView() {
        return   ((OnlineFileSheetAdapter)adapter).getCheckLockTableView();
    }


    @Override
    protected BaseEntry<ArrayList<SheetInfo>> requestData() {
        OnlineFileApi api = new OnlineFileApiImpl();

        try {
            BaseEntry<ArrayList<FileSearchResultInfo>> baseEntry = api.searchFiles(folderId,pageIndex,keyword);;
            BaseEntry<ArrayList<SheetInfo>> returnData= new BaseEntry<>();
            // Status and message are copied even on failure; data is set only in the success
            // branch below, so otherwise it stays null.
            returnData.setStatus(baseEntry.getStatus());
            returnData.setMsg(baseEntry.getMsg());
            if(baseEntry.getStatus().equals("1") && baseEntry.getData().size()>0){
                searchResult=baseEntry.getData().get(0);
                // Sheets are kept as they are when showAll is true or when there are none.
                if(searchResult.getSheets()!=null && searchResult.getSheets().size()>0 && !showAll) {
                    // 未显示全部时最多保留20条
                    int count=20;
                    ArrayList<SheetInfo> newSheets=new ArrayList<>();

                    for (SheetInfo sheet : searchResult.getSheets()) {
                        // Example with a budget of 20: sheets counting 8 and 15 give the first
                        // sheet whole, leaving 12; the second is replaced by a copy holding its
                        // first 12 rows, and the loop stops at 20 rows.
                        if(sheet.getCount() > count) {
                            SheetInfo newSheet=new SheetInfo();
                            newSheet.setCount(count);
                            newSheet.setTitle(sheet.getTitle());
                            newSheet.setSheetName(sheet.getSheetName());
                            ArrayList<ArrayList<String>> newRowDatas=new ArrayList<>();
                            ArrayList<ArrayList<String>> sourceRowDatas= sheet.getRowDatas();
                            // subList(0, count) copies as many rows as the count set on the
                            // new sheet.
                            for(ArrayList<String> rowData:sourceRowDatas.subList(0,count)){
                                newRowDatas.add(rowData);
                            }
                            newSheet.setRowDatas(newRowDatas);
                            newSheets.add(newSheet);
                            // A cut sheet uses up the rest of the budget, so no later sheet is
                            // added.
                            break;
                        } else {
                            newSheets.add(sheet);
                        }

                        // Reached only for whole sheets; the budget drops by their row count.
                        count -= sheet.getCount();

                        // A budget used up exactly also ends the loop. If the sheets run out
                        // first, all of them are kept.
                        if (count == 0) {
                            break;
                        }
                    }
                    returnData.setData(newSheets);
                }else{
                    returnData.setData(searchResult.getSheets());
                }

            }
            return returnData;
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are printed and end in a null result.
        return null;
    }

    @Override
    protected void onDataLoaded(BaseEntry<ArrayList<SheetInfo>> data) {
        super.onDataLoaded(data);
        // The listener hears about every result, including failures, before the scroll is
        // restored.
        if (listener != null) {
            listener.onLoaded();
        }
        if (data.getStatus().equals("1")) {
            // The saved position and top offset are restored only on status "1".
            listView.setSelectionFromTop(ActivityUtils.getOnlineFileSearchScrollPosition(getContext()), ActivityUtils.getOnlineFileSearchScrollTop(getContext()));
        }
    }

    @Override
    protected void onLoadCancelled() {
        super.onLoadCancelled();
        // Switches to flipper child 1, which isShowingError checks, and shows the reselect button
        // with a not-found message.
        viewFlipper.setDisplayedChild(1);
        emptyView.setText("该文件不存在");
        nullDataClickView.setVisibility(VISIBLE);
        nullDataClickView.setText("重新选择");
        nullDataClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReselect();
                }
            }
        });
    }

    @Override
    public void setDefaultDatas(ArrayList<SheetInfo> list) {
        // The footer decision needs searchResult; without one, only the base method runs.
        if(searchResult!=null){
            int rowCount=0;
            // A missing sheets list is treated as empty.
            for(SheetInfo sheet:searchResult.getSheets()!=null?searchResult.getSheets():new ArrayList<SheetInfo>()){
                int count= sheet.getCount();
                // A sheet with a non-empty title list counts one extra row for its header.
                if(sheet.getTitle()!=null && sheet.getTitle().size()>0){
                    count++;
                }
                rowCount+= count;
            }

            // Example: two titled sheets with 15 and 10 rows give 16 + 11 = 27 > 20, so the footer
            // reports 27 in total and 20 shown.
            if(!showAll
                    && rowCount>20)
            {
                ((TextView)footerView.findViewById(R.id.msgView)).setText(String.format("共%d条,仅显示%d条", rowCount,20));
                // The footer count check keeps the footer from being added twice.
                if(listView.getFooterViewsCount()==0) {
                    listView.addFooterView(footerView);
                }
                listView.setDividerHeight(0);
            }else{
                listView.removeFooterView(footerView);
            }

            // Setting the adapter again after addFooterView or removeFooterView lets ListView wrap
            // it with its header and footer adapter; before KitKat, a footer added after
            // setAdapter was not shown.
            listView.setAdapter(adapter);
        }
        super.setDefaultDatas(list);
    }
}
