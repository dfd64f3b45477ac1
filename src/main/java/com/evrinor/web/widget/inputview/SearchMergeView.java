/*
 * Puts two searches behind one search box: online files (tab 0) and price products (tab 1). A tab
 * strip switches between them, and a header row shows the chosen file and sheet, or the chosen
 * category. The chosen file, sheet, category and each tab's keyword live in ActivityUtils, not in
 * fields. showFileState and showPriceProductState redraw the header from that store and set
 * tabIndex, and restoreState reapplies the tab and keyword each time visibility changes.
 * Selections made in dialogs come back as EventBus events on the main thread. The view registers
 * for them in init and unregisters in onDetachedFromWindow. Header clicks go to the listener when
 * one is set, otherwise they are posted as events.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.core.ui.recycler.adapter.listener.OnSelectListener;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.event.onlinefile.SelOnlineFileWithSheetNameEvent;
import com.evrinor.web.model.event.onlinefile.ShowSelFileWithSheetViewEvent;
import com.evrinor.web.model.event.priceproduct.SelPriceProductCategoryEvent;
import com.evrinor.web.model.event.priceproduct.ShowSelPriceProductCategoryEvent;
import com.evrinor.web.widget.inputview.recyclerview.SearchContentRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 合并 网店文件 和 报价商品 两个搜索
 *
 */
public class SearchMergeView extends LinearLayout{
    private CommonTabLayout tabLayout;
    private SearchView searchView;
    private View fileLayout;
    private View sheetLayout;
    private ImageView typeImageView;
    private TextView fileNameView;
    private TextView sheetView;
    private View intoView;
    private View bottomLineView;

    private SearchContentRecyclerView contentRecyclerView;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * The order of these titles fixes the indices used throughout: 0 is files, 1 is price
     * products.
     */
    private final String[] tabTitles = {"文件", "报价"};

    /**
     * Search hint used on the file tab; the price tab sets its own hint in showPriceProductState.
     */
    private String keywordHint="关键字";

    /**
     * When null, header clicks are posted to EventBus instead of calling back.
     */
    private OnSearchMergeListener listener;
    /**
     * The tab to show, not necessarily the tab shown now. The state methods and
     * setPriceProductTab/setOnlineFileTab write it, and restoreState applies it to the tab strip.
     */
    private int tabIndex=0;

    public OnSearchMergeListener getOnListenter() {
        return listener;
    }

    public void setOnListenter(OnSearchMergeListener listener) {
        this.listener = listener;
    }

    public SearchMergeView(Context context) {
        super(context);
        init(context);
    }

