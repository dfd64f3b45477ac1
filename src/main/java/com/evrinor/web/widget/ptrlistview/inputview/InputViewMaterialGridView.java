/*
 * Shows a folder's files in a four-column grid, fetched page by page from OnlineFileApiImpl and
 * reopened near the last saved scroll position. loadFolderPage records the folder, enlarges the
 * first request's page size from the position that onScrollPositionChanged saved through
 * ActivityUtils, and then runs the base refresh or silent reload. requestData fetches a page.
 * setDefaultDatas puts placeholder rows in front of page 1 and carries rows beyond the page size
 * over to the next page through remainDatas. onDataLoaded then turns the enlarged first page back
 * into a page index and the normal size of 20.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.base.adapter.inputview.MaterialGridAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import java.util.ArrayList;

public class InputViewMaterialGridView extends InputViewBaseGridView<FileInfo> {

    /**
     * Static, so it is shared by every instance; initView gives the same value to both the grid
     * and the adapter so their column layouts agree.
     */
    private static int columnCount=4;
    /**
     * Static and shared; loadFolderPage resets it to 20 each time, and onDataLoaded restores
     * pageParams to it after an enlarged first page.
     */
    private static int pageSize =20;
    /**
     * Page-1 server rows without the placeholder rows; stays null until a page 1 arrives with a
     * non-null list.
     */
    private ArrayList<FileInfo> sourceDatas;
    /**
     * An empty or null value means one placeholder row on page 1; otherwise there are two, the
     * return-back row first.
     */
    String folderId;

    public InputViewMaterialGridView(Context context) {
        super(context);
    }

    public InputViewMaterialGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewMaterialGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // Must run before the dip2px calls below, which convert the 5 dp spacing to pixels.
        DensityUtil.init(getContext());
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  // 设置将拉伸的列均匀地拉伸
        gridView.setNumColumns(columnCount);// 显示的列数
        gridView.setHorizontalSpacing(DensityUtil.dip2px(5.0F));
        gridView.setVerticalSpacing(DensityUtil.dip2px(5.0F));

        ((MaterialGridAdapter)adapter).setColumnCount(columnCount);
    }

    public void setListPaddingBottomDp(int dpValue) {
        // Overwrites all four paddings, so only the bottom inset remains.
        gridView.setPadding(0,0,0, DensityUtil.dip2px(dpValue));

    }

    public ArrayList<FileInfo> getSourceDatas() {
        return sourceDatas;
    }

    int pageIndex=1;

    public GridView getGridView() {
        return gridView;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public void refresh() {
        // Both refresh and reloadSilently reuse the folder set last, so setFolderId or loadFolder
        // must come first.
        loadFolderPage(folderId, true);

    }

    @Override
    public void reloadSilently() {
        loadFolderPage(folderId, false);
    }

    public void loadFolder(String folderId){
       loadFolderPage(folderId,true);
    }
    /**
     * isRefresh picks a visible refresh (true) or a silent reload (false); both go through the
     * same page-size enlargement first.
     */
    public void loadFolderPage(String folderId,Boolean isRefresh){
        setFolderId(folderId);

        pageSize =20;
        // 按记录的滚动位置放大首次加载数量,以便恢复到原位置
       int recordPos=  ActivityUtils.getMaterialScrollPosition(getContext());
        System.out.println("materialRecordPos before:"+recordPos+"|pageIndex:"+pageParams.getPageIndex());
        if(recordPos==0){
            recordPos=pageSize;
        }else {
            // Worked example: a saved position of 45 gives addSize 5, so recordPos becomes 45 - 5
            // + 40 = 80; a saved position of 0 stays at 20. The result is always a multiple of 20.
            int addSize= recordPos%pageSize;
            System.out.println("materialRecordPos addSize:"+addSize);
            recordPos=recordPos-addSize+pageSize*2;
        }
        System.out.println("materialRecordPos:"+recordPos);
        // This must be set before super.refresh or super.reloadSilently, because requestData reads
        // the page size from pageParams.
        pageParams.setPageSize(recordPos);

        if(isRefresh){
            super.refresh();
        }else{
            super.reloadSilently();
        }
    }



    @Override
    protected void executeLoad(boolean silent) {
        super.executeLoad(silent);
    }

    public void setOnListenter(MaterialGridAdapter.OnFileListListener listener) {
        ((MaterialGridAdapter)adapter).setOnFileListListener(listener);
    }

    @Override
    protected void onScrollPositionChanged(int firstVisibleItem, int totalItemCount) {
        super.onScrollPositionChanged(firstVisibleItem, totalItemCount);
        ActivityUtils.saveMaterialScrollPosition(getContext(), firstVisibleItem, totalItemCount);
    }
    @Override
    protected String getEmptyStr() {
        return "暂无文件";
    }

    @Override
    protected ListBaseAdapter<FileInfo> getAdapter() {

        MaterialGridAdapter adapter = new MaterialGridAdapter(getContext());
        return  adapter;
    }

    @Override
    protected BaseEntry<ArrayList<FileInfo>> requestData() {
        OnlineFileApi api = new OnlineFileApiImpl();
        try {
            // Waits 500 ms before every request.
            Thread.sleep(500);
            pageIndex=pageParams.getPageIndex();
            // The first argument is always 1. The page index and the possibly enlarged page size
            // come from pageParams.
            BaseEntry<ArrayList<FileInfo>> baseEntry = api.getFileList(1,pageIndex,pageParams.getPageSize() , null,folderId);
            DialogHelper.handleResponse(baseEntry,true);
            return baseEntry;
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any ExError or other exception is printed and ends in a null result.
        return null;
    }

    /**
     * Rows cut off the end of one page and shown at the start of the next. It is created lazily on
     * the first setDefaultDatas call.
     */
    ArrayList<FileInfo> remainDatas;
    @Override
    public void setDefaultDatas(ArrayList<FileInfo> list) {
        // Only a full page from the server can be followed by another page.
        boolean fullPage = list != null && list.size() >= pageParams.getPageSize();
        if(pageParams.getPageIndex()==1){
            if(list!=null){
                // ArrayList.clone is shallow and is taken before the placeholders are inserted, so
                // sourceDatas holds only server rows.
                sourceDatas=(ArrayList<FileInfo>)list.clone();
                if(!TextUtils.isEmpty(folderId)){
                    list.add(0, FileInfo.getReturnBackUIInfo());
                    list.add(1, FileInfo.getAddUIInfo());
                }else{
                    list.add(0, FileInfo.getAddUIInfo());

                }

            }
            // Page 1 starts over, so rows carried from an earlier folder or scroll are dropped.
            if(remainDatas!=null) {
                remainDatas.clear();
            }
        }

        // 超出分页大小的数据留到下一页开头显示
        if(remainDatas!=null){
            // Carried rows are prepended only on later pages.
            if(pageParams.getPageIndex()>1) {
                list.addAll(0,remainDatas);
            }
            remainDatas.clear();
        }else{
            remainDatas=new ArrayList<>();
        }
        // Inside a folder two placeholders were added, so after a full page the up to two trailing
        // rows beyond the page size are moved; after a shorter page all rows are shown. At the root
        // only one is moved.
        if(!TextUtils.isEmpty(folderId) && list.size()>pageParams.getPageSize()){
            // Example inside a folder: a full page of 20 plus two placeholders is 22, so the last
            // two rows move to remainDatas in their original order and 20 are shown; on page 2
            // those two are prepended again.
            while(fullPage && list.size() > pageParams.getPageSize()){
                remainDatas.add(0, list.remove(list.size() - 1));
            }
        }else{
            System.out.println("remainLastDatas size:"+list.size());
            // Example at the root: 20 rows plus one placeholder is 21, so the last row is carried
            // over.
            if(list.size() > pageParams.getPageSize()){
                remainDatas.add(list.remove(list.size() - 1));
            }
        }



        super.setDefaultDatas(list);
    }

    @Override
    protected void onDataLoaded(BaseEntry<ArrayList<FileInfo>> data) {
        // Only status "1" adjusts scrolling and paging.
        if(data.getStatus().equals("1")) {
            if(pageParams.getPageIndex()==1){
                // smoothScrollToPositionFromTop runs only on API 21 and above, and only for a
                // visible refresh.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if(refresh) {
                        System.out.println("pos:"+ ActivityUtils.getMaterialScrollPosition(getContext())+"|"+ ActivityUtils.getMaterialScrollTop(getContext()));
                       gridView.smoothScrollToPositionFromTop(0, 0);
                    }
                }
                // 首页加载完成后换算页码并恢复正常分页大小
                if(pageParams.getPageSize()>pageSize){
                    // Example: a first load of 80 rows sets the page index to 80 / 20 = 4, the
                    // number of normal pages already covered. The division is exact because
                    // loadFolderPage only produces multiples of 20.
                    pageParams.setPageIndex(pageParams.getPageSize()/pageSize);
                }
                pageParams.setPageSize(pageSize);
            }


        }
    }

}
