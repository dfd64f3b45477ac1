/*
 * Shows keyword search results inside the online file and sheet stored in ActivityUtils.
 * applyKeyword saves the keyword, redraws the header from the stored file and sheet, installs the
 * result-list callbacks, and starts the search on the list view. Click handlers, the sliding panel
 * and the input service come from the host through setters. The search row's own listener is what
 * runs when the list asks to reselect a file.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewOnlineFileSearchListView;

public class SearchOnlineFileView  extends LinearLayout{
    private View searchLayout;

    private TextView editView;
    private TextView editContentView;
    private TextView fileSheetNameView;

    private InputViewOnlineFileSearchListView searchListView;
    private FloatDeleteView floatDeleteView;
    private View cancelSearchView;
    private ImageView iconView;

    private OnlineFileSearchGifDialogView gifDialogView;

    private View cleanView;

    /**
     * Kept here and also handed on to the float delete view.
     */
    private InputMethodService inputService;
    private SlidingUpPanelLayout slidingUpPanelLayout;

    public SearchOnlineFileView(Context context) {
        super(context);
        init(context);
    }

    public SearchOnlineFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context) ;
    }

    public SearchOnlineFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.inputview_search_onlinefilelistview, this);

        searchLayout=findViewById(R.id.searchLayout);
        editView=(TextView)findViewById(R.id.editView);
        cancelSearchView=findViewById(R.id.cancelSearchView);
        editContentView=(TextView)findViewById(R.id.editContentView);
        fileSheetNameView=(TextView)findViewById(R.id.fileSheetNameView);
        searchListView=(InputViewOnlineFileSearchListView)findViewById(R.id.searchListView);
        floatDeleteView=(FloatDeleteView) findViewById(R.id.floatDeleteView);
        iconView = (ImageView)findViewById(R.id.iconView) ;
        gifDialogView=(OnlineFileSearchGifDialogView)findViewById(R.id.onlineFileSearchGifDialogView);
        cleanView=findViewById(R.id.cleanView);

        //底部多留点空白
        searchListView.setListPaddingBottomDp(60);

        editContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the content line opens the separate search screen through the list view.
                searchListView.openSearchActivity();
            }
        });

    }

    public void setLockFirstColumn(Boolean isFirstColumn) {
        searchListView.setLockFirstColumn(isFirstColumn);
    }

    public void setLockFirstRow(Boolean isFirstRow) {
        searchListView.setLockFirstRow(isFirstRow);
    }

    public void setOnEditLayoutClickListner(View.OnClickListener listener) {
        searchLayout.setOnClickListener(listener);
    }

    public void setOnCancelSearchClickListner(OnClickListener listener){
        cancelSearchView.setOnClickListener(listener);
    }

    public void setCleanClickListener(OnClickListener listener){
        cleanView.setOnClickListener(listener);
    }

    public void clickSearchLayout(){
        // Runs whatever handler the host set with setOnEditLayoutClickListner; without one, the
        // click does nothing.
        searchLayout.performClick();
    }

    public void setSearchText(String text){
        editView.setText(text);
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingUpPanelLayout;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingUpPanelLayout) {
        this.slidingUpPanelLayout = slidingUpPanelLayout;
    }

    public void applyKeyword(String content){
        // The old keyword is checked before it is overwritten. When a keyword already existed, the
        // search row stays hidden until onLoaded shows it again; on a first search it stays
        // visible.
        if(!TextUtils.isEmpty(ActivityUtils.getOnlineFileKeyword(getContext()))){
           searchLayout.setVisibility(GONE);
        }
        ActivityUtils.setOnlineFileKeyword(getContext(),content);

        setSearchText(content);
        // Each call replaces the previous listener, so only the latest search reports back.
        searchListView.setOnListener(new InputViewOnlineFileSearchListView.OnSearchListener() {
            @Override
            public void onLoaded() {
                searchLayout.setVisibility(VISIBLE);
                // The content line is hidden while the list is showing an error and shown once
                // results load.
                if(searchListView.isShowingError()){
                    editContentView.setVisibility(GONE);
                }else{
                    editContentView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onReselect() {
               // Clears the stored file and sheet, then clicks the search row so the host's
               // handler takes over, and hides this view.
               ActivityUtils.setRecordFileInfo(getContext(),null);
               ActivityUtils.setRecordSheetItemInfo(getContext(),null);

               searchLayout.performClick();
                setVisibility(GONE);
            }
        });

        FileInfo currentFileInfo=ActivityUtils.getRecordFileInfo(getContext());
        SheetItemInfo sheetItemInfo=ActivityUtils.getRecordSheetItemInfo(getContext());

        // With no stored file, the icon and file name keep whatever they showed before.
        if(currentFileInfo!=null) {
            String sheetName="";

            if(sheetItemInfo!=null){
                sheetName=sheetItemInfo.getSheetName();
            }

            if(currentFileInfo.getFileType()==1){
                iconView.setImageResource(R.drawable.file_xls_mini);
            }else {
                iconView.setImageResource(R.drawable.file_txt_mini);
            }

            // The sheet part is added only when a sheet name exists. For example, a file "a" with
            // getFileTypeDat "b" and sheet "c" reads "a.b | c".
            fileSheetNameView.setText(currentFileInfo.getName() + "." + currentFileInfo.getFileTypeDat()+(TextUtils.isEmpty(sheetName)?"":" | "+sheetName));
        }

        // With no file, the search gets an empty guid; with no sheet, it gets -1.
        searchListView.search(currentFileInfo!=null?currentFileInfo.getGuid():"",sheetItemInfo!=null?sheetItemInfo.getSheetId():-1,content);

    }

    public void setInputService(InputMethodService inputService) {
        this.inputService = inputService;

        floatDeleteView.setInputService(inputService);
    }

    public void setFloatDeleteViewVisibility(int visible){
        floatDeleteView.setVisibility(visible);
    }
}