    public SearchMergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchMergeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.inputview_search_mergeview, this);

        tabLayout=(CommonTabLayout)findViewById(R.id.tl);
        searchView=(SearchView)findViewById(R.id.searchInputView);
        fileLayout=findViewById(R.id.fileLayout);
        sheetLayout=findViewById(R.id.sheetLayout);
        fileNameView=(TextView) findViewById(R.id.fileNameView);
        sheetView=(TextView) findViewById(R.id.sheetView);
        intoView=findViewById(R.id.intoView);
        bottomLineView=findViewById(R.id.tabLayoutBottomLineView);
        typeImageView=(ImageView)findViewById(R.id.typeImgView);
        contentRecyclerView=(SearchContentRecyclerView)findViewById(R.id.searchContentRecyclerView);

        for (int i = 0; i < tabTitles.length; i++) {
            // Both icon slots use the same mipmap, so each tab shows only its title.
            tabEntities.add(new TabEntity(tabTitles[i], R.mipmap.dialog_loading_img, R.mipmap.dialog_loading_img));
        }

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                System.out.println("onTabSelect:"+position);
                // The listener hears about the new tab before the header is redrawn for it.
                if(listener!=null) {
                    listener.onTabSelected(position);
                }
                if(position==1) {
                    typeImageView.setImageResource(R.drawable.bar_baojia_normal);
                    showPriceProductState();
                }else {
                    showFileState();
                }
            }

            @Override
            public void onTabReselect(int position) {
               System.out.println("onTabSelect onTabReselect:"+position);
            }
        });

        fileLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 opens the file dialog and tab 1 forwards to the category click.
                if (tabLayout.getCurrentTab() == 0) {
                    DialogHelper.getInstance();

                    // Passes the stored file info, which is null when no file has been chosen yet.
                    DialogHelper.showSelectFileDialog(context, getRecordFileInfo(), true);
                } else {
                    // Forwards to the sheet row's handler, whose tab 1 branch raises the category
                    // click.
                    sheetLayout.performClick();
                }
            }
        });

        sheetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tabLayout.getCurrentTab()==0) {
                    // Sheet picking reacts only when a file is stored and its type is 1; with no
                    // file or any other type, the click does nothing.
                    if((getRecordFileInfo()!=null)&&(getRecordFileInfo().getFileType() == 1)) {
                        if (listener != null) {
                            listener.onSheetClick();
                        } else {
                            EventBus.getDefault().post(new ShowSelFileWithSheetViewEvent());
                        }
                    }
                }else {
                    if (listener != null) {
                        listener.onPriceCategoryClick();
                    } else {
                        EventBus.getDefault().post(new ShowSelPriceProductCategoryEvent());
                    }
                }
            }
        });

        // Starts on the file tab, drawn from whatever file and sheet are already stored.
        showFileState();

        contentRecyclerView.setOnSelectListner(new OnSelectListener() {
            @Override
            public void onSelect(String keyword,int position) {
                // A picked history entry is appended to the current text rather than replacing it.
                searchView.appendText(keyword);
            }
        });

        contentRecyclerView.reload();

        // Registers once per instance; onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelOnlineFileWithSheetNameEvent(SelOnlineFileWithSheetNameEvent event){

        // Choosing a file clears the price product keyword, just as choosing a category clears the
        // file keyword below.
        ActivityUtils.setPriceProductKeyword(getContext(),null);

        // The file and sheet must be stored before showFileState, because it reads them back from
        // ActivityUtils.
        ActivityUtils.setRecordFileInfo(getContext(),event.getFileInfo());
        ActivityUtils.setRecordSheetItemInfo(getContext(),event.getSheetInfo());

        showFileState();

        if(listener!=null){
            listener.onOnlineFileSelected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelPriceProductCategoryEvent(SelPriceProductCategoryEvent event){

        // This clear happens even when the event carries no category.
        ActivityUtils.setOnlineFileKeyword(getContext(),null);

        if((event!=null)&&(event.getCategoryInfo()!=null)) {

            // The header is drawn from the category stored in ActivityUtils, not from the event's
            // category.
            showPriceProductState();

            if (listener != null) {
                listener.onPriceCategorySelected();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs on every visibility change, including GONE, and before the change takes effect.
        restoreState();

        super.setVisibility(visibility);
    }

    public void setPriceProductTab(){
        // INVISIBLE keeps the sheet label's space in the layout, so the header row does not shift.
        sheetView.setVisibility(INVISIBLE);
        tabIndex=1;
    }

    public void setOnlineFileTab(){
        sheetView.setVisibility(VISIBLE);
        tabIndex=0;
    }

    public void restoreState(){
        // Only users with non-null info and a merchant type other than 1 get the price tab
        // restored. A type 1 user, or a missing user, is always put back on the file tab, whatever
        // tabIndex holds.
        if((WebApplication.getInstance().getUserInfo()!=null)&&(WebApplication.getInstance().getUserInfo().getMerchantType()!=1)){
            String keyword=ActivityUtils.getPriceProductKeyword(getContext());

            System.out.println("keyword:"+keyword+"|tabindex:"+tabIndex);

            tabLayout.setCurrentTab(tabIndex);

            if(tabIndex==1){
                showPriceProductState();
                // An empty saved keyword leaves the box as it is, so typed text is not wiped.
                if(!TextUtils.isEmpty(keyword)) {
                    searchView.setText(keyword);
                }
            }else{
                String recordKeyword=ActivityUtils.getOnlineFileKeyword(getContext());

                if(!TextUtils.isEmpty(recordKeyword)){
                    searchView.setText(recordKeyword);
                }

            }
        }else{
            String recordKeyword=ActivityUtils.getOnlineFileKeyword(getContext());

            if(!TextUtils.isEmpty(recordKeyword)){
                searchView.setText(recordKeyword);
            }

            showFileState();
        }
    }


    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }

    public void setTabLayout(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * Reads from the store on each call, so values written elsewhere show up at once.
     */
    public FileInfo getRecordFileInfo(){
       return ActivityUtils.getRecordFileInfo(getContext());
    }

    public SheetItemInfo getRecordSheetItemInfo(){
        return ActivityUtils.getRecordSheetItemInfo(getContext());
    }

    public void performSearch(){
        // Trims the box text and adds it to the keyword history list.
        contentRecyclerView.addKeyword(searchView.getText().trim());
    }

    /**
     * Forces tab 0. With no stored file, only the icon and file label change, so the sheet label
     * keeps its last text.
     */
    private void showFileState(){
        tabIndex=0;
        tabLayout.setCurrentTab(tabIndex);
        searchView.setHintText(keywordHint);
        FileInfo fileInfo=getRecordFileInfo();
        if(fileInfo!=null){
            // Type 1 gets the spreadsheet icon; every other type gets the text icon.
            typeImageView.setImageResource(fileInfo.getFileType()==1?R.drawable.file_xls_mini:R.drawable.file_txt_mini);

            SheetItemInfo sheetItemInfo=getRecordSheetItemInfo();
            String sheetName="";

            if(sheetItemInfo!=null){
                sheetName=sheetItemInfo.getSheetName();
            }

            // The label is the name, a dot, and getFileTypeDat; an empty sheet name leaves the
            // sheet label blank.
            fileNameView.setText(fileInfo.getName()+"."+fileInfo.getFileTypeDat());
            fileNameView.setTextColor( getContext().getResources().getColor(R.color.txt_black) );
            sheetView.setText(sheetName);
            sheetView.setTextColor( getContext().getResources().getColor(R.color.txt_black) );

            // Fills the box from the file's own keyword only while the box is empty, so text the
            // user typed is never replaced.
            if(TextUtils.isEmpty(searchView.getText().toString().trim())&&(!TextUtils.isEmpty(fileInfo.getKeyword()))){
                searchView.setText(fileInfo.getKeyword());
            }
        }else{
            typeImageView.setImageResource(R.drawable.funcbar_material_normal);
            fileNameView.setText("请选择文件");
            fileNameView.setTextColor(getContext().getResources().getColor(R.color.default_hint_color));
        }
        intoView.setVisibility(VISIBLE);
    }

    /**
     * Forces tab 1. With no stored category, the label falls back to the all-categories text.
     */
    private void showPriceProductState(){
        tabIndex=1;
        tabLayout.setCurrentTab(tabIndex);
        typeImageView.setImageResource(R.drawable.bar_baojia_normal);
        searchView.setHintText("商品名称");

        CategoryInfo categoryInfo=ActivityUtils.getRecordCategoryInfo(getContext());

        if(categoryInfo==null){
            fileNameView.setText("全部分类");
            fileNameView.setTextColor( getContext().getResources().getColor(R.color.txt_black) );
        }else {
            String title="";

            // Only a category with no children gets its parent's name in front. For example, a
            // leaf "B" under "A" reads "A | B", while a category that has children reads just its
            // own name.
            if((categoryInfo.getChildrens()==null)||(categoryInfo.getChildrens().size()==0)){
                if(!TextUtils.isEmpty(categoryInfo.getParentName())){
                    title=categoryInfo.getParentName()+" | ";
                }
            }

            fileNameView.setText(title+categoryInfo.getName());

            fileNameView.setTextColor( getContext().getResources().getColor(R.color.txt_black) );
        }

        intoView.setVisibility(VISIBLE);
    }

    public SearchView getSearchInputView(){
        return searchView;
    }

    public void clearSearch(){
        searchView.setText("");
    }

    public String getText(){
        // Returns the text untrimmed, unlike performSearch.
        return searchView.getText();
    }

    public void setKeyword(String key){
        // Appends to the text already in the box rather than replacing it.
        searchView.appendText(key);
    }

    public void clearInput(){
        searchView.setText("");
    }

    public boolean isFileTabSelected(){
        // Reads the tab strip itself, not tabIndex.
        return tabLayout.getCurrentTab()==0;
    }

    public void setCancelViewVisible(int visibility){
        searchView.setCancelViewVisible(visibility);

    }

    public void setPasteViewVisibility(int visibility) {
        searchView.setPasteViewVisibility(visibility);
    }

    public void setOnSearchListenter(SearchView.SearchListener listner){
        searchView.setOnListenter(listner);
    }

    public interface  OnSearchMergeListener{
        public void onTabSelected(int tabIndex);
        public void onSheetClick();
        public void onPriceCategoryClick();
        public void onOnlineFileSelected();
        public void onPriceCategorySelected();
    }
}
