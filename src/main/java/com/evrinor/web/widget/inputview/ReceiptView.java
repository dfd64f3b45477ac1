/*
 * Shows two switchable payment lists, receipt codes and bank cards, with a shimmer placeholder, a
 * settings entry and an add button. selectMenu is the only place the active tab changes: it
 * recolors both tab buttons, shows one list and hides the other, and saves the index through
 * ActivityUtils. refresh() reads that saved index back, so the panel reopens on the last tab and
 * reloads that tab's list. A tab click loads its list only when the list is still empty. The add
 * button checks currentTab to choose between the photo popup and the quick reply editor.
 */
package com.evrinor.web.widget.inputview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.onlinefile.KeyboardCloudActivity;
import com.evrinor.web.activity.quickreply.EditQuickReplyInfoActivity;
import com.evrinor.web.widget.inputview.recyclerview.RecyclerReceiptCodeView;
import com.evrinor.web.widget.PhotoSelectPopup;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewQuickReplyBankCardListView;

import java.util.ArrayList;

public class ReceiptView  extends LinearLayout {

    private View mainLayout;
    private ViewFlipper viewFlipper;
    private RoundTextView menuReceiptImageView;
    private RoundTextView menuBankcardView;//银行卡
    private ShimmerFrameLayout shimmerView;//shimmer加载动画

    private RecyclerReceiptCodeView receiptCodeView;//收款码列表
    private InputViewQuickReplyBankCardListView bankCardListView;//银行卡列表
    private InputView.InputViewActionListener inputViewActionListener;//事件监听

    /**
     * Written only by selectMenu. Read by the add button and by refresh, so it always matches the
     * visible list.
     */
    private int currentTab = 0;//=0 收款码 =1 银行卡

    private View settingView;//进入设置
    private View addView;//新增

    /**
     * Assigned at the end of the constructor. The add button reads it only when clicked, after
     * construction has finished.
     */
    private PhotoSelectPopup popWindow;


    public ReceiptView(Context context){
        super(context);
        inflate(context, R.layout.inputview_receiptview, this);

        mainLayout = findViewById(R.id.mainLayout);
        viewFlipper = findViewById(R.id.viewFlipper);
        menuReceiptImageView = findViewById(R.id.menuReceiptImageView);
        menuBankcardView = findViewById(R.id.menuBankcardView);
        shimmerView = findViewById(R.id.shimmer_view_container);
        receiptCodeView = findViewById(R.id.recyclerReceiptCodeView);
        bankCardListView = findViewById(R.id.bankcardListView);
        settingView = findViewById(R.id.settingView);
        addView = findViewById(R.id.addView);


        // Sets a 1500 ms linear sweep that restarts each cycle and starts on its own. No later
        // code stops it.
        shimmerView.setDuration(1500);
        shimmerView.setRepeatMode(ValueAnimator.RESTART);
        shimmerView.setDropoff(0.6f);
        shimmerView.setBaseAlpha(0.4f);
        shimmerView.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerView.setAutoStart(true);

        // Must run before the layout listener below calls dip2px.
        DensityUtil.init(getContext());

        //首次布局后按主布局高度设置收款码列表的容器高度
        mainLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                System.out.println("mainLayout height:"+mainLayout.getHeight());
                // The listener removes itself on its first call, so the container height is set
                // once from the first measured height and later relayouts do not change it.
                mainLayout.removeOnLayoutChangeListener(this);
                // The container gets the main height minus dip2px(60f). For example, if dip2px
                // returns 120, an 800 px layout gives a 680 px container.
                receiptCodeView.setContainerHeight(mainLayout.getHeight()-DensityUtil.dip2px(60f));
            }
        });

        menuReceiptImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(menuReceiptImageView);
                // Reloads only an empty list, so switching back to a tab keeps the rows it already
                // loaded.
                if(receiptCodeView.getDataSize()==0){
                    receiptCodeView.reload();
                }
            }
        });

        menuBankcardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(menuBankcardView);

                if(bankCardListView.getDataSize()==0){
                    bankCardListView.loadData();
                }
            }
        });

        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores main tab 1 and sub tab 0 on the application singleton before either
                // screen is launched.
                WebApplication.getInstance().setMainTabIndex(1);
                WebApplication.getInstance().setSubTabIndex(0);

                // Merchant type 1 opens MainTabActivity; every other type opens
                // KeyboardCloudActivity.
                if(WebApplication.getInstance().getUserInfo().getMerchantType()==1){

                    MainTabActivity.start(getContext(),false,true);
                }else{
                    KeyboardCloudActivity.launchWithFlags(getContext(),true) ;
                }
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab==0) {
                    // Shows the popup centered over the whole window.
                    popWindow.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
                }
                else{

                    // A new reply of scene 1 (bank account) in a new task; the bank card tab opens
                    // the quick reply editor in place of the image picker.
                    EditQuickReplyInfoActivity.start(getContext(),null, 1, true) ;
                }
            }
        });

        ArrayList tipList=new ArrayList<>();
        tipList.add("从相册选择");
        tipList.add("拍照");
        popWindow = new PhotoSelectPopup(context);
    }

    /**
     * First paints both tabs in the unselected colors, then repaints only the chosen one. This
     * keeps exactly one tab highlighted whichever tab was active before.
     */
    private void selectMenu(RoundTextView menuView){
        menuReceiptImageView.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.line_color));
        menuReceiptImageView.setTextColor( getContext().getResources().getColor(R.color.txt_gray)) ;

        menuBankcardView.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.line_color));
        menuBankcardView.setTextColor( getContext().getResources().getColor(R.color.txt_gray)) ;

        // Compares by id, so any view whose id differs from the receipt tab's id is treated as the
        // bank card tab.
        if(menuView.getId()==menuReceiptImageView.getId()) {
            currentTab=0;
            receiptCodeView.setVisibility(VISIBLE);
            bankCardListView.setVisibility(GONE);
        }else{
            currentTab=1;
            receiptCodeView.setVisibility(GONE);
            bankCardListView.setVisibility(VISIBLE);
        }

        // Saves the index so that refresh, and later instances of this view, can restore the same
        // tab.
        ActivityUtils.setReceiptTabIndex(getContext(),currentTab);

        menuView.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.txt_gray));
        menuView.setTextColor( getContext().getResources().getColor(R.color.white)) ;
    }

    public void setInputViewActionListener(InputView.InputViewActionListener viewActionListener){
        this.inputViewActionListener=viewActionListener;
    }

    /**
     * Saved values other than 0 and 1 leave the current selection as it is. Unlike a tab click,
     * this always reloads the active list, even when it already has data.
     */
    public void refresh(){
        int selectTabIndex = ActivityUtils.getReceiptTabIndex(getContext());
        if(selectTabIndex == 0){
            selectMenu(menuReceiptImageView);
        }else if(selectTabIndex == 1){
            selectMenu(menuBankcardView);
        }

        if(currentTab==0) {
            receiptCodeView.reload();
        }else if(currentTab==1){
            bankCardListView.loadData();
        }

    }

}
