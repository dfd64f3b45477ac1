/*
 * A panel with two lists inside a NestedScrollView, under a pull-to-refresh frame. One is a
 * RecyclerReceiptCodeView of receipt-code images and the other is a QuickReplyRecyclerView of bank
 * entries. refreshReceipt reloads both, and only the bank list's listener closes the pull header.
 * The buttons open the sort screens with each list's current items, or the add-bank-info screen
 * for SCENE_RECEIPT, or the photo popup. The popup's choice goes through handlerImageType, which
 * checks the camera and storage permissions before it opens the camera or the image selector for
 * the stored fragment.
 */
package com.evrinor.web.widget.quickreply;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.talrolor.common.adapter.quickreply.ReceiptCodeAdapter;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.web.activity.quickreply.EditQuickReplyInfoActivity;
import com.evrinor.web.activity.quickreply.QuickReplyImageDetailActivity;
import com.evrinor.web.activity.quickreply.SortQuickReplyActivity;
import com.evrinor.web.activity.quickreply.SortQuickReplyImageActivity;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.util.CameraHelper;
import com.evrinor.web.widget.PhotoSelectPopup;
import com.evrinor.web.widget.inputview.recyclerview.RecyclerReceiptCodeView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QuickReplyReceiptView extends LinearLayout {


    /**
     * This helper is created at the end of the constructor. getCameraUtil returns the same
     * instance that openCamera is called on.
     */
    private CameraHelper cameraUtil;
    private RecyclerReceiptCodeView receiptCodeView;
    private PhotoSelectPopup imagePopup;
    private View sortBankInfoView;
    private View sortImageInfoView;
    private View addImageInfoView;
    private View addBankInfoView;
    private QuickReplyRecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private NestedScrollView scrollView;


    /**
     * This fragment is passed to openCamera and MultiImageSelectorActivity.start. It stays null
     * until setFragment is called.
     */
    private Fragment fragment;

    public QuickReplyReceiptView(final Context context) {
        super(context);
        inflate(context, R.layout.widget_quickreplyreceiptview, this);

        receiptCodeView = (RecyclerReceiptCodeView) findViewById(R.id.recyclerReceiptCodeView);
        recyclerView = (QuickReplyRecyclerView) findViewById(R.id.bankcardView);

        sortBankInfoView = findViewById(R.id.sortBankInfoView);
        sortImageInfoView = findViewById(R.id.sortImageInfoView);
        addImageInfoView = findViewById(R.id.addImageInfoView);
        addBankInfoView = findViewById(R.id.addBankInfoView);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrLoadMoreHandler() {
            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load-more never starts here; only pull-down refresh is used.
                return false;
            }

            @Override
            public void onLoadMore(PtrFrameLayout ptrFrameLayout) {

            }

            // The pull-down check uses the outer NestedScrollView, since both lists sit inside it.
            @Override
            public boolean checkCanRefresh(final PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, footer);
            }

            // Pulling down reloads the receipt codes and the bank card list together.
            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                refreshReceipt();
            }
        });
        // Only the bank list reports back. The header closes when that load ends, on success or
        // failure, and the receipt-code reload is not watched here.
        recyclerView.setOnListenter(new QuickReplyRecyclerView.OnListener() {
            @Override
            public void onDataLoaded() {
                refreshLayout.refreshComplete();
            }

            @Override
            public void onLoadFailed() {
                refreshLayout.refreshComplete();
            }
        });


        sortBankInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort screen gets the bank list's items as they are at the moment of the
                // click.
                SortQuickReplyActivity.start(context, recyclerView.getDatas());
            }
        });
        sortImageInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SortQuickReplyImageActivity.start(context, receiptCodeView.getDatas());
            }
        });
        addImageInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // imagePopup is assigned further down in this constructor. A click can only arrive
                // after the constructor has finished, so the popup already exists by then.
                imagePopup.show();
            }
        });
        addBankInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditQuickReplyInfoActivity.start(context, QuickReplyInfo.SCENE_RECEIPT);
            }
        });

        //选择图片
        imagePopup = new PhotoSelectPopup(context);
        // The popup reports its choice as an int type, which handlerImageType turns into camera or
        // gallery.
        imagePopup.setOnSelectListener(new PhotoSelectPopup.OnSelectListener() {
            @Override
            public void onSelected(int type) {
                // The permission check and the request both need an Activity. With any other kind
                // of context the choice is ignored.
                if (context instanceof Activity) {
                    handlerImageType((Activity) context, type);
                }
            }
        });
        // Tapping a receipt code opens the detail screen for that item.
        receiptCodeView.setOnSelectListner(new ReceiptCodeAdapter.OnSelectListener() {
            @Override
            public void onSelect(QuickReplyInfo selectItem) {
                //点击
                QuickReplyImageDetailActivity.start(getContext(), selectItem);
            }
        });

        cameraUtil = new CameraHelper();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    /**
     * The request code 1 in this annotation is the same as the one passed to requestPermissions
     * below.
     */
    @AfterPermissionGranted(1)
    @JavascriptInterface
    public void handlerImageType(Activity activity, int type) {
        // All three permissions must be held. If any one is missing, the user is asked for all
        // three with the camera and storage rationale, and nothing opens on this call.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Type 1 opens the camera and type 2 opens the image selector. Any other value does
            // nothing, even when the permissions are held.
            if (type == 1) {
                cameraUtil.openCamera(activity, fragment, 33);
            } else if (type == 2) {
                MultiImageSelectorActivity.start(activity, fragment, 1, 31);
            }
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera_storage), 1, perms);
        }
    }


    public void refreshReceipt() {
        // The receipt-code container is set to 180 dp, converted to pixels, before its reload.
        receiptCodeView.setContainerHeight(DensityUtil.dip2px(180.0f));
        receiptCodeView.reload();
        // Scene 1 and type 1 are stored in the bank list for its fetchData. That list's listener
        // then closes the pull header.
        recyclerView.loadPage(1, 1);
    }

    public CameraHelper getCameraUtil() {
        return cameraUtil;
    }
}
