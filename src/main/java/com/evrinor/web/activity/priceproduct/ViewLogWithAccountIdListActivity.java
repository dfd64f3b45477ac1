/*
 * Lists view-log entries for one viewer and offers to call that viewer or add them as a friend.
 * Callers pass a ViewLogInfo under "tag_data", and onResume hands it to the list each time the
 * screen resumes. Viewer details arrive as an EventBus ViewLogWithViewerInfo event in
 * onRefreshInfo, which stores them and decides which action buttons show. Tapping the mobile
 * number runs callMobile, which needs CALL_PHONE: if the permission is missing it requests it with
 * code 1, and @AfterPermissionGranted(1) runs callMobile again once the permission is granted.
 */
package com.evrinor.web.activity.priceproduct;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.AddFriendWithLogDialogFragment;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogWithViewerInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.priceproduct.ViewLogWithAccountIdPtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ViewLogWithAccountIdListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private ViewLogWithAccountIdPtrListView ptrListView;

    private TextView addView;
    private TextView mobileView;
    private View opView;

    /**
     * Remains null until the first onRefreshInfo event; the mobile click handler checks for null
     * because callMobile reads it.
     */
    private ViewLogWithViewerInfo viewerInfo;
    /**
     * Built only in onRefreshInfo, and only when the viewer has no friend id.
     */
    private AddFriendWithLogDialogFragment addFriendDialog;

    /**
     * Builds a ViewLogInfo with only the viewer open id set, so the list receives a log info that
     * has no other fields filled in.
     */
    public static void startByViewerOpenId(Context context, String viewerOpenId) {
        ViewLogInfo logInfo = new ViewLogInfo();
        logInfo.setViewerOpenId(viewerOpenId);
        startWithLogInfo(context, logInfo);
    }

    public static void startWithLogInfo(Context context, ViewLogInfo logInfo) {
        Intent intent = new Intent(context, ViewLogWithAccountIdListActivity.class);
        intent.putExtra("tag_data", logInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceproduct_accountid_viewlog_list);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        ptrListView = (ViewLogWithAccountIdPtrListView) findViewById(R.id.ptrlistview);
        opView = findViewById(R.id.opView);
        mobileView = (TextView) findViewById(R.id.mobileView);
        addView = (TextView) findViewById(R.id.addView);

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriendDialog.show(getSupportFragmentManager());
            }
        });
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewerInfo != null) {
                    callMobile();
                }
            }
        });

        EventBus.getDefault().register(this);
    }

    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    public void callMobile() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setData("提示", "是否拨打电话" + viewerInfo.getMobile() + "?", "确定",
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call straight away rather than opening the
                            // dialer, which is why CALL_PHONE is checked first. The lint
                            // suppression covers this line because the check goes through
                            // EasyPermissions, not the platform call lint looks for.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + viewerInfo.getMobile()));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        // 点击取消按钮调用的方法.
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            // If the user denies the permission, nothing else in this class runs, and the mobile
            // tap just requests the permission again.
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_callphone), 1, perms);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshInfo(ViewLogWithViewerInfo viewerInfo) {
        this.viewerInfo = viewerInfo;
        System.out.println("onRefreshInfo fid:" + this.viewerInfo.getFriendId());
        if (!TextUtils.isEmpty(this.viewerInfo.getMobile())) {
            opView.setVisibility(View.VISIBLE);
            mobileView.setVisibility(View.VISIBLE);
        } else {
            mobileView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(this.viewerInfo.getFriendId())) {
            opView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.VISIBLE);
            // A new dialog replaces the old one on every qualifying event. It is built from the
            // launching ViewLogInfo and the latest viewer info.
            addFriendDialog = AddFriendWithLogDialogFragment.newInstanceFromViewLog((ViewLogInfo) getIntent().getSerializableExtra("tag_data"), viewerInfo);
            addFriendDialog.setOnFriendAddedListener(new AddFriendWithLogDialogFragment.OnFriendAddedListener() {
                @Override
                public void onFriendAdded(FriendLogInfo friendLogInfo) {
                    // Once a friend is added, initPageParams is called again on the list so the
                    // list picks up the change.
                    ptrListView.initPageParams();
                }
            });
        } else {
            addView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The log info is set again on every resume, not only once in onCreate.
        ptrListView.setViewLogInfo((ViewLogInfo) getIntent().getSerializableExtra("tag_data"));
    }
}
