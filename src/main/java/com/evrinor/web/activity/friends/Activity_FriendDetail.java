/*
 * Shows the details of one shop friend or pending friend request, and lets the user delete,
 * verify, change group, call, edit or open the receive address screen. The static start methods
 * run LoadFriendDetailTask, which fetches a ShopFriendDetailInfo by friend id or by shop id and
 * opens this screen with it in "tag_data". onCreate builds every view from that object. The inner
 * tasks call the server, then change detailInfo and call refreshStatus or finish. detailInfo is
 * shared state: the group popup, the edit result and the tasks all update it, and onBackPressed
 * hands it back to the caller.
 */
package com.evrinor.web.activity.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.dada.AddReceiveAddressActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.event.friend.DelFriendEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomerGroupPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人信息界面
 * 展示个人信息
 */

public class Activity_FriendDetail extends BaseActivity {

    private TextView aTimeLabelView;
    private TextView groupNameView;
    private View delBtn;
    private View mobileLayout;
    private TextView mobileView;
    private TextView remarkView;
    private View remarkLayout;
    private View groupLayout;
    private View editLayout;
    private TextView friendNameView;
    private TextView createTimeView;
    private TextView remarkNameInterceptView;
    private View interceptRemarkNameLayout;
    /**
     * One confirmation dialog is reused for every delete tap; its texts and callbacks are set
     * again before each show.
     */
    private MessageDialog confirmDialog;
    /**
     * Its text doubles as the mode flag read by the click handler: verify for a pending request,
     * change group otherwise.
     */
    private RoundTextView opView;
    /**
     * The object all views and tasks read from. Group picks, edit results and verification change
     * it in place.
     */
    private ShopFriendDetailInfo detailInfo;
    private CustomerGroupPopup groupSelectDialog;
    private View bindWechatLayout;
    private TextView bindNickNameView;
    private RoundedImageView shopLogoView;
    private View receiveAddressLayout;

    /**
     * Only the friend id is filled in, and the group row stays visible.
     */
    public static void startByFriendId(Context context, String friendId){
        FriendItem item = new FriendItem();
        item.setFriendId(friendId);
        startWithItem(context, item, true);
    }

