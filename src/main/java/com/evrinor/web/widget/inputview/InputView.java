/*
 * Builds the input-method panel. It holds a four-page pager: materials, categories with products,
 * receipts and quick replies. Tab icons pick the page. The panel also holds a custom keyboard for
 * search, the product and online-file result views, and a sliding-up panel that hosts shop
 * switching. The constructor inflates the layout, looks up the child views, wires every click and
 * panel listener, and restores the last page from ActivityUtils preferences. State is shared
 * through those preferences (current page, recover type and file, search texts and positions) and
 * through the user info held by WebApplication. setInputService must be called before the key-done
 * or switch-input buttons are tapped, because their handlers use the service directly.
 * onShopChanged re-syncs the panel after login changes and starts a version check.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;
import cn.com.beltebex.lib.until.CommonUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.VersionApi;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.api.impl.VersionApiImpl;
import com.evrinor.web.cache.DataCache;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.service.InputService;
import com.evrinor.web.widget.LoadingDialogFactory;
import com.evrinor.web.widget.inputview.viewpager.InputViewPager;
import com.evrinor.web.widget.popwindow.FileOptionPopup;
import com.evrinor.web.widget.popwindow.ItemPopup;
import com.evrinor.web.widget.popwindow.PriceTypePopup;
import com.evrinor.web.widget.popwindow.RecordFilePopup;
import com.talrelor.library.QuQuPriceProductKeyboardView;
import com.talrelor.library.QuQuSimpleNumKeyBoardView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Root of the keyboard UI. Every child view comes from R.layout.input_view, except the four pager
 * pages and the search entry view, which are created in code.
 */
public class InputView extends FrameLayout
{
    /**
     * Button that hands the user to another input method. Its visibility is only changed together
     * with keyDoneView, through setSwitchInputViewAndKeyDoneViewVisibility.
     */
    private View switchInputView;
    /**
     * Page order is fixed by the adds in the constructor: 0 material, 1 category with product, 2
     * receipt, 3 quick reply. These indices are passed to setCurrentItem and saved with
     * ActivityUtils.setCurrentPage.
     */
    private ArrayList<View> pageViews;
    private InputViewPager pagerView;

    private View closeView; //关闭输入法

    private TextView keyDoneView; //发送回车键，触发输入完成动作
    private MaterialView materialPage;
    private CategoryWithProductView categoryWithProductView;
    private ReceiptView receiptView;

    /**
     * Debug control: shows a toast and collapses the sliding panel if it is expanded.
     */
    private View testView;
    /**
     * Sliding panel that holds switchShopView. Touch is disabled in the constructor, so only
     * setPanelState calls open or close it.
     */
    private SlidingUpPanelLayout slidingLayout1;
    private RoundedImageView shopImageView;

    private View rootLayout;
    private View shopLayout;
    private SearchMergeView searchMergeView;
    private View cancelSearchView;
    private View contentLayout;
    private PriceTypePopup priceTypePopup;
    private SearchPriceProductView searchPriceProductView;
    private SearchOnlineFileView searchOnlineFileView;
    private IntroductSearchView introductSearchView;

    /** 键盘弹出 keyboard */
    private View keyboardView;
    /**  收集  gatherView */
    private View gatherView;
    /**  报价产品  priceProduct*/
    private View priceProductView;
    /**  资料  material*/
    private View materialView;
    private View quickReplyIconView;
    private QuickReplyView quickReplyView;

    //=====================自定义键盘=====================
    private CustomKeyboardView customKeyboardView; //自定义键盘

    //键盘上左上角显示的 LOGO(自定义键盘显示时隐藏)
    private View customKeyboardLogoLayout;

    //自定义键盘打开状态时，切换、搜索界面(关闭自定义键盘转为应用键盘时 隐藏)
    private View customKeyboardFloatLayout;

    //侧滑布局浮层，点击时收起侧滑面板
    private View slidingFloatLayout;

    /**
     * Overlay shown when no user info is present. It is toggled only through
     * setSessionFailVisible.
     */
    private View sessionFailDialogView;
    private OpenKeyboardCloudView openKeyboardCloudView;

