/*
 * Shows the signed-in user's account summary and shop list, which are loaded before the screen
 * opens. A static start call runs LoadUserCenterTask off the main thread: it refreshes the
 * app-wide user info, fetches the account center data and launches this activity with that data as
 * the "tag_data" extra, which onCreate binds straight away. Later reloads go through
 * RefreshUserCenterTask, started by pull-to-refresh or by every onResume after the first, and
 * rewrite accountInfo, the shop adapter and the banner in place. A touch listener on the scroll
 * view sets canRefresh, which decides whether a pull may start.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.talrolor.base.adapter.ShopListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.HelpServiceActivity;
import com.evrinor.web.activity.PayBankListActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.credentials.AddShopActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.concurrent.Executors;

public class UserCenterActivity extends BaseActivity {
    // Views
    private CustomButtonTop actionBar;
    private PtrClassicFrameLayout ptrLayout;
    private ScrollView scrollView;
    private RoundTextView addShopButton;
    //bannerView
    private TextView nameView, shopLevelView, mobileView;
    private ImageView sexImageView, avatarImageView;
    private ListView listView;
    private View infoLayout, payCardLayout, helpLayout, aboutLayout;

    // dataSources
    private AccountCenterInfo accountInfo;
    private ShopListAdapter shopAdapter;

    /**
     * Skips the first onResume, because onCreate has already bound the intent data; every later
     * resume, such as returning from a child screen, reloads.
     */
    private Boolean firstLoad = true;
    /**
     * Written by the scroll view's touch listener and read by checkCanDoRefresh; it starts as
     * true, so a pull works before any move event arrives.
     */
    private boolean canRefresh = true;

    /**
     * This overload shows the loading indicator.
     */
    public static void start(Context context) {
        start(context, true);
    }

    /**
     * Each call creates a new cached thread pool to run a single task.
     */
    private void loadUserInfo() {
        RefreshUserCenterTask task = new RefreshUserCenterTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The activity opens only after the data arrives; if the status is not "1", nothing is
     * launched.
     */
    public static void start(Context context, Boolean showLoading) {
        LoadUserCenterTask task = new LoadUserCenterTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, showLoading);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * A static nested class holds no reference to an activity instance, so it can run before this
     * activity exists.
     */
    private static class LoadUserCenterTask extends LoadingTask<Void, BaseEntry<AccountCenterInfo>> {

        public LoadUserCenterTask(Context context, int loadingMsg, int failedMsg, Boolean showLoading) {
            super(context, loadingMsg, failedMsg, showLoading);
        }

        @Override
        public BaseEntry<AccountCenterInfo> doInBackground(Void... voids) {
            AppUserApi api = new AppUserApiImpl();
            try {
                BaseEntry<UserDetailInfo> userDetailInfo = api.getUserDetail();
                // Status "1" marks success, and the stored user info is replaced only then; the
                // account center request is made either way.
                if (userDetailInfo.getStatus().equals("1")) {
                    // 更新用户信息
                    WebApplication.getInstance().setUserInfo(userDetailInfo.getData());
                }
                return api.getAccountCenter();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both kinds of exception end here with null as the task result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<AccountCenterInfo> result) {
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, UserCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                // From an activity the launch uses request code 405, so the caller can receive a
                // result; any other context starts it without one.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 405);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * An inner, non-static subclass, so its onSuccess can write this activity's fields; it reuses
     * the parent's background work but never shows the loading dialog.
     */
    private class RefreshUserCenterTask extends LoadUserCenterTask {
        public RefreshUserCenterTask(Context context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg, false);
        }

        @Override
        public void onSuccess(BaseEntry<AccountCenterInfo> result) {
            // Ends the pull animation first, even when the status is not "1", so the header closes
            // after a failed reload too.
            dismissLoading();
            if (result.getStatus().equals("1")) {
                accountInfo = result.getData();
                shopAdapter.setData(accountInfo.getShops());
                bindUserInfo();
            }
        }
    }

    /**
     * Reloads from onResume also end up here; the isRefreshing check makes the call do nothing
     * when no pull is in progress.
     */
    private void dismissLoading() {
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    /**
     * Requires accountInfo to be non-null; when it holds no account, the banner keeps whatever it
     * showed before.
     */
    private void bindUserInfo() {
        if (accountInfo.getAccount() != null) {
            Picasso.get().load(accountInfo.getAccount().getAvatar()).into(avatarImageView);
            // Sex 1 picks the man icon; every other value, 0 included, picks the woman icon.
            if (accountInfo.getAccount().getSex() == 1) {
                sexImageView.setImageResource(R.drawable.man_logo);
            } else {
                sexImageView.setImageResource(R.drawable.woman_logo);
            }
            nameView.setText(accountInfo.getAccount().getName());
            // A null or empty shop level hides the view with GONE, so it takes no space in the
            // layout.
            if (accountInfo.getAccount().getShopLevel() != null && !accountInfo.getAccount().getShopLevel().equals("")) {
                shopLevelView.setVisibility(View.VISIBLE);
                shopLevelView.setText(accountInfo.getAccount().getShopLevel());
            } else {
                shopLevelView.setVisibility(View.GONE);
            }
            mobileView.setText(accountInfo.getAccount().getMaskMobile());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        infoLayout = findViewById(R.id.infoLayout);
        payCardLayout = findViewById(R.id.paycardlist_layout);
        helpLayout = findViewById(R.id.help_layout);
        aboutLayout = findViewById(R.id.about_layout);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        scrollView = (ScrollView) findViewById(R.id.sv_main);
        addShopButton = (RoundTextView) findViewById(R.id.addShopView);

        nameView = (TextView) findViewById(R.id.nameView);
        shopLevelView = (TextView) findViewById(R.id.shopLevelView);
        mobileView = (TextView) findViewById(R.id.mobileView);
        sexImageView = (ImageView) findViewById(R.id.sexImageView);
        avatarImageView = (ImageView) findViewById(R.id.avatarView);
        listView = (ListView) findViewById(R.id.list_view);

        // Assumes the activity was opened through start; without the "tag_data" extra, accountInfo
        // is null and the next line throws.
        accountInfo = (AccountCenterInfo) getIntent().getSerializableExtra("tag_data");
        shopAdapter = new ShopListAdapter(this);
        shopAdapter.setData(accountInfo.getShops());
        listView.setAdapter(shopAdapter);

        bindUserInfo();

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //个人资料
                UserCenterUserInfoActivity.launch(UserCenterActivity.this, accountInfo.getAccount());
            }
        });

        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A resistance of 1.7 makes the header move more slowly than the finger; a release must
        // pass 1.2 times the header height to trigger onRefreshBegin.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        // In milliseconds: 200 to settle back to the refresh position, and 500 to close the header
        // once refreshComplete is called.
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(ptrHandler);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = v.getScrollY();
                        //此时的距顶部距离
                        int height = v.getHeight();
                        //ScrollView的高度
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        //内容的高度
                        if (scrollY == 0) {
                            canRefresh = true;
                        } else {
                            canRefresh = false;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        // 延迟后滚动到顶部
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 500);

        //退出
        actionBar.setMenuButtonText("退出");
        actionBar.setMenuBtnVisible(true);
        // Built once and reused; the menu listener shows it only when it is not already showing,
        // so repeated taps do not stack dialogs.
        final MessageDialog confirmDialog = new MessageDialog(this);
        confirmDialog.setData("提示", "是否确定退出", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().logout(UserCenterActivity.this);
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });

        payCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看支付卡列表
                PayBankListActivity.start(UserCenterActivity.this, WebApplication.getInstance().getUserInfo());
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //帮助与服务
                HelpServiceActivity.start(UserCenterActivity.this);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关于我们
                WebApplication.getInstance().openWebPage(UserCenterActivity.this, "", "about");
            }
        });
        addShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().openAddShop(UserCenterActivity.this);
            }
        });
    }

    /**
     * The pull layout asks checkCanDoRefresh before a pull starts; onRefreshBegin then starts the
     * refresh task, and that task's onSuccess ends the animation.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            loadUserInfo();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return canRefresh;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstLoad) {
            loadUserInfo();
        }
        firstLoad = false;
    }
}
