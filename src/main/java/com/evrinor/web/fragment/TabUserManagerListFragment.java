/*
 * Drives a merchant app's "me" tab: it fetches the current shop's credential record, then fills
 * the name, logo and credential label and shows or hides menu rows according to merchant type,
 * shop status and credential status. Loading goes through loadData, which either redraws from the
 * cached shopInfo or starts LoadUserInfoTask together with CheckStatusTask; the fetched record is
 * stored in shopInfo and drawn by showUserInfo. Once the view is built, socket messages about new
 * staff or credential status, and a local employee broadcast, each start RefreshShopInfoTask,
 * which reuses the same result handler. Menu clicks either open another screen or start a one-off
 * task whose onSuccess hands the server reply back to this fragment or opens a screen. Every task
 * runs on a newly created cached thread pool.
 */
package com.evrinor.web.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.QrCodeDialog;
import com.evrinor.web.activity.AgentActivity;
import com.evrinor.web.activity.HelpServiceActivity;
import com.evrinor.web.activity.SettingActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.bonus.BonusListActivity;
import com.evrinor.web.activity.cashaccount.ReceiptManagerActivity;
import com.evrinor.web.activity.complaint.ReportShopActivity;
import com.evrinor.web.activity.receiptcard.ReceiptCardListActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.activity.user.EmployeeListActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.activity.user.UserCenterBusinessBaseInfoActivity;
import com.evrinor.web.activity.user.UserCenterUserInfoActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.appinfo.AppInfoLauncher;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.ModuleInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Registered with SocketClient in initViews and removed in onDestroyView, so onDataReceived only
 * reaches this fragment while its view exists.
 */
public class TabUserManagerListFragment extends BaseFragment implements SocketClient.ConnectionListener {

    /**********************************
     *                         控件
     **********************************/
    private CustomButtonTop actionBar;
    /**
     * Child 1 is shown after a successful shop load and child 2 after a failed one.
     */
    private ViewFlipper viewFlipper;
    /**
     * Made visible in initViews; clicking it calls loadData again, which refetches only while
     * shopInfo is still null.
     */
    private View nullDataClickView;
    /**
     * 二维码
     */
    private View qrcodeLayout;
    /**
     * Hidden when the credentials status is 0; nothing in this class shows it again.
     */
    private View credentialHandlerLayout;//认证视图
    /**
     * Shown only for shop status -3 or -2 in showUserInfo, and hidden again when the module list
     * reports a type-3 module with status 1.
     */
    private View deleteView;//删除店铺按钮
    /**
     * Its click handler compares its current text with enterLabel to decide between opening the
     * shop and launching the app-info flow.
     */
    private RoundTextView goSelCredentialsView;
    private View serviceLayout;
    private View aboutLayout;
    private View userMsgLayout;
    private View employeeLayout;
    private View baseInfoLayout;
    private View receiptManagerLayout;
    private View settingLayout;
    /**
     * 银行卡管理
     */
    private View bankcardLayout;
    /**
     * 合作伙伴
     */
    private View partnerLayout;
    private View takemoneyLayout;
    private View bonusLayout;
    private View complaintLayout;
    private View shopLayout;
    private RoundTextView exitButton;//退出
    private View msgRedDotView;
    //店铺名称
    private TextView shopNameView;
    //认证信息
    private TextView credentialView;
    private RoundedImageView logoView;//头像
    //员工
    private TextView redEmployeeDotView;
    //删除对话框
    private MessageDialog deleteDialog;

    // broadcast
    BroadcastReceiver employeeReceiver;

    //员工数
    private TextView newStaffView;

    /**
     * Passed to LoadUserInfoTask as its cancelable argument.
     */
    private Boolean enableLoad = true;
    /**
     * Passed to LoadUserInfoTask as needRefresh; a successful load writes needRefresh back here,
     * and RefreshShopInfoTask always writes true.
     */
    private Boolean forceReload = true;
    /**
     * Read by updateActionBarVisibility, which has an effect only once actionBar has been found in
     * initViews.
     */
    private Boolean hideActionBar = false;
    //标记第一次加载
    private Boolean resumed = false;
    //进入
    private String enterLabel = "进入";

    private TextView baseInfoLabelView;

