/*
 * Shows a keyboard-cloud file area whose ViewFlipper switches between an introduction page (child
 * 1) and the online-file pager (child 2). The page is chosen by a permission request made on each
 * resume. Users check files to share, move or delete them, or use the add popup to create folders
 * and upload camera or gallery images into the current folder. Outside requests arrive as an
 * action code and folder guid held in WebApplication, and consumePendingFlag clears both once a
 * task is built. Network calls run in LoadingTask subclasses, and EventBus events refresh the list
 * while the fragment is registered between createView and onDestroy.
 */
package com.evrinor.web.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.EditBaseDialogFragment;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.fileplayer.VideoPlayerActivity;
import com.evrinor.web.activity.keyboardcloud.IntroductionActivity;
import com.evrinor.web.activity.onlinefile.MoveOnlineFileToFolderActivity;
import com.evrinor.web.activity.onlinefile.SearchCheckMergeOnlineFileActivity;
import com.evrinor.web.activity.onlinefile.UpdateTxtActivity;
import com.evrinor.web.activity.user.SwitchShopAccountActivity;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.util.CameraHelper;
import com.evrinor.web.util.CloudStateChecker;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.AddFolderTask;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.material.LocalFileExtraInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.event.onlinefile.MoveOnlineFileSuccessEvent;
import com.evrinor.web.model.event.onlinefile.RefreshOnlineFileListEvent;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.PhotoSelectPopup;
import com.evrinor.web.widget.inputview.viewpager.InputViewPager;
import com.evrinor.web.widget.keyboardcloud.KeyboardCloudIntroductionSwitchOpLabelWidget;
import com.evrinor.web.widget.onlinefile.OnlineFilesWithSearchView;
import com.evrinor.web.widget.popwindow.AddFilePopupWindow;
import com.evrinor.web.widget.quickreply.QuickReplyMsgView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TabKeyboardCloudFragment extends BaseFragment implements SocketClient.ConnectionListener {

    /**
     * addKbLayout is shown while the keyboard is not enabled. onlineFileCheckMenuLayout (move,
     * delete, share) and addMenuView swap visibility as files become checked or unchecked.
     */
    private View topLayout,searchLayout,addKbLayout,shopInfoLayout,onlineFileCheckMenuLayout,addMenuView;
    private RoundedImageView avatarView;
    private TextView nameView;

    private InputViewPager pagerView;
    private ViewFlipper viewFlipper;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private KeyboardCloudIntroductionSwitchOpLabelWidget introSwitchLabelWidget;
    /**
     * Pages handed to pagerView; initViews adds only onlineFilesView, so pager item 0 is the
     * online-file list.
     */
    private ArrayList<View> pageViews;

    private OnlineFilesWithSearchView onlineFilesView;
    private QuickReplyMsgView quickReplyView;

    private AddFilePopupWindow popWindow;
    /**
     * Status bar color resource captured before the add popup opens on a MainTabActivity host, and
     * restored when the popup is dismissed.
     */
    private int savedStatusBarState;
    private CameraHelper cameraHelper;
    private String cameraImagePath;
    private PhotoSelectPopup photoSelectPopup;
    /**
     * Last choice from the add popup, kept so a permission result can replay it: 0 new folder, 1
     * camera, 2 gallery, 3 UpdateTxtActivity, 4 video player, as dispatched in
     * handlePendingAction. It starts at 0 and is not reset after handling.
     */
    private int pendingAction;
    private View moveView, delView, shareView, useView;
    /**
     * Snapshot of the checked files, rebuilt from the selection map each time that map is
     * non-empty; the share, move and delete handlers and DeleteFilesTask all read it.
     */
    private ArrayList<FileInfo> selectedFiles;
    /**
     * Kept in a field so the confirm callback can dismiss the dialog after starting folder
     * creation.
     */
    EditBaseDialogFragment createFolderDialog;

    /**
     * Default factory; the top bar and introduction label are shown.
     */
    public static TabKeyboardCloudFragment newInstance() {
        return newInstance(true);
    }

    /**
     * The flag travels in the arguments under "extra_showtoplayout" and is read in initViews.
     * False hides the top bar and the introduction label widget and skips loading the shop avatar
     * and name.
     */
    public static TabKeyboardCloudFragment newInstance(Boolean showTopLayout) {
        TabKeyboardCloudFragment fragment = new TabKeyboardCloudFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_showtoplayout", showTopLayout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDataReceived(DataInfo dataInfo) {

    }

    @Override
    public void applyStatusBarForSdk() {

    }

    /**
     * Runs on the main thread for every RefreshOnlineFileListEvent posted while this fragment is
     * registered, and reloads the file list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(RefreshOnlineFileListEvent event){
        onlineFilesView.refresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);

        // Clears any outside action code so a later screen does not replay a request that was
        // aimed at this one.
        WebApplication.getInstance().setExternalAction(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        //根据当前程序的后台状态决定显示什么界面

        if(!CloudStateChecker.isKeyboardEnabled(getActivity())) {
            addKbLayout.setVisibility(View.VISIBLE);
        }else{
            addKbLayout.setVisibility(View.GONE);
        }
        // Child 2 means the module was already shown as enabled, so only the visible page is
        // refreshed. On child 0 or 1 the permission is fetched again and LoadPermissionTask picks
        // the page.
        if(viewFlipper.getDisplayedChild() == 2) {
            refreshCurrentPage();
        }else {
            // Each resume builds a new cached thread pool to run the task.
            new LoadPermissionTask(getContext(), R.string.load_default_msg,R.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    private void refreshCurrentPage() {
        // Page 0 is the online-file list. It is not reloaded while the check menu is visible, that
        // is, while files are checked.
        if(pagerView.getViewPager().getCurrentItem() == 0) {
            if(onlineFileCheckMenuLayout.getVisibility() != View.VISIBLE) {
                onlineFilesView.refresh();
            }
        }

        if(pagerView.getViewPager().getCurrentItem() == 1) {
            quickReplyView.refresh();
        }
    }

    /**
     * Dispatches the outside action code held in WebApplication: 1 and 3 open the camera, 2 and 4
     * open the gallery picker, 6 opens the new-folder dialog, and any other value, including 0,
     * does nothing. The code is left in place here. consumePendingFlag clears it once a folder or
     * upload task is built, and passes true to that task.
     */
    private void handleUserTypeAction() {
        if(WebApplication.getInstance().getExternalAction() == 1) {
            handlerImageType(1);
        }

        if(WebApplication.getInstance().getExternalAction() == 2) {
            handlerImageType(2);
        }

        if(WebApplication.getInstance().getExternalAction() == 3) {
            handlerImageType(1);
        }

        if(WebApplication.getInstance().getExternalAction() == 4) {
            handlerImageType(2);
        }

        //新建文件文件夹
        if(WebApplication.getInstance().getExternalAction() == 6) {
            showCreateFolderDialog();
        }
    }

    /**
     * Opens a name dialog for a new folder. A confirmed non-empty name becomes a FileInfo of type
     * 0, the folder type the share handler refuses. It is created under the current folder guid
     * for the logged-in shop, and the list reloads afterwards. An empty name only shows a toast
     * and leaves the dialog open.
     */
    private void showCreateFolderDialog() {
        createFolderDialog = EditBaseDialogFragment.newInstance("新建文件夹", "");
        createFolderDialog.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
            @Override
            public void onConfirm(String content) {
                System.out.println("onSave :" + content);
                if(TextUtils.isEmpty(content)) {
                    MessageUtil.showShortToast(getContext(), "文件夹名不能为空");
                }else{
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileType(0);
                    fileInfo.setName(content);
                    ArrayList<FileInfo> newFills = new ArrayList<>();
                    newFills.add(fileInfo);
                    // Read before consumePendingFlag runs in the next line, because consuming
                    // clears the outside folder guid. In the reverse order, an outside request
                    // would create the folder under the browsed folder instead.
                    String currentParentId = getCurrentFolderGuid();
                    AddFolderTask addFolderTask = new AddFolderTask(getContext(), WebApplication.getInstance().getUserInfo().getShopId() +"", currentParentId,consumePendingFlag());
                    addFolderTask.setCallback(new AddFolderTask.AddFolderCallback() {
                        @Override
                        public void onFinished() {
                            onlineFilesView.refresh();
                        }
                    });
                    addFolderTask.createFolders(newFills);
                    // By this point the outside flag is consumed, so a later onDismiss call finds
                    // it false and does not finish the host activity.
                    createFolderDialog.dismiss();
                }
            }

            @Override
            public void onDismiss() {
                // The host activity is finished only when the dialog closes while an outside
                // request is still pending, for example when it is dismissed without a valid name.
                // The call also clears that request.
                if(consumePendingFlag()) {
                    getActivity().finish();
                }
            }
        });
        createFolderDialog.show(getFragmentManager());
    }

    /**
     * Runs the add-popup choice stored in pendingAction: 0 opens the new-folder dialog; 1 and 2 go
     * to handlerImageType, which uses the same codes; 3 starts UpdateTxtActivity with the browsed
     * folder guid or null; 4 launches the video player. Other values do nothing.
     */
    private void handlePendingAction() {
        if(pendingAction == 0) {
            showCreateFolderDialog();
        }
        if(pendingAction == 1 || pendingAction == 2) {
            handlerImageType(pendingAction);
        }
        if(pendingAction == 3) {
            FileInfo currentFolder = onlineFilesView.getCurrentFolderInfo();
            UpdateTxtActivity.startWithDownload(getActivity(), null, false, currentFolder != null? currentFolder.getGuid() : null);
        }

        if(pendingAction == 4) {
            VideoPlayerActivity.launch(getActivity(), true);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CameraHelper is created here because handlerImageType and onActivityResult both use it
        // for the photo path.
        View contentView = inflater.inflate(R.layout.fragment_tab_keyboardcloud, container, false);
        cameraHelper = new CameraHelper();
        // The isRegistered check keeps a recreated view from registering this fragment twice,
        // which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    protected void initViews(View view) {
        topLayout = view.findViewById(R.id.top_layout);
        addMenuView = view.findViewById(R.id.addMenuView);
        searchLayout = view.findViewById(R.id.searchLayout);
        avatarView = view.findViewById(R.id.avatarView);
        nameView = view.findViewById(R.id.nameView);
        pagerView = view.findViewById(R.id.pagerView);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        addKbLayout = view.findViewById(R.id.addkb_layout);
        shopInfoLayout = view.findViewById(R.id.shopinfo_layout);
        useView = view.findViewById(R.id.useView);
        introSwitchLabelWidget = view.findViewById(R.id.switchLabelView);
        onlineFileCheckMenuLayout = view.findViewById(R.id.onlineFileCheckMenuLayout);
        moveView = view.findViewById(R.id.moveView);
        delView = view.findViewById(R.id.delView);
        shareView = view.findViewById(R.id.shareView);

        // The pager holds a single page and cannot be swiped, so it stays on the online-file list.
        pageViews = new ArrayList<>();
        onlineFilesView = new OnlineFilesWithSearchView(getContext());
        pageViews.add(onlineFilesView);

        pagerView.setNoScroll(true);
        pagerView.setBottomLayoutVisible(false);
        pagerView.setSourceDatas(pageViews,false);

        // Checking files shows the move/delete/share menu in place of the add button, and clearing
        // all checks swaps them back. selectedFiles is replaced only when the map is non-empty.
        onlineFilesView.setOnListenter(new OnlineFilesWithSearchView.SelectionListener() {
            @Override
            public void onSelectionChanged(HashMap<String, FileInfo> selectsMap) {
                if(selectsMap != null && selectsMap.size() > 0) {
                    selectedFiles = new ArrayList<>();
                    selectedFiles.addAll(selectsMap.values());
                }

                onlineFileCheckMenuLayout.setVisibility(selectsMap.size() > 0 ? View.VISIBLE : View.GONE);
                addMenuView.setVisibility(selectsMap.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Starts on page 0 and records that index in WebApplication as the current page.
        pagerView.getViewPager().setCurrentItem(0,false);
        WebApplication.getInstance().setCurrentPage(0);

        shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchShopAccountActivity.start(getActivity());
            }
        });

        // Sharing rules, checked in order. Any folder (type 0) refuses the selection. A mix of
        // types that includes an image (type 4) is refused. More than 9 images is refused, and 2
        // to 9 images go to the image share dialog, which saves them on success. More than one
        // non-image file is refused. Whatever is left, one file or one image, goes to the file
        // share dialog.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedFiles != null && selectedFiles.size() > 0) {
                    Boolean hadFiles = false, hasDiffTypeFiles = false, hasImageFiles = false;
                    int actionType = selectedFiles.get(0).getFileType();
                    // actionType is the first item's type. The loop stops at the first folder,
                    // since one folder refuses the whole set.
                    for(FileInfo selectItem : selectedFiles) {
                        if(selectItem.getFileType() == 0) {
                            //表示选中的中有文件夹
                            hadFiles = true;
                            break;
                        }

                        if(selectItem.getFileType() != actionType) {
                            //表示选中的是不同的类型的
                            hasDiffTypeFiles = true;
                        }

                        if(selectItem.getFileType() == 4) {
                            //表示选中的有图片
                            hasImageFiles = true;
                        }
                    }

                    if(hadFiles) {
                        MessageUtil.showShortToast(getActivity(), "分享暂不支持文件夹，请重新选择");
                        return;
                    }

                    // Types 1 and 2 set hasDiffTypeFiles but not hasImageFiles, so they pass here
                    // and are refused by the single-file rule below. Types 4 and 1, in either
                    // order, set both flags and are refused here.
                    if(hasDiffTypeFiles && hasImageFiles) {
                        MessageUtil.showShortToast(getActivity(), "文件和图片不能同时分享，请重新选择");
                        return;
                    }

                    // A single image skips both branches here and is shared through the file share
                    // dialog below.
                    if(actionType == 4) {
                        if(selectedFiles.size() > 9) {
                            MessageUtil.showShortToast(getActivity(), "图片最多同时分享9张，请重新选择");
                            return;
                        }else if(selectedFiles.size() > 1) {
                            DialogHelper.showImageShareDialog(getActivity(), selectedFiles, new DialogHelper.Callback() {
                                @Override
                                public void onSuccess() {
                                    ImageSaveUtil.saveImages(getActivity(), selectedFiles, false);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                            return;
                        }
                    }

                    if(actionType != 4 && actionType != 0) {
                        if(selectedFiles.size() > 1) {
                            MessageUtil.showShortToast(getActivity(), "文件最多同时分享1个，请重新选择");
                            return;
                        }
                    }


                    // Only a one-item selection reaches this dialog, because every multi-item case
                    // returned above.
                    DialogHelper.showFileShareDialog(getActivity(), false, selectedFiles.get(0), 2, new DialogHelper.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {
                            MessageUtil.showShortToast(getActivity(),"资源发生错误,请联系管理员");
                        }
                    }, false);
                }
            }
        });

        moveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedFiles != null && selectedFiles.size() > 0) {
                    // The move happens in another activity; a MoveOnlineFileSuccessEvent received
                    // later leaves the list's check mode.
                    MoveOnlineFileToFolderActivity.launchForFiles(getContext(), selectedFiles);
                }
            }
        });

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedFiles != null && selectedFiles.size() > 0) {
                    // Deletion runs only after the confirm button; the cancel listener does
                    // nothing.
                    MessageUtil.showMessageDialog(getActivity(),"是否进行删除?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DeleteFilesTask reads selectedFiles when it runs, not a copy taken
                            // at this point.
                            new DeleteFilesTask(getContext(), R.string.load_default_msg,R.string.load_default_failed_msg)
                                    .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchCheckMergeOnlineFileActivity.start(getActivity(),"", false);
            }
        });

        addKbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageSaveUtil.startAddKeyboard(getActivity());


            }
        });

        useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables the keyboard-cloud module for the logged-in shop; on status "1",
                // ShopIdTask shows the file area.
                ShopIdTask shopIdTask = new ShopIdTask(getActivity(),R.string.load_default_msg,R.string.load_default_failed_msg);
                shopIdTask.executeOnExecutor(Executors.newCachedThreadPool(), WebApplication.getInstance().getUserInfo().getShopId() + "");
            }
        });

        addMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status bar color is saved only on this path, so the dismiss listener
                // restores the value captured when the popup last opened.
                if(!popWindow.isShowing()) {
                    //把状态栏的颜色弄成半透效果
                    if(getActivity() instanceof MainTabActivity) {
                        savedStatusBarState = ((MainTabActivity)getActivity()).getStatusBarColorRes();
                        ((MainTabActivity)getActivity()).setStatusBarColorRes(R.color.translucent_background);
                    }

                    // popWindow is assigned later in initViews, but clicks arrive only after
                    // initViews returns, so it is set by then.
                    popWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        popWindow = new AddFilePopupWindow(getActivity(), false);
        popWindow.setOnItemSelectListener(new AddFilePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int action) {
                // Stored before handling so that, if handlerImageType has to ask for permissions,
                // onRequestPermissionsResult can replay the choice.
                pendingAction = action;
                handlePendingAction();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity)getActivity()).setStatusBarColorRes(savedStatusBarState);
                }
            }
        });

        photoSelectPopup = new PhotoSelectPopup(getActivity());
        photoSelectPopup.setOnSelectListener(new PhotoSelectPopup.OnSelectListener() {
            @Override
            public void onSelected(int type) {
                // The selected type goes straight to handlerImageType: 1 opens the camera, 2 opens
                // the gallery.
                handlerImageType(type);
            }
        });

        // Without the top bar, the shop avatar and name are not loaded.
        Boolean showTopLayout = getArguments().getBoolean("extra_showtoplayout");
        if(!showTopLayout) {
            topLayout.setVisibility(View.GONE);
            introSwitchLabelWidget.setVisibility(View.GONE);
        }else {
            topLayout.setVisibility(View.VISIBLE);
            introSwitchLabelWidget.setVisibility(View.VISIBLE);

            UserDetailInfo userDetailInfo = WebApplication.getInstance().getUserInfo();
            if(userDetailInfo != null) {
                // Loads the remote avatar, showing the placeholder drawable while it downloads.
                if(!TextUtils.isEmpty(userDetailInfo.getAvatar())) {
                    Picasso.get().load(userDetailInfo.getAvatar()).placeholder(R.drawable.inputview_default_avater).into(avatarView);
                }

                // Shops whose merchant type is not 1 and that have no avatar get a generated image
                // built from the first character of the logo name. Merchant type 1 without an
                // avatar keeps the layout's image.
                if(userDetailInfo.getMerchantType() != 1 && TextUtils.isEmpty(userDetailInfo.getAvatar())) {
                    avatarView.setImageBitmap(PosterUtils.createLetterAvatar(userDetailInfo.getLogoName().substring(0, 1)));
                }

                nameView.setText(userDetailInfo.getShopName());
            }
        }

    }

    /**
     * Needs the camera permission and both storage permissions before anything opens. Type 1 opens
     * the camera with request code 13. Type 2 opens the Matisse picker for all MIME types, with up
     * to 9 items, under request code 11. Other types do nothing. Both codes are handled in
     * onActivityResult. Without the permissions it asks under request code 2, and the choice is
     * replayed from onRequestPermissionsResult.
     */
    @AfterPermissionGranted(2)
    @JavascriptInterface
    public void handlerImageType(int type){
        String[] perms = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            if(type == 1) {
                cameraHelper.openCamera(getContext(), TabKeyboardCloudFragment.this, 13);
            }
            if(type == 2) {
                Matisse.from(TabKeyboardCloudFragment.this)
                        .choose(MimeType.ofAll(), false)
                        .countable(true)
                        .maxSelectable(9)
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .forResult(11);
            }

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getActivity().getString(R.string.rationale_camera_storage),
                    2, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("onRequestPermissionsResult:" + requestCode  + "|" + pendingAction);
        // Every requested permission must be granted. A positive pendingAction replays the popup
        // choice. Zero goes to the external action instead, so a popup "create folder" choice is
        // not replayed here.
        if(grantResults.length > 0 && EasyPermissions.hasPermissions(getContext(), permissions)) {
            if(pendingAction > 0) {
                handlePendingAction();
            }else {
                handleUserTypeAction();
            }

        }

        // EasyPermissions handles the request result.
        try {
            // Any exception raised while forwarding the result is discarded.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }catch (Exception e) {

        }
    }

    /**
     * Picks the parent guid for new folders and uploads. While an outside action is pending, its
     * folder guid wins, even if it is null. Otherwise it is the folder being browsed, or null when
     * onlineFilesView has no current folder. Call it before consumePendingFlag, which clears the
     * outside guid.
     */
    public String getCurrentFolderGuid() {
        String currentParentId = null;
        FileInfo currentFolder = onlineFilesView.getCurrentFolderInfo();
        if(WebApplication.getInstance().getExternalAction() != 0) {
            currentParentId = WebApplication.getInstance().getExternalFolderGuid();
        }else {
            if(currentFolder != null) {
                currentParentId = currentFolder.getGuid();
            }
        }

        return currentParentId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult resultCode:" + resultCode);
        // Computed before either branch consumes the outside flag, so an outside upload still
        // targets the outside folder.
        String currentParentId = getCurrentFolderGuid();

        // Camera result: the photo path from cameraHelper is uploaded under the chosen parent. A
        // result other than RESULT_OK uploads nothing and leaves any outside request pending.
        if (requestCode == 13 && getActivity().RESULT_OK == resultCode) {
            cameraImagePath = cameraHelper.getPhotoPath(getContext());
            uploadImageFile(cameraHelper.getPhotoPath(getContext()), currentParentId);
        }

        if(requestCode == 11 && getActivity().RESULT_OK == resultCode) {
            List<Uri> uris = Matisse.obtainResult(data);
            // Each picked URI becomes a LocalFileExtraInfo, and one AddFolderTask uploads them all
            // and then reloads the list. An empty pick does nothing.
            if(uris != null && uris.size() > 0) {
                ArrayList<LocalFileExtraInfo> extraInfos = new ArrayList<>();
                for (Uri uri : uris) {
                    extraInfos.add(LocalFileExtraInfo.getFileExtroInfo(getContext(), uri));
                }

                //启动上传任务
                AddFolderTask addFolderTask = new AddFolderTask(getContext(), extraInfos, null, currentParentId, consumePendingFlag());
                addFolderTask.setCallback(new AddFolderTask.AddFolderCallback() {
                    @Override
                    public void onFinished() {
                        onlineFilesView.refresh();
                    }
                });
                addFolderTask.startUpload();
            }
        }
    }

    /**
     * Fired after a move succeeds; leaves the list's check mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveOnlineFileSuccess(MoveOnlineFileSuccessEvent event){
        onlineFilesView.cancelCheck();
    }

    /**
     * 上传图片到在线文件
     */
    private void uploadImageFile(String imagePath, String parentId) {
        // A path with no existing file uploads nothing. Because consumePendingFlag is then not
        // called, any outside request stays pending.
        System.out.println("upImageOnlineFile path:" + imagePath);
        //启动上传任务
        File file = new File(imagePath);
        if(file.exists()) {
            ArrayList<LocalFileExtraInfo> extraInfos = new ArrayList<>();
            extraInfos.add(LocalFileExtraInfo.getFileExtroInfo(file));
            AddFolderTask addFolderTask = new AddFolderTask(getContext(), extraInfos, null, parentId, consumePendingFlag());
            addFolderTask.setCallback(new AddFolderTask.AddFolderCallback() {
                @Override
                public void onFinished() {
                    onlineFilesView.refresh();
                }
            });
            addFolderTask.startUpload();
        }
    }

    /**
     * 处理外部进来的动作
     */
    private Boolean consumePendingFlag() {
        // Returns true and clears both the outside action code and its folder guid when an action
        // is pending; otherwise it returns false and changes nothing. A second call therefore
        // returns false, which is why the new-folder dialog's onDismiss does not finish the
        // activity after a confirmed name.
        boolean isExist = false;
        if(WebApplication.getInstance().getExternalAction() != 0) {
            isExist = true;
            WebApplication.getInstance().setExternalAction(0);
            WebApplication.getInstance().setExternalFolderGuid(null);
        }

        return isExist;

    }

    /**
     * Enables the keyboard-cloud module for the shop id given as the first execute argument. API
     * errors are printed and the result becomes null. On status "1" the list reloads and the
     * flipper moves to child 2, the file area; any other status shows the server message.
     */
    private class ShopIdTask extends LoadingTask<String, BaseEntry> {

        String shopId;

        public ShopIdTask(Context context, int loadingResId, int msgResId) {
            super(context, loadingResId, msgResId);
        }

        @Override
        public BaseEntry doInBackground(String... shopId) {
            ApiInitializer apiInitializer = new ApiInitializerImpl();
            this.shopId = shopId[0];
            try {
                return apiInitializer.openKeyboardCloud(this.shopId);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry backendEntry) {
            if(backendEntry.getStatus().equals("1")) {
                onlineFilesView.refresh();
                viewFlipper.setDisplayedChild(2);
            }else {
                MessageUtil.showShortToast(context, backendEntry.getMsg());
            }
        }
    }

    /**
     * 删除所选择的文件
     */
    private class DeleteFilesTask extends LoadingTask<Void, BaseEntry> {

        /**
         * Deletes every checked file in one API call, then reloads the list on status "1" or shows
         * the server message.
         */
        public DeleteFilesTask(Context context, int loadingResId, int msgResId) {
            super(context, loadingResId, msgResId);
        }

        @Override
        public BaseEntry doInBackground(Void... shopId) {
            OnlineFileApi onlineFileApi = new OnlineFileApiImpl();

            // The guids come from selectedFiles as it stands when the task runs; with no
            // selection, an empty list is sent.
            ArrayList<String> deleteIds = new ArrayList<>();
            if(selectedFiles != null && selectedFiles.size() >0) {
                for (FileInfo item : selectedFiles) {
                    deleteIds.add(item.getGuid());
                }
            }

            try {
                return onlineFileApi.deleteFiles(deleteIds);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry backendEntry) {
            if(backendEntry.getStatus().equals("1")) {
                onlineFilesView.refresh();
            }else {
                MessageUtil.showShortToast(context, backendEntry.getMsg());
            }
        }
    }


    /**
     * Started only from onResume when the flipper is not on child 2; it fetches the model
     * permission and picks the page.
     */
    private class LoadPermissionTask extends LoadingTask<Void, BaseEntry<ModelPermissionInfo>> {


        public LoadPermissionTask(Context context, int loadingResId, int msgResId) {
            super(context, loadingResId, msgResId, false);
        }

        @Override
        public BaseEntry<ModelPermissionInfo> doInBackground(Void... voids) {
            ApiInitializer apiInitializer = new ApiInitializerImpl();

            try {
                return apiInitializer.getModelPermission();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ModelPermissionInfo> backendEntry) {
            // Status "1" with no data or no shop permission returns early and leaves the page as
            // it was.
            if(backendEntry.getStatus().equals("1")) {
                if(backendEntry.getData() == null || backendEntry.getData().getShopPermission() == null) {
                    return;
                }
                // Module status 1 refreshes the visible page, runs any pending outside action,
                // then shows the file area (child 2). Any other value shows the introduction
                // (child 1), launching IntroductionActivity only when coming from child 0. The
                // first resume goes from 0 to 1 and launches it; later resumes find child 1 and do
                // not.
                if(backendEntry.getData().getShopPermission().getKeyboardCloudModuleStatus() == 1) {
                    refreshCurrentPage();
                    handleUserTypeAction();
                    viewFlipper.setDisplayedChild(2);
                }else {
                    if(viewFlipper.getDisplayedChild() == 0) {
                        IntroductionActivity.launch(context);
                    }
                    viewFlipper.setDisplayedChild(1);
                }
            }else {
                MessageUtil.showShortToast(context, backendEntry.getMsg());
            }
        }
    }

}