    /**
     * The layout must be inflated before any findViewById call. Many fields are declared lower in
     * the class but assigned here, and field initializers such as searchOnline = false run before
     * this body whatever their position in the source.
     */
    public InputView(final Context context)
    {
        super(context);
        inflate(context, R.layout.input_view, this);
        DensityUtil.init(context);
        rootLayout = findViewById(R.id.rootLayout);
        shopLayout = findViewById(R.id.shopLayout);
        searchMergeView = (SearchMergeView) findViewById(R.id.searchMergeView);
        cancelSearchView = findViewById(R.id.cancelSearchView);
        contentLayout = findViewById(R.id.contentLayout);
        slidingLayout1 = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        testView = findViewById(R.id.testView);
        switchInputView = findViewById(R.id.switchInputView);

        pagerView = (InputViewPager) findViewById(R.id.pagerView);
        shopImageView = (RoundedImageView) findViewById(R.id.shopImageView);
        closeView = findViewById(R.id.closeView);
        searchPriceProductView = (SearchPriceProductView) findViewById(R.id.searchPriceProductView);
        searchOnlineFileView = (SearchOnlineFileView) findViewById(R.id.searchOnlineFileView);
        keyboardView = findViewById(R.id.keyboardView);
        gatherView = findViewById(R.id.gatherView);
        priceProductView = findViewById(R.id.priceProductView);
        materialView = findViewById(R.id.materialView);
        quickReplyIconView = findViewById(R.id.quickReplyIconView);
        customKeyboardView = (CustomKeyboardView) findViewById(R.id.customKeyboardView);
        customKeyboardLogoLayout = findViewById(R.id.customKeyboardLogoLayout);
        customKeyboardFloatLayout = findViewById(R.id.customKeyboardFloatLayout);
        slidingFloatLayout = findViewById(R.id.slidingFloatLayout);
        sessionFailDialogView = findViewById(R.id.sessionFailDialogView);
        openKeyboardCloudView = (OpenKeyboardCloudView) findViewById(R.id.openKeyboardCloudView);
        switchShopView = (SwitchShopView) findViewById(R.id.switchShopView);
        priceProductClickGifDialogView = (PriceProductClickGifDialogView) findViewById(R.id.priceProductClickGifDialogView);
        priceProductLongClickGifDialogView = (PriceProductLongClickGifDialogView) findViewById(R.id.priceProductLongClickGifDialogView);
        floatSwitchView = findViewById(R.id.floatSwitchView);
        onlineFileFloatView = (OnlineFileFloatDialogView) findViewById(R.id.floatLayout);
        helpIconView = findViewById(R.id.helpIconView);
        recoverView = findViewById(R.id.recoverView);
        priceProductClickGifDialogView.setLongClickView(priceProductLongClickGifDialogView);
        userCenterRedDot = findViewById(R.id.usercenter_red_dot);
        simpleNumKeyBoardView = (QuQuSimpleNumKeyBoardView) findViewById(R.id.simpleNumKeyBoardView);
        shopMenuLayout = findViewById(R.id.shopMenuLayout);//商家菜单布局
        keyDoneView = (TextView) findViewById(R.id.keyDoneView);

        // The recover button replays the last saved action. Type 0 reopens the online-file search
        // on the file tab with an empty input. Type 1 reopens the saved FileInfo through
        // DialogHelper.openFile. Any other value, such as the -1 written by resetRecoverState,
        // does nothing, and the button stays as it is.
        recoverView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(ActivityUtils.getRecoverType(getContext())==0){
                    ActivityUtils.updateSearchRecord(getContext());
                    searchMergeView.setOnlineFileTab();
                    searchMergeView.getSearchInputView().setText("");
                    searchOnlineFileView.clickSearchLayout();
                    recoverView.setVisibility(GONE);
                }else if(ActivityUtils.getRecoverType(getContext())==1){
                    DialogHelper.prepare();
                    DialogHelper.openFile(getContext(),ActivityUtils.getRecoverFileInfo(getContext()),true);
                    recoverView.setVisibility(GONE);
                }

            }
        });
        keyDoneView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // inputService is only set through setInputService. Only a key-down Enter event is
                // sent to the current input connection, if an editor is bound; no matching key-up follows.
                InputConnection inputConnection = inputService.getCurrentInputConnection();
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
            }
        });

        // After a successful cloud-keyboard action, onShopChanged("") reruns the whole
        // login-dependent refresh.
        openKeyboardCloudView.setOnListenter(new OpenKeyboardCloudView.OnSuccessListener()
        {
            @Override
            public void onSuccess()
            {
                onShopChanged("");
            }
        });

        // The four pages are created here rather than inflated, so they share this view's context
        // and are handed to the pager as a list.
        pageViews = new ArrayList<>();
        introductSearchView = new IntroductSearchView(getContext());
        materialPage = new MaterialView(getContext());
        categoryWithProductView = new CategoryWithProductView(getContext());
        receiptView = new ReceiptView(getContext());
        quickReplyView = new QuickReplyView(getContext());


        pageViews.add(materialPage);
        pageViews.add(categoryWithProductView);
        pageViews.add(receiptView);
        pageViews.add(quickReplyView);
        pagerView.setSourceDatas(pageViews, false);
        pagerView.setBottomLayoutVisible(false);
        pagerView.setNoScroll(true);

        // Shop switching opens only for a logged-in user; otherwise isLoggedIn shows the
        // session-fail overlay. Opening hides the update red dot that CheckVersionTask may have
        // shown, then expands the panel and starts switchShopView's own version check.
        shopLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isLoggedIn()){
                    userCenterRedDot.setVisibility(GONE);
                    slidingLayout1.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    switchShopView.setVisibility(VISIBLE);
                    switchShopView.checkVersion();
                }
            }
        });

        //设置自定义键盘显示与隐藏监听器
        customKeyboardView.setOnListener(new CustomKeyboardView.KeyboardListener()
        {
            @Override
            public void onHeightChanged(int height)
            {

            }

            @Override
            public void onVisibilityChanged(boolean visible)
            {
                // INVISIBLE rather than GONE keeps the logo's space in the layout, so the top row
                // does not shift while the custom keyboard is shown.
                customKeyboardLogoLayout.setVisibility(visible ? INVISIBLE : VISIBLE);
            }
        });

        // Only the two end states are handled. COLLAPSED brings back the switch-input and done
        // buttons, and EXPANDED hides them. Intermediate states leave their visibility unchanged.
        slidingLayout1.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
        {
            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {
                System.out.println("onPanelSlide:" + slideOffset);

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
            {
                System.out.println("onPanelStateChanged:" + newState);
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                {
                    setSwitchInputViewAndKeyDoneViewVisibility(VISIBLE);
                }
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    setSwitchInputViewAndKeyDoneViewVisibility(GONE);
                }
            }
        });

        // Anchor point 0 and disabled touch mean the panel moves only between the states set in
        // code, never by dragging.
        slidingLayout1.setAnchorPoint(0);
        slidingLayout1.setTouchEnabled(false);
        // Tapping the faded area above the expanded panel collapses it, the same as tapping
        // slidingFloatLayout.
        slidingLayout1.setFadeOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slidingLayout1.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        slidingFloatLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slidingLayout1.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        priceTypePopup = new PriceTypePopup(getContext());

        // All three views receive the same panel instance so each can collapse or expand it from
        // its own handlers.
        searchPriceProductView.setSlidingUpPanelLayout(slidingLayout1);
        searchOnlineFileView.setSlidingUpPanelLayout(slidingLayout1);
        switchShopView.setSlidingUpPanelLayout(slidingLayout1);

        // Price product tab (page 1). The category reload needs a login, but the page index is
        // saved and the tab switch happens even when logged out, so the overlay shows over page 1.
        // resetKeyboardState and resetRecoverState drop any active search keyboard and any pending
        // recover action before the pager moves.
        priceProductView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isLoggedIn()) {
                    categoryWithProductView.reloadCategory();
                }
                ActivityUtils.setCurrentPage(getContext(),1);

                deselectAllTabs();
                resetKeyboardState();
                resetRecoverState();
                openKeyboardCloudView.setVisibility(View.GONE); //关闭云输入弹窗

                priceProductView.setSelected(true);
                // The false argument jumps to the page without smooth scrolling.
                pagerView.getViewPager().setCurrentItem(1, false);

                clearSearchInput();
            }
        });
        // Receipt tab (page 2). It follows the same order as the price product tab, with a receipt
        // refresh in place of the category reload.
        gatherView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isLoggedIn() && isSearchAllowed()){
                    receiptView.refresh();
                }
                deselectAllTabs();
                resetKeyboardState();
                resetRecoverState();
                ActivityUtils.setCurrentPage(getContext(),2);
                gatherView.setSelected(true);
                pagerView.getViewPager().setCurrentItem(2, false);
                clearSearchInput();
            }
        });

        // Quick reply tab (page 3). The list is reset and reloaded only when logged in; the tab
        // switch itself always happens.
        quickReplyIconView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isLoggedIn() && isSearchAllowed()){
                    quickReplyView.resetAndLoad();
                }
                deselectAllTabs();
                resetKeyboardState();
                resetRecoverState();
                ActivityUtils.setCurrentPage(getContext(),3);
                quickReplyIconView.setSelected(true);
                pagerView.getViewPager().setCurrentItem(3, false);
                clearSearchInput();
            }
        });

        // Toggles between the float tools and the normal key row. For example, from unselected a
        // tap makes it selected, so the float layout becomes VISIBLE, switch and done become
        // INVISIBLE and the number keyboard becomes GONE. The float switch is also synced to the
        // saved preference. A second tap reverses each visibility.
        keyboardView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                keyboardView.setSelected(!keyboardView.isSelected());
                customKeyboardFloatLayout.setVisibility(keyboardView.isSelected() ? VISIBLE : INVISIBLE);
                setSwitchInputViewAndKeyDoneViewVisibility(keyboardView.isSelected() ? INVISIBLE : VISIBLE);
                simpleNumKeyBoardView.setVisibility(keyboardView.isSelected() ? GONE : VISIBLE);
                if(keyboardView.isSelected()) {
                    floatSwitchView.setSelected(ActivityUtils.isFloatDeleteEnabled(getContext()));
                }
            }
        });

        switchInputView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Delegates to the keyboard library, which needs the bound InputService;
                // setInputService must have been called first.
                QuQuPriceProductKeyboardView.switchToOtherInputMethod(inputService);
            }
        });
        // The new state is saved as a preference first, then pushed to the three views that show
        // the float delete control, so a later constructor run restores it.
        floatSwitchView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                floatSwitchView.setSelected(!floatSwitchView.isSelected());
                ActivityUtils.setFloatDeleteEnabled(getContext(), floatSwitchView.isSelected());
                setFloatDeleteVisibility(floatSwitchView.isSelected() ? VISIBLE : GONE);
            }
        });
        testView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MessageUtil.showShortToast(getContext(), "测试");

                if (slidingLayout1.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    slidingLayout1.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });

        // Closing is forwarded to the listener; with no listener set, the tap does nothing.
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (actionListener != null)
                {
                    actionListener.onCancel();
                }
            }
        });

        // Opens keyword search on the custom keyboard, for logged-in users only. The app controls
        // (keyboard toggle, switch and done, shop menu, number keyboard) are hidden, the search
        // bar is shown and cleared, and a listener is installed that routes custom-keyboard input
        // into searchMergeView until resetKeyboardState removes it.
        introductSearchView.setOnSearchClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(isLoggedIn() && isSearchAllowed()) {
                    keyboardView.setVisibility(INVISIBLE);//切换键盘按钮
                    setSwitchInputViewAndKeyDoneViewVisibility(INVISIBLE); //切换输入法、完成按钮

                    customKeyboardFloatLayout.setVisibility(VISIBLE);

                    if (searchMergeView.getVisibility() != VISIBLE)
                    {
                        searchMergeView.setVisibility(VISIBLE);
                    }

                    shopMenuLayout.setVisibility(GONE);
                    simpleNumKeyBoardView.setVisibility(GONE);

                    searchMergeView.clearSearch();

                    customKeyboardView.setInputActionListener(new QuQuPriceProductKeyboardView.InputActionListener() {
                        @Override
                        public void onTextInput(String text) {
                            searchMergeView.setKeyword(text);
                        }

                        @Override
                        public void onDelete() {
                            searchMergeView.clearInput();
                        }

                        // The key code is not checked, so any key event reaching this listener
                        // runs the search, as long as the search text is not empty.
                        @Override
                        public void onKeyEvent(KeyEvent event) {
                            if (!TextUtils.isEmpty(searchMergeView.getText())) {
                                int index = searchMergeView.getTabLayout().getCurrentTab();
                                // On tab 0 the search needs a chosen record file. Without one, a
                                // toast asks for a file and the file picker popup opens, and no
                                // search runs.
                                if (index == 0 && searchMergeView.getRecordFileInfo() == null) {
                                    MessageUtil.showShortToast(getContext(), "请选择文件");
                                    showRecordFilePopup();
                                } else {
                                    // Recover type 0 is the value the recover button maps back to
                                    // the online-file search, so only tab 0 searches are recorded
                                    // for replay.
                                    if (index == 0) {
                                        ActivityUtils.setRecoverType(getContext(), 0);
                                    }
                                    ActivityUtils.updateSearchRecord(getContext());
                                    // The keyboard state is reset before the search runs. This
                                    // detaches this very listener and restores the app keys, so
                                    // further key presses no longer reach the search.
                                    resetKeyboardState();//隐藏键盘
                                    searchMergeView.performSearch();//更新
                                    // onSearchTextChanged picks which result view to show from the
                                    // selected tab. The search bar and float tools are then
                                    // hidden, leaving only the results visible.
                                    onSearchTextChanged(searchMergeView.getText());
                                    searchMergeView.setVisibility(GONE);
                                    customKeyboardFloatLayout.setVisibility(INVISIBLE);
                                }
                            }

                        }
                    });


                    // This flag is undone in resetKeyboardState, so it stays true only while this
                    // search session is active.
                    customKeyboardView.setReturnReplaceSearch(true);
                }
            }
        });


        // The refresh runs only when the material tab was already selected, so tapping the active
        // tab reloads it. The check must come before selectTab, because selectTab clears and then
        // sets the selection.
        materialView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isLoggedIn() && isSearchAllowed() && materialView.isSelected()){
                    materialPage.refresh();
                }
                selectTab(0);
                resetRecoverState();
            }
        });

        // Cancelling search clears the query and every result view, then returns the custom
        // keyboard to the app keyboard.
        searchMergeView.getSearchInputView().setOnCancelSearchClickListner(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //清空图搜输入,隐藏图搜结果页面
                clearSearchInput();
                //隐藏当前键盘 关闭查询键盘(customkeyboard切换为APP 键盘)
                resetKeyboardState();
            }
        });

        // Tapping the edit area of the product results goes back to editing. The search entry is
        // re-run, the results are hidden, and the search bar is shown cleared with the float tools
        // visible.
        searchPriceProductView.setOnEditLayoutClickListner(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                introductSearchView.performSearchClick();
                searchMergeView.setVisibility(VISIBLE);
                searchMergeView.clearSearch();
                searchPriceProductView.setVisibility(GONE);
                customKeyboardFloatLayout.setVisibility(VISIBLE);
            }
        });

        // Cancel forgets the saved product keyword and scroll position before hiding the results,
        // so a later search starts fresh.
        searchPriceProductView.setOnCancelSearchClickListner(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clearPriceProductCache();
                hidePriceProductSearch();
            }
        });

        // Clearing empties both the visible input and the saved product keyword, then re-triggers
        // the product search.
        searchPriceProductView.setCleanClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                searchMergeView.getSearchInputView().setText("");

                ActivityUtils.setPriceProductSearchText(getContext(), "");
                searchPriceProductView.triggerSearchClick();
            }
        });

        // Same back-to-edit flow as for product results, applied to the online-file results.
        searchOnlineFileView.setOnEditLayoutClickListner(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                introductSearchView.performSearchClick();
                searchMergeView.setVisibility(VISIBLE);
                searchMergeView.clearSearch();
                searchOnlineFileView.setVisibility(GONE);
                customKeyboardFloatLayout.setVisibility(VISIBLE);
            }
        });

        // Cancel forgets the saved file keyword and position, then hides the file results.
        searchOnlineFileView.setOnCancelSearchClickListner(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clearOnlineFileCache();
                hideOnlineFileSearch();
            }
        });
        // Clearing empties the input and the saved file keyword, then re-runs the file search
        // layout click.
        searchOnlineFileView.setCleanClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                System.out.println("onlinefile clean click!!!");
                searchMergeView.getSearchInputView().setText("");

                ActivityUtils.setOnlineFileSearchText(getContext(), "");
                searchOnlineFileView.clickSearchLayout();
            }
        });

        helpIconView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogHelper.prepare();
                // The help page opens in the app's web view activity; DialogHelper.prepare is
                // called first, as before the other DialogHelper use.
                WebViewActivity.start(getContext(), "", "https://m.help.example/guide.html", true, null, true);
            }
        });

        // The float delete controls start from the saved preference, before any page is shown.
        setFloatDeleteVisibility(ActivityUtils.isFloatDeleteEnabled(getContext()) ? VISIBLE : GONE);

        // The saved page is restored with the default smooth scroll. Only indices 0 to 3 select a
        // tab icon; any other saved value leaves every icon unselected.
        int currentPage = ActivityUtils.getCurrentPage(getContext());
        pagerView.getViewPager().setCurrentItem(currentPage);
        deselectAllTabs();
        updateRecoverView();
        if (currentPage == 0)
        {
            materialView.setSelected(true);
        }
        if (currentPage == 1)
        {
            priceProductView.setSelected(true);
        }
        if (currentPage == 2)
        {
            gatherView.setSelected(true);
        }
        if (currentPage == 3)
        {
            quickReplyIconView.setSelected(true);
        }



    }

    /**
     * Switches the pager to pageIndex, saves it, and clears search. Only page 0 gets its icon
     * selected and focus requested here; for other pages the caller must select the icon. The call
     * sites in this file pass 0.
     */
    private void selectTab(int pageIndex){
        deselectAllTabs();
        resetKeyboardState();
        if (pageIndex == 0)
        {
            materialView.setSelected(true);
            materialPage.findFocus();
            materialPage.requestFocus();
        }

        ActivityUtils.setCurrentPage(getContext(),pageIndex);
        pagerView.getViewPager().setCurrentItem(pageIndex, false);
        clearSearchInput();
    }

    /**
     * A recover type of -1, written by resetRecoverState, means nothing to replay, so the button
     * is hidden. Any other value shows it.
     */
    public void updateRecoverView(){
        System.out.println("recoverUI:"+ActivityUtils.getRecoverType(getContext()));
        if(ActivityUtils.getRecoverType(getContext())!=-1){
            recoverView.setVisibility(VISIBLE);
        }else {
            recoverView.setVisibility(GONE);
        }
    }

    /**
     * Returns whether WebApplication holds user info. On false it also shows the session-fail
     * overlay, so callers get that UI side effect simply by checking.
     */
    private boolean isLoggedIn()
    {
        UserDetailInfo detailInfo = WebApplication.getInstance().getUserInfo();
        if(detailInfo==null){
            setSessionFailVisible(true);
            return false;
        }else {
            return true;
        }
    }

    private boolean isSearchAllowed()
    {
        return true;
    }

    String searchText;

    /**
     * Hides the file results and resets the shared search input, but leaves the saved file keyword
     * and position as they are.
     */
    private void hideOnlineFileSearch()
    {
        searchOnlineFileView.setVisibility(GONE);
        searchMergeView.getSearchInputView().reset();
    }

    /**
     * Product counterpart of hideOnlineFileSearch. The saved keyword and position also remain.
     */
    private void hidePriceProductSearch()
    {
        searchPriceProductView.setVisibility(GONE);
        searchMergeView.getSearchInputView().reset();
    }

    /**
     * Forgets the saved file keyword and resets its saved position to (0, 0).
     */
    private void clearOnlineFileCache()
    {
        ActivityUtils.setOnlineFileSearchText(getContext(), "");
        ActivityUtils.setOnlineFilePosition(getContext(), 0, 0);
    }

    private void clearPriceProductCache()
    {
        ActivityUtils.setPriceProductSearchText(getContext(), "");
        ActivityUtils.setPriceProductPosition(getContext(), 0, 0);
    }


    /**
     * Drops any pending recover action. Every tab switch and every openFile call runs this, so a
     * recover only survives until the user moves on.
     */
    public void resetRecoverState()
    {
        System.out.println("recoverUI resetRecoverPreference");
        ActivityUtils.setRecoverType(getContext(),-1);
        ActivityUtils.setRecoverFileInfo(getContext(), (FileInfo)null);
        recoverView.setVisibility(GONE);
    }

    /**
     * A null shop just closes the switch panel. Otherwise a centered loading popup names the shop
     * in quotes, and the login switch is requested with the shop and user ids turned into strings.
     */
    public void switchShop(CenterShopInfo shopInfo)
    {
        if(shopInfo == null){
            switchShopView.hide();
        }else {
            String code = shopInfo.getCode();
            //弹出切换提示框
            String shopName = "\"" + shopInfo.getName() + "\"";
            final PopupWindow switchAccountPopup = LoadingDialogFactory.createLoadingPopup(getContext(), getContext().getResources().getString(R.string.switch_account) + shopName);
            switchAccountPopup.showAtLocation(getRootView(), Gravity.CENTER,0, 0);

            SelLoginActivity.switchLogin(getContext(), shopInfo.getShopId() + "", shopInfo.getUserId() + "", code, true, new SelLoginActivity.SwitchLoginListener.SwitchLoginCallback()
            {
                @Override
                public void onFailure()
                {
                    dismissSwitchPopup(switchAccountPopup);
                }

                @Override
                public void onSuccess(BaseEntry<UserDetailInfo> result)
                {
                    // On success the popup closes and the cached data and preferences are cleared.
                    // The new user info must be set before updateTabsByMerchant, which reads it
                    // and picks the tabs from its merchant type.
                    dismissSwitchPopup(switchAccountPopup);
                    DataCache.getInstance().clear();
                    WebApplication.getInstance().setUserInfo(result.getData());
                    ActivityUtils.clearUserPreferences(getContext());

                    setSwitchInputViewAndKeyDoneViewVisibility(VISIBLE);
                    hidePriceProductSearch(); //隐藏商品搜索页面
                    setShopImageDefault();
                    updateTabsByMerchant();
                    // updateTabsByMerchant has already selected the material tab through
                    // selectTab(0). The click therefore passes its isSelected check and reloads
                    // the material page, and the folder is then reset to the root.
                    materialView.performClick();
                    materialPage.setCurrentFolderInfo(null);
                    categoryWithProductView.hidePriceProduct();

                }
            });
        }

    }

    /**
     * Both switch outcomes close the loading popup and the shop panel.
     */
    private void dismissSwitchPopup(PopupWindow window){
        window.dismiss();
        switchShopView.hide();
    }

    /**
     * A new popup is built on every call and kept in the field, so setSessionFailVisible can
     * dismiss the latest one. The sheet item is set after the popup is shown.
     */
    public void showRecordFilePopup()
    {
        recordFilePopup = new RecordFilePopup(getContext(), searchMergeView.getRecordFileInfo());
        recordFilePopup.showAtLocation(getRootView(), Gravity.CENTER,0, 0);
        recordFilePopup.setSheetItemInfo(searchMergeView.getRecordSheetItemInfo());
    }

    /**
     * Like showRecordFilePopup, only the latest popup is kept for dismissal on session failure.
     */
    public void showItemPopup()
    {
        itemPopup = new ItemPopup(getContext());
        itemPopup.showAtLocation(getRootView(), Gravity.CENTER,0, 0);

    }

    /**
     * fileInfo must not be null. File type 0 is opened as a folder in the material page. Any other
     * type shows an options popup, where choosing the file saves recover type 1 and the file, so
     * the recover button can reopen it later; this happens only once an InputService is set.
     */
    public void openFile(final FileInfo fileInfo)
    {
        resetRecoverState();
        if (fileInfo.getFileType() == 0)
        {
            materialPage.setCurrentFolderInfo(fileInfo);
        } else
        {
            FileOptionPopup fileOptionPopup = new FileOptionPopup(getContext(), fileInfo);
            fileOptionPopup.setListener(new FileOptionPopup.FileOptionListener() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onSelectFile() {
                    if (inputService != null) {
                        DialogHelper.prepare();
                        ActivityUtils.setRecoverType(getContext(),1);
                        ActivityUtils.setRecoverFileInfo(getContext(),fileInfo);
                    }
                }
            });
            fileOptionPopup.setAnchorView(getRootView());
            fileOptionPopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Undoes the search-mode changes made by the search click: it hides the float tools, detaches
     * the keyboard listener, clears the return-as-search flag, and shows the switch and done
     * buttons, the number keyboard and the shop menu.
     */
    private void resetKeyboardState()
    {
        customKeyboardFloatLayout.setVisibility(INVISIBLE);
        customKeyboardView.setInputActionListener(null);

        customKeyboardView.setReturnReplaceSearch(false);
        setSwitchInputViewAndKeyDoneViewVisibility(VISIBLE); //切换输入法、完成按钮
        simpleNumKeyBoardView.setVisibility(VISIBLE); //切换数字键盘视图显示
        shopMenuLayout.setVisibility(VISIBLE); //商家菜单显示
    }

    /**
     * Clears the visible query and hides the search bar and both result views. Saved keywords and
     * positions in preferences are left alone.
     */
    private void clearSearchInput()
    {
        searchMergeView.getSearchInputView().setText("");
        searchMergeView.setVisibility(GONE);
        searchPriceProductView.setVisibility(GONE);
        searchOnlineFileView.setVisibility(GONE);
    }

    private void setContentLayoutHeight(int height)
    {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = height;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Also clears the keyboard toggle, so switching tabs always leaves the float tools mode.
     */
    private void deselectAllTabs()
    {
        keyboardView.setSelected(false);
        materialView.setSelected(false);
        gatherView.setSelected(false);
        quickReplyIconView.setSelected(false);
        priceProductView.setSelected(false);
    }

    /**
     * One service is shared with every child that sends text or switches input methods. Until this
     * runs, the key-done and switch-input handlers have no service to use.
     */
    public void setInputService(InputService inputService)
    {
        this.inputService = inputService;
        customKeyboardView.setInputService(inputService);
        introductSearchView.setInputService(inputService);
        categoryWithProductView.setInputService(inputService);
        searchPriceProductView.setInputService(inputService);
        searchOnlineFileView.setInputService(inputService);
        openKeyboardCloudView.setInputService(inputService);
        simpleNumKeyBoardView.setInputService(inputService);
    }

    /**
     * Reads a stored visibility value instead of the boolean flag the constructor uses, and
     * applies it the same way.
     */
    public void refreshFloatDeleteVisibility(){
        setFloatDeleteVisibility(ActivityUtils.getFloatDeleteVisibility(getContext()));
    }

    public void setFloatDeleteVisibility(int visibility){
        categoryWithProductView.setPriceProductFloatDeleteVisibility(visibility);
        searchPriceProductView.setFloatDeleteViewVisibility(visibility);
        searchOnlineFileView.setFloatDeleteViewVisibility(visibility);
    }

    public void setPriceTypeViewIsRecordSelItem(Boolean priceTypeViewIsRecordSelItem){
        priceTypePopup.setRecordSelItem(priceTypeViewIsRecordSelItem);
    }

    /**
     * The info is updated on every call, but the popup is shown only if it is not already showing,
     * so a repeated call refreshes the content without a second showAtLocation.
     */
    public void showPriceTypePopup(PriceTypeInfo priceTypeInfo)
    {
        priceTypePopup.setPriceTypeInfo(priceTypeInfo);
        if (!priceTypePopup.isShowing())
        {
            priceTypePopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        System.out.println("keyboardView parent login h:" + contentLayout.getHeight());
    }

    /**
     * Empty text is ignored. Otherwise the selected tab decides the target, and the other search's
     * saved cache is cleared. For example, "cable" with the product tab clears the file cache and
     * searches products.
     */
    public void onSearchTextChanged(String text)
    {
        if (!TextUtils.isEmpty(text) && !searchMergeView.isFileTabSelected())
        {
            clearOnlineFileCache(); //清空网盘文件缓存
            searchPriceProduct(text);
        } else if (!TextUtils.isEmpty(text) && searchMergeView.isFileTabSelected())
        {
            clearPriceProductCache(); //清空商品图搜缓存
            searchOnlineFile(text);
        }
    }

    /**
     * Empty text is ignored. The file tab is forced, the first row and column are unlocked, and
     * only the file results are shown, with the shop menu hidden.
     */
    public void searchOnlineFile(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            searchMergeView.setOnlineFileTab();

            searchOnlineFileView.applyKeyword(text);
            searchOnlineFileView.setLockFirstRow(false);
            searchOnlineFileView.setLockFirstColumn(false);
            searchPriceProductView.setVisibility(GONE);
            searchOnlineFileView.setVisibility(VISIBLE);
            shopMenuLayout.setVisibility(GONE);
        }
    }

    /**
     * Empty text is ignored. The product search uses the category saved in preferences, and only
     * the product results are shown, with the shop menu hidden.
     */
    public void searchPriceProduct(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            searchMergeView.setPriceProductTab();
            CategoryInfo categoryInfo = ActivityUtils.getSelectedCategory(getContext());
            searchPriceProductView.searchProducts(text, categoryInfo, null);
            searchOnlineFileView.setVisibility(GONE);
            searchPriceProductView.setVisibility(VISIBLE);
            shopMenuLayout.setVisibility(GONE);
        }
    }

    /**
     * The saved category scroll position is reset to (0, 0) before the category is shown, so it
     * opens at the top.
     */
    public void showCategory(CategoryInfo categoryInfo)
    {
        ActivityUtils.setCategoryPosition(getContext(),0, 0);
        categoryWithProductView.showCategory(categoryInfo);

    }

    /**
     * The cleanup runs only when the overlay goes from GONE to visible. For example, the first
     * failed login check clears preferences, the shop panel, the keyboard state, the folder and
     * the open popups; a second check, with the overlay already VISIBLE, only sets the visibility
     * again.
     */
    public void setSessionFailVisible(Boolean isVisible)
    {
        if (isVisible && sessionFailDialogView.getVisibility() == GONE)
        {
            ActivityUtils.clearUserPreferences(getContext());
            switchShopView.hide();
            resetKeyboardState();
            materialPage.setCurrentFolderInfo(null);
            searchMergeView.setVisibility(GONE);
            if(recordFilePopup!=null){
                recordFilePopup.dismiss();
            }
            if(itemPopup!=null){
                itemPopup.dismiss();
            }
        }
        sessionFailDialogView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void onPriceTypeSelected(PriceTypeInfo info)
    {
        if (info != null)
        {
            // On page 1 the category list is refreshed unless the product search is showing; else
            // the price type goes to the product search view. A null info is ignored.
            if (pagerView.getViewPager().getCurrentItem() == 1 && searchPriceProductView.getVisibility() != VISIBLE)
            {
                categoryWithProductView.refreshCategory();
            } else
            {
                searchPriceProductView.setPriceType(info);
            }
        }
    }

    public void refreshMaterial()
    {
        materialPage.refresh();
    }

    /**
     * closeView forwards taps to onCancel on the listener set through setInputViewActionListener.
     */
    public interface InputViewActionListener
    {
        public void onTextInput(String text);

        public void onCancel();
    }

    public void setInputViewActionListener(InputViewActionListener listener)
    {
        actionListener = listener;
    }

    private InputViewActionListener actionListener;

    private InputService inputService;

    private boolean inputEnabled = false;

    /**
     * 是否直接打开文件搜索
     */
    Boolean searchOnline = false;

    public void setSearchOnlineFile(Boolean searchOnline)
    {
        this.searchOnline = searchOnline;
    }

    /**
     * The file tab is set before the search entry click, so search opens already on the file tab.
     */
    public void showOnlineFileSearch()
    {
        searchMergeView.setOnlineFileTab();
        introductSearchView.performSearchClick();
    }

    /**
     * These two controls are always shown or hidden together; every visibility change for them
     * goes through here.
     */
    public void setSwitchInputViewAndKeyDoneViewVisibility(int visibility)
    {
        switchInputView.setVisibility(visibility);
        keyDoneView.setVisibility(visibility);
    }

    public IntroductSearchView getIntroductSearchView()
    {
        return introductSearchView;
    }

    public SearchMergeView getSearchMergeView()
    {
        return searchMergeView;
    }

    public View getSwitchInputView()
    {
        return switchInputView;
    }

    public void setInputEnabled(boolean inputEnabled)
    {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Checks for a newer app version in the background and shows the user-center red dot the first
     * time each newer version is seen.
     */
    private class CheckVersionTask extends LoadingTask<Void, BaseEntry<AppVersion>> {

        public CheckVersionTask(Context context, int loadingResid, int messageResId)
        {
            super(context, loadingResid, messageResId, false);
        }

        @Override
        public BaseEntry<AppVersion> doInBackground(Void... params)
        {
            ApiInitializerImpl apiInitializer = new ApiInitializerImpl();
            VersionApi api = new VersionApiImpl();
            try
            {
                // The installed version name is kept in a field so onSuccess can compare against
                // it. Any exception makes the result null.
                currentVersion = CommonUtils.getPackageInfo(context).versionName;
                return api.checkVersion(currentVersion);
            } catch (ExError e)
            {
                e.printStackTrace();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        String currentVersion;
        AppVersion latestVersion;

        @Override
        public void onSuccess(final BaseEntry<AppVersion> appVersionBaseEntry)
        {
            // Status "1" is handled as success; any other status shows the server's message as a
            // toast.
            if (appVersionBaseEntry.getStatus().equals("1"))
            {
                latestVersion = appVersionBaseEntry.getData();
                // Versions are compared numerically part by part. For example, "2.10" is newer
                // than "2.9".
                if (latestVersion != null && AboutActivity.compareVersions(latestVersion.getVersion(), currentVersion) > 0)
                {
                    // The last notified version is saved, so the dot shows once per new version.
                    // For example, with 1.2 installed and 1.3 available, a stored value other than
                    // "1.3" saves "1.3" and shows the dot; the next check finds "1.3" stored and
                    // does nothing.
                    String updateIgnore = ActivityUtils.getNotifiedVersion(context);
                    if (!updateIgnore.equals(latestVersion.getVersion()))
                    {
                        ActivityUtils.setNotifiedVersion(context, latestVersion.getVersion());

                        userCenterRedDot.setVisibility(VISIBLE);
                    }
                }


            } else
            {
                MessageUtil.showShortToast(context, appVersionBaseEntry.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<AppVersion> baseEntry)
        {
            super.onPostExecute(baseEntry);
        }
    }

    private View userCenterRedDot;

    private QuQuSimpleNumKeyBoardView simpleNumKeyBoardView;

    private View shopMenuLayout;

    private SwitchShopView switchShopView;

    private PriceProductClickGifDialogView priceProductClickGifDialogView;
    private PriceProductLongClickGifDialogView priceProductLongClickGifDialogView;

    private View floatSwitchView;

    private OnlineFileFloatDialogView onlineFileFloatView;

    private View helpIconView;

    private View recoverView;

    private RecordFilePopup recordFilePopup;
    private ItemPopup itemPopup;

    private void setShopImageDefault()
    {
        shopImageView.setImageResource(R.drawable.default_logo);
    }

    /**
     * User info must not be null here. Merchant type 2 shows the price product tab; any other type
     * hides it and shows the material tab. The method always ends on page 0.
     */
    private void updateTabsByMerchant()
    {
        UserDetailInfo info = WebApplication.getInstance().getUserInfo();
        if (info.getMerchantType() != 2)
        {
            priceProductView.setVisibility(GONE);
            materialView.setVisibility(VISIBLE);
        } else if(info.getMerchantType() == 2)
        {
            priceProductView.setVisibility(VISIBLE);
        }
        selectTab(0);
    }

    /**
     * With no user, the avatar switches to the logged-out image, and the session overlay stays
     * hidden on page 0 but shows on any other page. With a user, the overlay is hidden, the tabs
     * and recover button are rebuilt, the material page loads, any pending file search opens, and
     * a version check starts.
     */
    public void onShopChanged(String searchText)
    {
        this.searchText = searchText;
        UserDetailInfo detailInfo = WebApplication.getInstance().getUserInfo();
        if (detailInfo == null)
        {

            System.out.println("detailInfo==null");
            shopImageView.setImageResource(R.drawable.inputview_unlogin_avater);
            if (pagerView.getViewPager().getCurrentItem() == 0)
            {
                setSessionFailVisible(false);
            } else
            {
                setSessionFailVisible(true);
            }
        } else
        {
            setSessionFailVisible(false);
            setShopImageDefault();
            updateTabsByMerchant();
            updateRecoverView();
            materialPage.refreshOrLoadMore();
            if (searchOnline)
            {
                showOnlineFileSearch();
                searchOnline = false;
            }

            // Each call creates a new cached thread pool to run this single task.
            new CheckVersionTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

}
