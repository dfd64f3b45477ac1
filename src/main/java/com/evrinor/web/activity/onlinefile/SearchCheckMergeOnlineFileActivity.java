/*
 * Implements a search screen with two tabs that share one keyword field: tab 0 searches rows of a
 * chosen online file and sheet, and tab 1 searches price products filtered by price type and
 * category. Every search passes through switchTab, which picks the visible list, button and filter
 * bar before delegating to searchOnlineFiles or searchPriceProducts. Rows checked in the file list
 * drive the export button's count label, and the button hands the checked rows and their cell
 * sizes to EditOnlineFileExcelImageActivity. The activity registers with EventBus at the end of
 * onCreate and unregisters in onDestroy. A price type selection event arrives through EventBus and
 * re-runs the product search.
 */
package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.core.adapter.inputview.OnlineFileSheetAdapter;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.PriceProductTypeSelEvent;
import com.evrinor.web.widget.inputview.SearchMergeView;
import com.evrinor.web.widget.inputview.SearchView;
import com.evrinor.web.widget.popwindow.ItemPopup;
import com.evrinor.web.widget.popwindow.RecordFilePopup;
import com.evrinor.web.widget.priceproduct.PriceProductTypePickerView;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewPriceProductSearchListView;
import com.evrinor.web.widget.ptrlistview.onlinefile.OnlineFileSearchListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCheckMergeOnlineFileActivity extends BaseActivity {

    SearchMergeView searchMergeView;

    OnlineFileSearchListView onlineFileListView;

    InputViewPriceProductSearchListView priceProductListView;

    RoundTextView editExcelButton;

    TextView searchResultLabel;

    View priceTypeLayout;

    private TextView priceTypeView;

    private PriceProductTypePickerView priceTypePopup;

    /**
     * Base label for the export button. onCheckChanged appends the checked-row count, so 3 checked
     * rows show this text followed by "(3)". switchTab puts back the bare text.
     */
    private String checkButtonText = "转图分享";

    /**
     * Stays null until a PriceProductTypeSelEvent arrives, and while null the product search sends
     * "" as the price type guid. Neither clearPage nor a tab switch resets it.
     */
    private PriceTypeInfo selectedPriceType = null;

    /**
     * Always opens on the online file tab.
     */
    public static void start(Context context, String data, Boolean isNewTask) {
        startWithTask(context, data, true, isNewTask);
    }

    /**
     * isNewTask is unboxed, so passing null throws a NullPointerException. A new task clears the
     * whole task stack. Otherwise CLEAR_TOP removes any activities above an existing instance of
     * this screen.
     */
    public static void startWithTask(Context context, String data, Boolean isOnlineFileTab, Boolean isNewTask) {
        Intent intent = new Intent(context, SearchCheckMergeOnlineFileActivity.class);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("tag_isonlinefile_tab", isOnlineFileTab);
        intent.putExtra("tag_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcheckmergeonlinefile);

        editExcelButton = (RoundTextView) findViewById(R.id.editExcelView);
        searchMergeView = (SearchMergeView) findViewById(R.id.searchMergeView);
        onlineFileListView = (OnlineFileSearchListView) findViewById(R.id.searchOnlineFileView);
        priceProductListView = (InputViewPriceProductSearchListView) findViewById(R.id.priceProductSearchView);
        searchResultLabel = (TextView) findViewById(R.id.searchResultLabelView);
        priceTypeLayout = findViewById(R.id.priceTypeLayout);
        priceTypeView = (TextView)findViewById(R.id.priceTypeView);
        onlineFileListView.setMode(2);
        onlineFileListView.setLockFirstColumn(true);
        priceProductListView.setInputViewComeIn(false);

        //搜索
        searchMergeView.getSearchInputView().setText(getIntent().getStringExtra("tag_data"));
            // When the extra is absent, the price product tab is used.
            if (getIntent().getBooleanExtra("tag_isonlinefile_tab",false)){
                searchMergeView.setOnlineFileTab();
            } else{
                searchMergeView.setPriceProductTab();
            }
        searchMergeView.restoreState();
        searchMergeView.setCancelViewVisible(View.GONE);
        searchMergeView.setPasteViewVisibility(View.GONE);
        searchMergeView.setOnListenter(new SearchMergeView.OnSearchMergeListener() {
            // Before the cancel path clicks back to the previous tab, it sets this to false. The
            // next onTabSelected call then skips the dialog and takes the else branch, which
            // re-arms the flag.
            boolean shouldConfirm = true;
            @Override
            public void onTabSelected(final int tabIndex) {
                // Asks only while results are on screen, shown by the label being visible.
                // Confirming clears the page. Cancelling selects the other of the two tabs: from 0
                // it goes to 1, and from anything else it goes to 0.
                if (searchResultLabel.getVisibility() == View.VISIBLE && shouldConfirm) {

                    MessageUtil.showMessageDialog(SearchCheckMergeOnlineFileActivity.this, "切换模块搜索，页面将清空", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearPage();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shouldConfirm = false;
                            searchMergeView.getTabLayout().getTabView(tabIndex == 0 ? 1 : 0).performClick();
                        }
                    });
                }
                else {
                    shouldConfirm = true;
                }
            }

            // Hides all results and empties the keyword but starts no search. The tab that was
            // just chosen stays selected.
            public void clearPage() {
                searchResultLabel.setVisibility(View.GONE);
                searchMergeView.getSearchInputView().setText("");
                onlineFileListView.setVisibility(View.GONE);
                priceProductListView.setVisibility(View.GONE);
                priceTypeLayout.setVisibility(View.GONE);
                editExcelButton.setVisibility(View.GONE);
            }

            @Override
            public void onSheetClick() {
                // 选择档案
                showSheetPopup();
            }

            @Override
            public void onPriceCategoryClick() {
                showPriceTypePopup();
            }

            @Override
            public void onOnlineFileSelected() {
                Log.e("TEST","onSelectedSheet!!!");
                // Picking a sheet re-runs the search for whichever tab is current.
                switchTab(searchMergeView.getTabLayout().getCurrentTab());
            }

            @Override
            public void onPriceCategorySelected() {
                switchTab(searchMergeView.getTabLayout().getCurrentTab());
            }
        });

        priceTypePopup = new PriceProductTypePickerView(this);
        priceTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (priceTypePopup.isShowing() == false)
                    priceTypePopup.showPopup();
            }
        });

        onlineFileListView.setOnFileListenter(new OnlineFileSheetAdapter.OnFileListener() {
            @Override
            public void onCheckChanged() {
                // With no checked rows, or a null list, the label falls back to the bare text.
                if(onlineFileListView.getCheckList() != null && onlineFileListView.getCheckList().size() > 0){
                    editExcelButton.setText(String.format(checkButtonText +"(%d)",onlineFileListView.getCheckList().size()));
                }else {
                    editExcelButton.setText(String.format(checkButtonText));
                }

            }
        });
        onlineFileListView.setOnListener(new OnlineFileSearchListView.OnFileSearchListener() {
            @Override
            public void onDataLoaded() {
                // Replaces the plain label that switchTab set with the total row count that the
                // list reports once data has loaded.
                searchResultLabel.setText(String.format("搜索结果(共%d行记录)", onlineFileListView.getSearchAllItemCount()));
            }

            // Clears the stored file and sheet before reopening the picker, so the picker starts
            // without a preselection.
            @Override
            public void onReselect() {
                // 清除上次选择
                ActivityUtils.setRecordFileInfo(SearchCheckMergeOnlineFileActivity.this, (FileInfo) null);
                ActivityUtils.setRecordSheetItemInfo(SearchCheckMergeOnlineFileActivity.this, (SheetItemInfo) null);
                showSheetPopup();
            }
        });

        searchMergeView.setOnSearchListenter(new SearchView.SearchListener() {
            @Override
            public void onTextChanged2(String text) { }

            @Override
            public void onSearch(String text) {
                System.out.println("OnSearchText :" + text);
                // Checks the input field's current text rather than the text argument. The order
                // matters: an empty keyword stops the search first. Next, the file tab without a
                // chosen file opens the picker. Only then does the search run.
                if(TextUtils.isEmpty(searchMergeView.getSearchInputView().getText().toString().trim()) ){
                    MessageUtil.showShortToast(SearchCheckMergeOnlineFileActivity.this, "请输入关键字");
                }else
                if(searchMergeView.getTabLayout().getCurrentTab() == 0 &&
                   searchMergeView.getRecordFileInfo() == null){
                    MessageUtil.showShortToast(SearchCheckMergeOnlineFileActivity.this, "请选择文件");
                    showSheetPopup();
                }
                else {
                    switchTab(searchMergeView.getTabLayout().getCurrentTab());
                }
            }
        });

        editExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no rows are checked. The sheet name falls back to "" when no
                // checked sheet info exists. Column widths and row heights come from the table
                // holding the checked rows.
                if(onlineFileListView.getCheckList() != null && onlineFileListView.getCheckList().size() > 0){
                    EditOnlineFileExcelImageActivity.launch(SearchCheckMergeOnlineFileActivity.this,
                            (onlineFileListView.getCheckSheetInfo() != null)?onlineFileListView.getCheckSheetInfo().getSheetName():"",
                            onlineFileListView.getCheckList(),
                            onlineFileListView.getCheckLockTableView().getColumnWidths(),
                            onlineFileListView.getCheckLockTableView().getRowHeights());
                }
            }
        });

        // Starts hidden, and switchTab shows it only on tab 0. A keyword passed in through the
        // intent triggers the first search right away.
        editExcelButton.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(searchMergeView.getSearchInputView().getText().toString().trim()))
            switchTab(searchMergeView.getTabLayout().getCurrentTab());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The label changes only for a non-null type, but the product search
     * runs even when the type is null. It also runs whichever tab is selected, and it switches the
     * visible list to products.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceProductTypeSelEvent(PriceProductTypeSelEvent event) {
        if(event != null){
            priceTypePopup.hidePopup();

            selectedPriceType = event.getPriceTypeInfo();
            if(selectedPriceType != null) {
                priceTypeView.setText(selectedPriceType.getName());
            }
            searchPriceProducts(searchMergeView.getSearchInputView().getText(), selectedPriceType);
        }
    }

    /**
     * Opens the file and sheet picker centred on screen, preselected with the file and sheet
     * currently held by the search view.
     */
    public void showSheetPopup(){
        RecordFilePopup popup = new RecordFilePopup(this, searchMergeView.getRecordFileInfo());
        popup.setSheetItemInfo(searchMergeView.getRecordSheetItemInfo());
        popup.showAtLocation(getContentView(this), Gravity.CENTER, 0, 0);
    }

    public void showPriceTypePopup(){
        ItemPopup popup = new ItemPopup(this);
        popup.showAtLocation(getContentView(this), Gravity.CENTER, 0, 0);
    }

    /**
     * This is the one entry point that every search goes through. The label reads plain text until
     * onDataLoaded fills in the count. Tab 0 resets the export button to its bare label, which
     * drops any old count, and hides the price type bar. Any other index hides the button and
     * shows the bar.
     */
    private void switchTab(int selectedIndex) {
        searchResultLabel.setVisibility(View.VISIBLE);
        searchResultLabel.setText("搜索结果");
        if (selectedIndex == 0) {
            editExcelButton.setVisibility(View.VISIBLE);
            editExcelButton.setText(checkButtonText);
            priceTypeLayout.setVisibility(View.GONE);
            searchOnlineFiles(searchMergeView.getSearchInputView().getText());
        } else {
            editExcelButton.setVisibility(View.GONE);
            priceTypeLayout.setVisibility(View.VISIBLE);
            searchPriceProducts(searchMergeView.getSearchInputView().getText(), selectedPriceType);
        }
    }

    /**
     * 在线档案
     * @param keyword 搜索关键字
     */
    private void searchOnlineFiles(String keyword) {
        // Swaps the visible list before searching, so the product list is hidden even when the
        // search below is skipped.
        onlineFileListView.setVisibility(View.VISIBLE);
        priceProductListView.setVisibility(View.GONE);
        FileInfo recordFile = searchMergeView.getRecordFileInfo();
        SheetItemInfo sheetItemInfo = searchMergeView.getRecordSheetItemInfo();
        // Without a chosen file, no search request is made. A missing sheet is sent as id -1.
        if (recordFile != null) {
            int sheetId = (sheetItemInfo != null) ? sheetItemInfo.getSheetId() : -1;
            onlineFileListView.search((recordFile != null) ? recordFile.getGuid() : "", sheetId, keyword);
        }
    }

    /**
     * 报价产品
     * @param keyword 搜索关键字
     * @param selectedPriceType 报价类型
     */
    private void searchPriceProducts(String keyword, PriceTypeInfo selectedPriceType) {
        onlineFileListView.setVisibility(View.GONE);
        priceProductListView.setVisibility(View.VISIBLE);
        // The category comes from the selection stored through ActivityUtils. Both the type guid
        // and the category guid fall back to "" when unset.
        CategoryInfo selectedCategory = ActivityUtils.getSelectedCategory(this);
        priceProductListView.search(keyword, (selectedPriceType != null) ? selectedPriceType.getGuid() : "",
                (selectedCategory != null) ? selectedCategory.getGuid() : "");
    }
}