    /**
     * Taken once from WebApplication in initViews and then used by the tasks for the shop id and
     * by the click handlers for the boss flag; refreshLogo and onResume read the application's
     * user info afresh instead.
     */
    private UserDetailInfo userInfo;
    /**
     * Holds only the most recent LoadUserInfoTask, so updateArguments can cancel it if it is still
     * running.
     */
    LoadUserInfoTask loadTask = null;

    /**
     * Creates the fragment and applies the flags at once. At this point actionBar and the activity
     * are still null, so neither takes effect: the load's tasks cancel themselves before they run,
     * and the data loads once the view exists and is visible.
     */
    public static TabUserManagerListFragment newInstance(Boolean enableLoad, Boolean forceReload, Boolean hideActionBar) {
        TabUserManagerListFragment inst = new TabUserManagerListFragment();
        inst.updateArguments(enableLoad, forceReload, hideActionBar);
        return inst;
    }

    /**
     * Null until the first successful LoadUserInfoTask; while it is set, loadData redraws from it
     * instead of fetching, and most click handlers read their shop id or flags from it.
     */
    private CredentialUserShopInfo shopInfo;

    /**
     * Cancels a load that is still running before replacing the flags, so the load started below
     * runs with the new values. If shopInfo is already cached, loadData only redraws and the new
     * flags cause no fetch.
     */
    public void updateArguments(Boolean enableLoad, Boolean forceReload, Boolean hideActionBar) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        this.enableLoad = enableLoad;
        this.forceReload = forceReload;
        this.hideActionBar = hideActionBar;
        updateActionBarVisibility();
        loadData();
    }

    /**
     * The null checks let this run from newInstance before the view exists; initViews calls it
     * again once actionBar is bound.
     */
    public void updateActionBarVisibility() {
        if (hideActionBar) {
            if (actionBar != null)
                actionBar.setVisibility(View.GONE);
        } else {
            if (actionBar != null)
                actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as loadData, including its rule that a cached shopInfo is redrawn and not refetched.
     */
    protected void lazyLoad() {
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible the module list is fetched again, which can only hide
        // deleteView, never show it.
        if (isVisibleToUser) {
            Log.i(tag, "isVisibleToUser!!!");
            loadModuleInfo();
        }
    }

    /**
     * The network path runs only while shopInfo is null, so CheckStatusTask and therefore the
     * balance-row check also happen only before the first successful load.
     */
    protected void loadData() {
        //只加载一次
        if (shopInfo != null)
            showUserInfo();
        else {
            // For example, updateArguments(false, true, false) produces a non-cancelable task
            // whose success sets forceReload to true.
            loadTask = new LoadUserInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, this.enableLoad, this.forceReload);
            // A new cached thread pool is created for each call, so repeated calls never queue
            // behind one another.
            loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

            (new CheckStatusTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * Merchant type 1 loads the avatar URL with Picasso; any other type draws a generated letter
     * avatar from the logo name. Reading the application's user info on every call is what lets
     * onResume pick up an avatar changed on another screen.
     */
    private void refreshLogo() {
        UserDetailInfo info = WebApplication.getInstance().getUserInfo();
        if (info.getMerchantType() == 1) {
            Picasso.get().load(info.getAvatar()).into(logoView);
        } else {
            logoView.setImageBitmap(PosterUtils.createShortLetterAvatar(info.getLogoName()));
        }
    }


    /**
     * 设置店铺信息
     */
    private void showUserInfo() {
        // Most steps below only hide rows; employeeLayout, receiptManagerLayout, settingLayout and
        // baseInfoLayout are never made visible again in this class, so once hidden they stay
        // hidden for the life of the view.
        viewFlipper.setDisplayedChild(1);

        updateNewStaffCount();
        refreshLogo();

        // This branch tests the shop record's merchant type, while the employee test inside it and
        // refreshLogo test the user record's type, so the two sources can lead to different
        // results.
        if (shopInfo.getMerchantType() == 1) {
            shopLayout.setVisibility(View.GONE);
            bonusLayout.setVisibility(View.VISIBLE);
            // Shows the ID name when it is not null; for example a user with ID name null and name
            // "A" shows "A".
            shopNameView.setText(userInfo.getIDName() == null ? userInfo.getName() : userInfo.getIDName());
            baseInfoLabelView.setText("设置");
            // The row is hidden either when marketPromotion is 0 or when the user's merchant type
            // is 1, whichever holds.
            if (userInfo.getMarketPromotion() == 0 || userInfo.getMerchantType() == 1) {
                employeeLayout.setVisibility(View.GONE);
            }

            qrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            shopLayout.setVisibility(View.VISIBLE);
            shopNameView.setText(shopInfo.getShopName());
            baseInfoLabelView.setText("企业信息");

            qrcodeLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);

            // The credential label is only filled for shops whose merchant type is not 1.
            updateCredentialStatus();
        }

        //店铺状态正常才显示
        if (shopInfo.getMerchantType() == 1 || shopInfo.getStatus() != 1) {
            receiptManagerLayout.setVisibility(View.GONE);
        }

        // This block runs after the merchant-type branch, so for status -3 or -2 it overrides the
        // shopLayout visibility set just above.
        if (shopInfo.getStatus() == -3 || shopInfo.getStatus() == -2) {
            baseInfoLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);

            deleteView.setVisibility(View.VISIBLE);
            // Connects only in this case; the listener was already added in initViews, so messages
            // received after connecting reach onDataReceived.
            SocketClient.getInstance().connectAsync();
        }
    }

    /**
     * Maps the credentials status to a label: -1 gives red "未通过", 1 gives "已认证", 0 gives "审核中" and
     * hides the credential handler, -2 gives red "待完善". Any other value turns the text black and
     * keeps whatever text was there before.
     */
    private void updateCredentialStatus() {
        if (shopInfo.getCredentialsStatus() == -1) {
            credentialView.setText("未通过");
            // Colors are looked up through the application's resources, so this does not depend on
            // the fragment being attached.
            credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(R.color.txt_red));
        } else {
            credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(R.color.txt_black));
            if (shopInfo.getCredentialsStatus() == 1) {
                credentialView.setText("已认证");
            }

            if (shopInfo.getCredentialsStatus() == 0) {
                credentialView.setText("审核中");
                credentialHandlerLayout.setVisibility(View.GONE);
            }

            if (shopInfo.getCredentialsStatus() == -2) {
                credentialView.setText("待完善");
                credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(R.color.txt_red));
            }
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usercenter_managelist, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume only records that it happened, because initViews and the first load
        // already draw the screen.
        if (!resumed) {
            resumed = true;
        }
        //第一次不走这里
        else {
            //更新店铺信息
            if (shopInfo != null) {
                //如果修改了信息就更新视图
                if (WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getIDName() != null && !WebApplication.getInstance().getUserInfo().getIDName().equals("")) {
                    // Only merchant type 1 shows the ID name; other types show the shop name,
                    // which onResume leaves unchanged.
                    if (shopInfo.getMerchantType() == 1)
                        shopNameView.setText(WebApplication.getInstance().getUserInfo().getIDName());
                }
            }
            //只要修改了头像此界面都更新
            refreshLogo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //取消订阅消息
        SocketClient.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        // The receiver is registered once per instance, when the view is first made.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(employeeReceiver);
        // The unregister above runs before the base class tears down, while getActivity is still
        // used to find the broadcast manager.
        super.onDestroy();
    }

    @Override
    protected void initViews(View view) {

        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        nullDataClickView = view.findViewById(R.id.nullDataClickView);
        qrcodeLayout = view.findViewById(R.id.qrcodeView);
        exitButton = (RoundTextView) view.findViewById(R.id.exitBtn);
        credentialHandlerLayout = view.findViewById(R.id.credentialHandlerLayout);
        deleteView = view.findViewById(R.id.deleteView);
        goSelCredentialsView = (RoundTextView) view.findViewById(R.id.goSelCredentialsView);
        serviceLayout = view.findViewById(R.id.serviceLayout);
        aboutLayout = view.findViewById(R.id.aboutLayout);
        userMsgLayout = view.findViewById(R.id.userMsgLayout);
        employeeLayout = view.findViewById(R.id.employeeLayout);
        baseInfoLayout = view.findViewById(R.id.baseInfoLayout);
        receiptManagerLayout = view.findViewById(R.id.receiptManagerLayout);
        settingLayout = view.findViewById(R.id.settingLayout);
        bankcardLayout = view.findViewById(R.id.bankcardLayout);
        partnerLayout = view.findViewById(R.id.partnerLayout);
        takemoneyLayout = view.findViewById(R.id.takemoneyLayout);
        bonusLayout = view.findViewById(R.id.bonusLayout);
        complaintLayout = view.findViewById(R.id.complaintLayout);
        shopLayout = view.findViewById(R.id.shopLayout);
        msgRedDotView = view.findViewById(R.id.msgRedDotView);

        logoView = (RoundedImageView) view.findViewById(R.id.logoView);
        credentialView = (TextView) view.findViewById(R.id.credentialView);
        shopNameView = (TextView) view.findViewById(R.id.shopNameView);
        newStaffView = (TextView) view.findViewById(R.id.newStafView);
        redEmployeeDotView = (TextView) view.findViewById(R.id.redEmployeeDotView);
        baseInfoLabelView = (TextView) view.findViewById(R.id.baseInfoLabelView);


        // actionBar is non-null from here on, so the updateActionBarVisibility call below finally
        // applies hideActionBar.
        actionBar.setTopButtonVisible(false);

        userInfo = WebApplication.getInstance().getUserInfo();

        updateActionBarVisibility();

        nullDataClickView.setVisibility(View.VISIBLE);

        //退出
        final MessageDialog exitDialog = new MessageDialog(getActivity());
        exitDialog.setData("提示", "是否确定退出", "确定", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Logs out through the application object before closing the dialog.
                        WebApplication.getInstance().logout(getActivity());
                        exitDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        exitDialog.dismiss();
                    }
                });

        //删除
        deleteDialog = new MessageDialog(getActivity());
        deleteDialog.setData("提示", "确认删除吗？", "确定", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deleteDialog.dismiss();

                        LeaveShopTask task = new LeaveShopTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
                        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deleteDialog.dismiss();
                    }
                });

        nullDataClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });


        partnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 合作伙伴
                AgentListTask task = new AgentListTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check keeps a second tap from showing the dialog twice.
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        });

        //认证入口
        goSelCredentialsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text comparison picks the path: an exact match with enterLabel selects the
                // shop by id, and any other text launches AppInfoLauncher for the same shop id.
                if (goSelCredentialsView.getText().equals(enterLabel)) {
                    SelLoginActivity.selectShopById(getActivity(), shopInfo.getShopId(), false);
                } else {
                    new AppInfoLauncher(getActivity(), true).loadAppInfo(shopInfo.getShopId());
                }
            }
        });

        //二维码、收款记录
        qrcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没实名认证
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    //前往实名认证
                    Introduct_IdCardActivity.start(getActivity(), 11);
                } else {
                    //收款二维码
                    AccountNumberTask task = new AccountNumberTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, true);
                    task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                if (!exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
        });

        //帮助与服务
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpServiceActivity.start(getActivity());
            }
        });

        //版本信息
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.start(getActivity());
            }
        });

        // 员工管理
        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A boss flag of 0 opens the waiting page titled "员工管理"; any other value opens the
                // employee list for the current shopInfo.
                if (userInfo.getIsBoss() != 0) {
                    EmployeeListActivity.start(getActivity(), shopInfo);
                } else {
                    DevWaitingActivity.startWithTitle(getActivity(), true, "员工管理");
                }
            }
        });

        // 企业信息
        baseInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Merchant type 1 first fetches account data and then opens the personal-info
                // screen; other types open the shop info screen with the shop id as a string.
                if (shopInfo.getMerchantType() == 1) {
                    //个人信息设置
                    AccountDetailTask task = new AccountDetailTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, true);
                    task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    UserCenterBusinessBaseInfoActivity.openShopInfo(getActivity(), shopInfo.getShopId() + "");
                }
            }
        });

        // 收款管理
        receiptManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo.getIsBoss() != 0) {
                    ReceiptManagerActivity.start(getActivity());
                } else {
                    // This branch is reached only when isBoss is 0, so the ternary always passes
                    // true.
                    DevWaitingActivity.startWithTitle(getActivity(), userInfo.getIsBoss() == 1 ? false : true, "设置");
                }
            }
        });

        // 银行卡管理
        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Credentials status 1 with boss flag 1 opens the default withdraw card screen.
                // Boss flag 2, for example, opens the waiting page with true, and boss flag 0
                // makes the tap do nothing.
                if (shopInfo.getCredentialsStatus() == 1 && userInfo.getIsBoss() == 1) {
                    DefaultWithdrawCardActivity.start(getActivity(), true);
                } else if (userInfo.getIsBoss() != 0) {
                    DevWaitingActivity.start(getActivity(), userInfo.getIsBoss() == 1 ? false : true);
                }
            }
        });

        // 设置
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo.getIsBoss() != 0) {
                    SettingActivity.start(getActivity());
                } else {
                    // As with receipt management, this runs only for isBoss 0, so true is always
                    // passed.
                    DevWaitingActivity.startWithTitle(getActivity(), userInfo.getIsBoss() == 1 ? false : true, "设置");
                }
            }
        });

        //余额
        takemoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application object decides where the balance screen goes.
                WebApplication.getInstance().openTakeMoney(getActivity());
            }
        });

        bonusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BonusListActivity.start(getActivity());
            }
        });

        //投诉
        complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 1 as the report type.
                ReportShopActivity.start(getActivity(), 1);
            }
        });

        //我的店铺
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the shop id from the user info snapshot, not the one in shopInfo.
                ReceiptCardListActivity.start(getActivity(), userInfo.getShopId());
            }
        });

        //订阅消息
        SocketClient.getInstance().addListener(this);

        // Called once per view creation; onDestroy unregisters the receiver stored in
        // employeeReceiver.
        registerReceiver();
    }


    @Override
    public void applyStatusBarForSdk() {

    }

    /**************************************************
     *                    余额入口状态
     **************************************************/
    private class CheckStatusTask extends LoadingTask {

        /**
         * Not cancelable.
         */
        public CheckStatusTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId, false);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast works because loadData always passes an empty Void array.
            return fetchCheckStatus((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            // The reply controls only whether the balance row is hidden; this task never shows it.
            onCheckStatusResult((BaseEntry) result);
        }

        /**
         * Returns the API reply, or null after printing the stack trace if the call throws.
         */
        public BaseEntry<Boolean> fetchCheckStatus(Void... paramVarArgs) {
            AppUserApi localApi = new AppUserApiImpl();
            try {
                BaseEntry<Boolean> result = localApi.isAuthorized();
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        public void onCheckStatusResult(BaseEntry<Boolean> authInfo) {
            // On status "1", a true flag hides the balance row; a false flag hides it only when
            // the app user's merchant type is 2. For example, false with type 1 leaves it visible.
            if (authInfo.getStatus().equals("1")) {
                if (authInfo.getData()) {
                    takemoneyLayout.setVisibility(View.GONE);
                } else if (WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {
                    takemoneyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**************************************************
     *                    收款二维码
     **************************************************/
    private static class AccountNumberTask extends LoadingTask {

        /**
         * Static, so it holds no reference to the fragment and works only through the context it
         * was given.
         */
        public AccountNumberTask(Context context, int messageId, int failedMessageId, Boolean cancelable) {
            super(context, messageId, failedMessageId, cancelable);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchAccountInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onAccountResult((BaseEntry) result);
        }

        /**
         * Returns the account-center reply, or null after printing the stack trace when the call
         * throws.
         */
        public BaseEntry<AccountCenterInfo> fetchAccountInfo(Void... paramVarArgs) {
            AppUserApi localApi = new AppUserApiImpl();
            try {
                BaseEntry<AccountCenterInfo> result = localApi.getAccountCenter();
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        /**
         * On status "1", shows a QR code dialog built from the returned account; other statuses
         * show nothing.
         */
        public void onAccountResult(BaseEntry<AccountCenterInfo> authInfo) {
            if (authInfo.getStatus().equals("1")) {
                QrCodeDialog qrcodeDialog = new QrCodeDialog(context);
                qrcodeDialog.setUserInfo(authInfo.getData().getAccount());
                qrcodeDialog.show();
            }
        }
    }

    /**************************************************
     *                    个人信息
     **************************************************/
    private static class AccountDetailTask extends LoadingTask {

        /**
         * Makes the same account-center request as AccountNumberTask but opens a screen instead of
         * a dialog.
         */
        public AccountDetailTask(Context context, int messageId, int failedMessageId, Boolean cancelable) {
            super(context, messageId, failedMessageId, cancelable);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchAccountInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onAccountResult((BaseEntry) result);
        }

        public BaseEntry<AccountCenterInfo> fetchAccountInfo(Void... paramVarArgs) {
            AppUserApi localApi = new AppUserApiImpl();
            try {
                BaseEntry<AccountCenterInfo> result = localApi.getAccountCenter();
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        /**
         * Opens the personal-info screen with the returned account only when the status is "1".
         */
        public void onAccountResult(BaseEntry<AccountCenterInfo> authInfo) {
            if (authInfo.getStatus().equals("1")) {

                //个人信息
                UserCenterUserInfoActivity.launch(context, authInfo.getData().getAccount());
            }
        }
    }


    private class LoadUserInfoTask extends LoadingTask {
        /**
         * Copied into the fragment's forceReload when a load succeeds.
         */
        boolean needRefresh;

        @Override
        public Object doInBackground(Object[] params) {
            return fetchShopInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onShopInfoResult((BaseEntry) result);
        }

        /**
         * Cancelable comes from enableLoad and refresh from forceReload when loadData creates this
         * task.
         */
        public LoadUserInfoTask(Context context, int messageId, int failedMessageId, boolean cancelable, boolean refresh) {
            super(context, messageId, failedMessageId, cancelable);
            needRefresh = refresh;
        }

        /**
         * Closes the progress dialog from the base task when the load is cancelled, such as by
         * updateArguments.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            //关闭进度对话框
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        public BaseEntry<CredentialUserShopInfo> fetchShopInfo(Void... paramVarArgs) {
            AppUserApi localApi = new AppUserApiImpl();


            try {

                // The shop id comes from the userInfo snapshot taken in initViews and is sent as a
                // string.
                BaseEntry<CredentialUserShopInfo> result = localApi.getCredentialShop(userInfo.getShopId() + "");
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        /**
         * Status "1" stores the record, copies needRefresh into forceReload and redraws. Any other
         * status shows the server message and switches to child 2, while keeping any shopInfo
         * loaded earlier.
         */
        public void onShopInfoResult(BaseEntry<CredentialUserShopInfo> authInfo) {
            if (authInfo.getStatus().equals("1")) {
                CredentialUserShopInfo data = authInfo.getData();
                TabUserManagerListFragment.this.shopInfo = data;
                TabUserManagerListFragment.this.forceReload = needRefresh;
                showUserInfo();
            } else {
                MessageUtil.showMessageDialog(context, authInfo.getMsg());
                viewFlipper.setDisplayedChild(2);
            }
        }

    }

    //刷新头像和店铺名称
    private class RefreshShopInfoTask extends LoadUserInfoTask {

        /**
         * Always non-cancelable with refresh true, so every socket- or broadcast-driven refresh
         * leaves forceReload set to true.
         */
        public RefreshShopInfoTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId, false, true);
        }

        @Override
        public void onShopInfoResult(BaseEntry<CredentialUserShopInfo> authInfo) {
            // Delegates unchanged, so a refresh stores and draws data exactly as the first load
            // does.
            super.onShopInfoResult(authInfo);
        }

    }


    /**************************************************
     *                    退出商家
     **************************************************/
    private class LeaveShopTask extends LoadingTask {

        /**
         * Uses the three-argument LoadingTask constructor.
         */
        public LeaveShopTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchLeaveShop((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onLeaveResult((BaseEntry) result);
        }

        public BaseEntry fetchLeaveShop(Void... paramVarArgs) {
            AppUserApi localApi = new AppUserApiImpl();
            try {
                // Deletes using the shop id from the userInfo snapshot.
                BaseEntry result = localApi.deleteShop(userInfo.getShopId() + "");
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        /**
         * On status "1", marks the host activity's result as OK and then opens the first shop;
         * otherwise shows the server message.
         */
        public void onLeaveResult(BaseEntry authInfo) {
            if (authInfo.getStatus().equals("1")) {
                getActivity().setResult(Activity.RESULT_OK);

                //选择店铺页
                SelLoginActivity.enterFirstShop(getActivity());
            } else {
                MessageUtil.showMessageDialog(context, authInfo.getMsg());
            }
        }
    }

    //我的代理
    private class AgentListTask extends LoadingTask {

        /**
         * Unlike the other tasks, this one uses the WebApi client rather than AppUserApi.
         */
        public AgentListTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchAgentList((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onAgentListResult((BaseEntry) result);
        }

        public BaseEntry<ArrayList<AgentInfo>> fetchAgentList(Void... paramVarArgs) {
            WebApi localApi = new HttpApiClient();
            try {
                BaseEntry<ArrayList<AgentInfo>> result = localApi.getAgents();
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        /**
         * A successful empty list opens nothing and shows no message; a non-empty list opens the
         * agent screen.
         */
        public void onAgentListResult(BaseEntry<ArrayList<AgentInfo>> authInfo) {
            if (authInfo.getStatus().equals("1")) {
                if (authInfo.getData().size() > 0) {
                    AgentActivity.start(context, authInfo.getData());
                }
            } else {
                MessageUtil.showMessageDialog(context, authInfo.getMsg());
            }
        }
    }

    /*************************************************
     *                   消息数量
     **************************************************/
    //员工
    private void updateNewStaffCount() {
        // Only boss flag 1 sees the badge; for example a new-staff count of 3 shows "3", and a
        // count of 0 hides it.
        if (userInfo.getIsBoss() == 1 && shopInfo.getNewStaffCount() > 0) {
            redEmployeeDotView.setVisibility(View.VISIBLE);
            redEmployeeDotView.setText(shopInfo.getNewStaffCount() + "");
        } else {
            redEmployeeDotView.setVisibility(View.GONE);
        }
    }

    /*************************************************
     *                   消息触发数量变化
     **************************************************/

    /**
     * 消息连接通知
     */
    @Override
    public void onDataReceived(DataInfo dataInfo) {
        // A null message is ignored; only the new-staff and credential-status types lead to a
        // refresh.
        if (dataInfo == null)
            return;

        switch (dataInfo.getType()) {
            case DataInfo.TYPE_NEWSTAFF:
            // Both types share one case body, so either one triggers the same full shop reload.
            case DataInfo.TYPE_CERSTATUS: {
                refreshShopInfo();
                break;
            }
        }
        return;
    }

    //直接请求服务器刷新头像和店铺名称
    private void refreshShopInfo() {
        // Each call starts its own task without checking for one already running, so a burst of
        // messages starts several requests.
        RefreshShopInfoTask refreshInfoTask = new RefreshShopInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
        refreshInfoTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**************************************************
     *                    接收广播
     **************************************************/

    private void registerReceiver() {
        // The employee receiver is local to the app process and listens for a single action
        // string.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.employeered");
        employeeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //请求员工数量
                refreshShopInfo();
            }
        };

        broadcastManager.registerReceiver(employeeReceiver, intentFilter);
    }


    //loadModuleInfo
    private class ModuleLoadTask extends LoadingTask {

        /**
         * Not cancelable.
         */
        public ModuleLoadTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId, false);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchModuleList((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onModuleListResult((BaseEntry) result);
        }

        public BaseEntry<ArrayList<ModuleInfo>> fetchModuleList(Void... paramVarArgs) {
            AppUserApi localApi = new AppUserApiImpl();
            try {
                BaseEntry<ArrayList<ModuleInfo>> result = localApi.getModules();
                return result;
            } catch (ExError localExError) {
                localExError.printStackTrace();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        /**
         * Keeps the last type-3 module in the list, because the loop never breaks. For example,
         * with two type-3 entries of status 0 and then 1, the second wins and deleteView is
         * hidden; in the reverse order it stays as it is.
         */
        public void onModuleListResult(BaseEntry<ArrayList<ModuleInfo>> authInfo) {
            if (authInfo.getStatus().equals("1")) {
                if (authInfo.getStatus().equals("1") && authInfo.getData() != null) {
                    //取最后一个类型为3的模块
                    ModuleInfo moduleInfo = null;
                    for (ModuleInfo item : authInfo.getData()) {
                        if (item.getModuleType() == 3) {
                            moduleInfo = item;
                        }
                    }

                    //更新状态
                    if (moduleInfo != null && moduleInfo.getStatus() == 1) {
                        deleteView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A non-"1" status shows the server message and leaves deleteView as it is.
                MessageUtil.showMessageDialog(context, authInfo.getMsg());
            }
        }
    }

    /**
     * Called each time the tab becomes visible; each call starts a new task on its own thread
     * pool.
     */
    private void loadModuleInfo() {
        ModuleLoadTask task = new ModuleLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

}