    /**
     * byShopId is false, so the id goes into the first argument of getShopFriendDetail.
     */
    public static void startWithItem(Context context, FriendItem friendItem, Boolean showSelectedGroup){
        LoadFriendDetailTask detailTask = new LoadFriendDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, false, showSelectedGroup);
        detailTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{friendItem.getFriendId()});
    }

    /**
     * byShopId is true, so the id goes into the second argument of getShopFriendDetail instead.
     */
    public static void startByShopId(Context context, String shopId){
        LoadFriendDetailTask detailTask = new LoadFriendDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true, true);
        detailTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shopId});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frienddetail);

        confirmDialog = new MessageDialog(this);

        delBtn = findViewById(R.id.delBtn);
        editLayout = findViewById(R.id.editLayout);
        interceptRemarkNameLayout = findViewById(R.id.interceptRemarkNameLayout);
        groupLayout = findViewById(R.id.groupLayout);
        remarkLayout = findViewById(R.id.remarkLayout);
        mobileLayout = findViewById(R.id.mobileLayout);
        //收货地址
        receiveAddressLayout = findViewById(R.id.receiveaddressLayout);

        shopLogoView = (RoundedImageView) findViewById(R.id.shopLogoView);
        opView = (RoundTextView) findViewById(R.id.opView);
        bindWechatLayout = findViewById(R.id.bindWechatLayout);
        bindNickNameView = (TextView) findViewById(R.id.bindNickNameView);
        remarkNameInterceptView = (TextView) findViewById(R.id.remarkNameInterceptView);
        groupNameView = (TextView) findViewById(R.id.groupNameView);
        remarkView = (TextView) findViewById(R.id.remarkView);
        aTimeLabelView = (TextView) findViewById(R.id.aTimeLabelView);
        friendNameView = (TextView) findViewById(R.id.friendNameView);
        mobileView = (TextView) findViewById(R.id.mobileView);
        createTimeView = (TextView) findViewById(R.id.aTimeView);

        // Set by LoadFriendDetailTask.onSuccess. Every view below reads from this object.
        detailInfo = (ShopFriendDetailInfo) getIntent().getSerializableExtra("tag_data");

        // The extra defaults to true, so the group row shows unless a caller explicitly passed
        // false.
        if (getIntent().getBooleanExtra("tag_show_selected_group", true)){
            groupLayout.setVisibility(View.VISIBLE);
        }else {
            groupLayout.setVisibility(View.GONE);
        }

        // isFriend 0 is handled as a pending request: the bound nickname row is shown, and a
        // non-empty shop logo replaces the initials badge.
        if (detailInfo.getIsFriend() == 0){
            bindWechatLayout.setVisibility(View.VISIBLE);
            bindNickNameView.setText(detailInfo.getBindNickName());

            // An empty logo leaves the badge and logo visibility as the layout declares them.
            if (detailInfo.getShopLogo() == null || detailInfo.getShopLogo().equals("")){

            }else {
                interceptRemarkNameLayout.setVisibility(View.GONE);

                shopLogoView.setVisibility(View.VISIBLE);
                Picasso.get().load(detailInfo.getShopLogo()).into(shopLogoView);
            }
        } else {
            bindWechatLayout.setVisibility(View.GONE);
            interceptRemarkNameLayout.setVisibility(View.VISIBLE);
            shopLogoView.setVisibility(View.GONE);

            // The badge shows at most the first two characters of the remark name: "Alice" gives
            // "Al", while "A" stays "A".
            remarkNameInterceptView.setText(detailInfo.getRemarkName().length() >= 2 ? detailInfo.getRemarkName().substring(0, 2) : detailInfo.getRemarkName());
        }

        // With no group name, the view keeps the text and color from the layout. Only a real name
        // switches it to black.
        if (detailInfo.getGroupName() == null || detailInfo.getGroupName().equals("")){

        }else {
            groupNameView.setText(detailInfo.getGroupName());
            groupNameView.setTextColor(getResources().getColor(R.color.txt_black));
        }

        if (detailInfo.getMobile() == null || detailInfo.getMobile().equals("")){
            mobileLayout.setVisibility(View.GONE);
        }

        // Giving a pending request a default remark means that whenever isFriend is 0, the test
        // below always takes the verify branch.
        if (detailInfo.getIsFriend() == 0 && TextUtils.isEmpty(detailInfo.getRemark())){
            detailInfo.setRemark("申请查看内部价格");
        }

        // Any isFriend other than 0 lands here, whatever the remark is.
        if (detailInfo.getRemark() == null || detailInfo.getRemark().equals("") || detailInfo.getIsFriend() != 0){
            remarkLayout.setVisibility(View.GONE);
            delBtn.setVisibility(View.VISIBLE);
            opView.setText("更换客户组");
            // opView is hidden in friend mode. refreshStatus only changes its text, never its
            // visibility, so it stays hidden.
            opView.setVisibility(View.GONE);
            aTimeLabelView.setText("加入时间");
        }else {
            remarkLayout.setVisibility(View.VISIBLE);
            delBtn.setVisibility(View.GONE);
            opView.setText("通过验证");
            remarkView.setText(detailInfo.getRemark());
            aTimeLabelView.setText("申请时间");
        }

        // Repeats the decision above; later updates to isFriend re-run it through refreshStatus.
        refreshStatus();

        // A pick updates detailInfo locally. For an accepted friend (isFriend 1) it also saves the
        // group on the server through AcceptFriendTask. For a pending request it only stores the
        // GUID for the later verification.
        groupSelectDialog = new CustomerGroupPopup(this);
        groupSelectDialog.setOnGroupSelectListener(new CustomerGroupPopup.GroupSelectListener() {
            @Override
            public void onGroupSelected(GroupInfo groupInfo) {
                detailInfo.setGroupName(groupInfo.getGroupName());
                detailInfo.setGroupGUID(groupInfo.getGroupGUID());

                groupNameView.setText(detailInfo.getGroupName());
                groupNameView.setTextColor(getResources().getColor(R.color.txt_black));

                // Keeps the popup's marked group in step with the one just chosen.
                groupSelectDialog.setCurrentGroup(detailInfo.getGroupGUID());

                if (detailInfo.getIsFriend() == 1){
                    new AcceptFriendTask(Activity_FriendDetail.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });
        // Marks the friend's current group before the popup is first shown.
        groupSelectDialog.setCurrentGroup(detailInfo.getGroupGUID());

        //赋值给控件
        friendNameView.setText(detailInfo.getRemarkName());
        mobileView.setText(detailInfo.getMobile());
        createTimeView.setText(detailInfo.getCreateTime());

        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMobile();
            }
        });

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData registers fresh callbacks on each tap. Confirming starts the delete and
                // closes the dialog at once, without waiting for the result.
                confirmDialog.setData("温馨提示", "是否确认删除", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteFriendTask deleteFriendTask = new DeleteFriendTask(Activity_FriendDetail.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        deleteFriendTask.executeOnExecutor(Executors.newCachedThreadPool());
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                // Prevents a second show when the row is tapped while the dialog is already open.
                if (!confirmDialog.isShowing()){
                    confirmDialog.show();
                }
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen for this friend. The edited info comes back through
                // onActivityResult.
                AddOrEditIntelnalFriendActivity.launchWithInfo(Activity_FriendDetail.this, detailInfo, true);
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupSelectDialog != null && !groupSelectDialog.isShowing()){
                    groupSelectDialog.show();
                }
            }
        });

        opView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the button's current text, so the strings here must
                // match the ones set in refreshStatus.
                if (opView.getText().toString().equals("通过验证")){
                    //如果客户组为空
                    if (TextUtils.isEmpty(detailInfo.getGroupGUID())){
                        // Verification needs a group, so the group popup opens first. The pick
                        // leaves isFriend at 0, so no AcceptFriendTask runs, and a second tap on
                        // the button then verifies.
                        groupLayout.performClick();
                    }else {
                        //通过验证
                        VerifyFriendTask verifyFriendTask = new VerifyFriendTask(Activity_FriendDetail.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        // The request's log id goes in as the task parameter; the group GUID is
                        // read from detailInfo inside the task.
                        verifyFriendTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{detailInfo.getLogId()});
                    }
                }else {
                    // In friend mode the button only reopens the group popup.
                    groupLayout.performClick();
                }
            }
        });

        receiveAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receive address screen is keyed by the friend id.
                AddReceiveAddressActivity.start(Activity_FriendDetail.this, detailInfo.getFriendId());
            }
        });
    }

    /**
     * 根据申请状态刷新备注、操作按钮和时间标签
     */
    private void refreshStatus() {
        if (detailInfo.getRemark() == null || detailInfo.getRemark().equals("") || detailInfo.getIsFriend() != 0){
            remarkLayout.setVisibility(View.GONE);
            delBtn.setVisibility(View.VISIBLE);
            opView.setText("更换客户组");
            aTimeLabelView.setText("加入时间");
        }else {
            remarkLayout.setVisibility(View.VISIBLE);
            delBtn.setVisibility(View.GONE);
            opView.setText("通过验证");
            remarkView.setText(detailInfo.getRemark());
            aTimeLabelView.setText("申请时间");
        }
    }

    /**
     * EasyPermissions calls this method again after request code 1 is granted. This matches the
     * code passed to requestPermissions below.
     */
    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    public void callMobile(){
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)){
            System.out.println("tel:" + detailInfo.getMobile());

            // A fresh dialog is built on each call, and the listeners close this same instance.
            MessageDialog dialog = new MessageDialog(this);
            dialog.setData("提示", "是否拨打电话" + detailInfo.getMobile() + "?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials straight away without the dialer's confirmation step,
                    // which is why the CALL_PHONE permission must be granted first.
                    Intent callPhoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detailInfo.getMobile()));
                    startActivity(callPhoneIntent);
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_callphone), 1, perms);
        }
    }

    /**
     * Back returns the possibly changed detailInfo with RESULT_OK, so the caller can see edits
     * such as a new group.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("tag_data", detailInfo);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 with RESULT_OK replaces detailInfo. Any other result is ignored.
        if (requestCode == 666 && resultCode == RESULT_OK){
            // The whole object is replaced, but only the name view is refreshed here.
            detailInfo = (ShopFriendDetailInfo) data.getSerializableExtra("android.intent.extra.TEMPLATE");

            friendNameView.setText(detailInfo.getRemarkName());
        }
    }

    /**
     * The task is an inner class so it can read detailInfo and call finish() on this activity.
     */
    private class DeleteFriendTask extends LoadingTask<Void, BaseEntry> {

        public DeleteFriendTask(Context context, int loadingMessageId, int errorMessageId) {
            super(context, loadingMessageId, errorMessageId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {

            FriendApi friendApi = new FriendApiImpl();
            try {
                return friendApi.delFriend(detailInfo.getFriendId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // On success it posts DelFriendEvent carrying detailInfo so subscribers can react,
            // then finishes. finish() skips onBackPressed, so no result intent is set.
            if (baseEntry.getStatus().equals("1")){
                MessageUtil.showShortToast(context, "操作成功");
                DelFriendEvent delFriendEvent = new DelFriendEvent();
                delFriendEvent.setFriendDetailInfo(detailInfo);

                EventBus.getDefault().post(delFriendEvent);

                finish();
            }else {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * The task takes the log id as its parameter and reads the chosen group from detailInfo when
     * it runs.
     */
    private class VerifyFriendTask extends LoadingTask<String, BaseEntry> {

        public VerifyFriendTask(Context context, int loadingMessageId, int errorMessageId) {
            super(context, loadingMessageId, errorMessageId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {

            FriendApi friendApi = new FriendApiImpl();
            try {
                return friendApi.confirmLog(params[0], detailInfo.getGroupGUID());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")){
                // Marks the request as a friend and refreshes the views, then closes the screen;
                // this path also sets no result.
                detailInfo.setIsFriend(1);
                refreshStatus();

                finish();
            }else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Saves the chosen group on the server using the friend id, the log id and the group GUID from
     * detailInfo.
     */
    private class AcceptFriendTask extends LoadingTask<Void, BaseEntry> {

        public AcceptFriendTask(Context context, int loadingMessageId, int errorMessageId) {
            super(context, loadingMessageId, errorMessageId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {

            FriendApi friendApi = new FriendApiImpl();
            try {
                return friendApi.updateFriendGroup(detailInfo.getFriendId(), detailInfo.getLogId(), detailInfo.getGroupGUID());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")){
                // Unlike verification, a successful group change keeps the screen open.
                detailInfo.setIsFriend(1);
                refreshStatus();
            }else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Static, so it carries its two mode flags itself and reaches the UI only through the Context
     * it was given.
     */
    private static class LoadFriendDetailTask extends LoadingTask<String, BaseEntry<ShopFriendDetailInfo>> {

        boolean byShopId = false;
        boolean showSelectedGroup = true;

        public LoadFriendDetailTask(Context context, int loadingMessageId, int errorMessageId, boolean byShopId, boolean showSelectedGroup) {
            super(context, loadingMessageId, errorMessageId);

            this.byShopId = byShopId;
            this.showSelectedGroup = showSelectedGroup;
        }

        @Override
        public BaseEntry<ShopFriendDetailInfo> doInBackground(String... params) {

            BaseEntry<ShopFriendDetailInfo> baseEntry = null;
            FriendApi friendApi = new FriendApiImpl();

            try {

                // Exactly one id slot of getShopFriendDetail is filled, chosen by byShopId; the
                // third argument is always null.
                if (byShopId){
                    baseEntry = friendApi.getShopFriendDetail(null, params[0], null);
                }else {
                    baseEntry = friendApi.getShopFriendDetail(params[0], null, null);
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<ShopFriendDetailInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")){

                // A status of "1" with no data is still treated as a failure: the message is shown
                // and no screen opens.
                if (baseEntry.getData() == null){
                    MessageUtil.showMessageDialog(context, baseEntry.getMsg());
                }else {
                    Intent intent = new Intent(context, Activity_FriendDetail.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tag_data", baseEntry.getData());
                    intent.putExtra("tag_show_selected_group", showSelectedGroup);

                    // Only an Activity can receive a result, so it starts the screen with request
                    // code 888. Any other Context just starts it.
                    if (context instanceof Activity){
                        ((Activity) context).startActivityForResult(intent, 888);
                    }else {
                        context.startActivity(intent);
                    }

                }
            }else {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }

}
