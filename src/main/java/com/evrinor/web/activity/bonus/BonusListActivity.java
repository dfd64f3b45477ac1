/*
 * Shows the bonus list and offers withdrawal. A tap on the withdrawal view starts withdrawal
 * directly for a user whose merchant type is 1. For any other user it asks for confirmation, then
 * looks up the account center in the background and logs in to each shop of merchant type 1. The
 * activity also receives EventBus bonus events between onCreate and onDestroy, opening a
 * red-packet dialog or updating the list entry. Registration in onCreate must stay paired with the
 * unregister in onDestroy.
 */
package com.evrinor.web.activity.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.RedPacketDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.widget.ptrlistview.BonusPtrListView;

import com.evrinor.web.R;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业绩列表
 */
public class BonusListActivity extends BaseActivity {

    MessageDialog confirmDialog;
    BonusPtrListView listView;
    View takeMoneyView;

    public static void start(Context context){

        Intent intent = new Intent(context,BonusListActivity.class);
        // If this activity is already in the task, the activities above it are cleared rather than
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bonuslist);

        listView = (BonusPtrListView) findViewById(R.id.ptrlistview);
        takeMoneyView = findViewById(R.id.takeMoneyView);


        // Paging state is set up before any load can be triggered on the list.
        listView.initPageParams();

        confirmDialog = new MessageDialog(this);
        confirmDialog.setData("提示", "是否切换到个人账户进行提现", "确认","取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog!=null)
                {
                    confirmDialog.dismiss();
                }
                checkAccountAndWithdraw(BonusListActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });


        takeMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebApplication.getInstance().getUserInfo().getMerchantType()==1)
                {
                    WebApplication.getInstance().startTakeMoney(BonusListActivity.this);
                }
                else{
                    // Guards against stacking the same dialog when the view is tapped again while
                    // it is open.
                    if (!confirmDialog.isShowing())
                    {
                        confirmDialog.show();
                    }
                }
            }
        });

        EventBus.getDefault().register(this);
    }


    /**
     * 接收事件通知
     * @param bonusInfo 红包信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(BonusInfo bonusInfo)
    {
        // Delivered on the main thread; event type 1 opens the red-packet dialog for that bonus,
        // and any other type only refreshes the matching entry in the list.
        if (bonusInfo.getEventType()==1)
        {
            /** 弹出 红包打开提示框 */
            RedPacketDialogFragment redPacketDialogFragment = RedPacketDialogFragment.newInstance(bonusInfo,false);
            redPacketDialogFragment.showDialog(getSupportFragmentManager());
        }
        else{
            listView.updateBonusStatus(bonusInfo);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity and works only with the context
     * passed to its constructor.
     */
    public static class AccountCenterTask extends LoadingTask {
        public AccountCenterTask(Context context, int showMsgId, int errorMsgID) {
            super(context, showMsgId, errorMsgID,false);
        }

        @Override
        public void onSuccess(Object result) {
            handleAccountResult((BaseEntry)result);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchAccountCenter((Void[])params);
        }

        /**
         * Runs on the worker thread; any exception is printed and turned into a null result.
         */
        public BaseEntry<AccountCenterInfo> fetchAccountCenter(Void... input)
        {

            AppUserApi getregionListApi = new AppUserApiImpl();
            try {
                return getregionListApi.getAccountCenter();

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleAccountResult(BaseEntry<AccountCenterInfo> entry)
        {
            if (entry.getStatus().equals("1")) {
                if (entry.getData().getShops().size() > 0) {
                    // Every shop with merchant type 1 triggers a login, so an account with two
                    // such shops calls loginAccount twice; a status other than "1" shows the
                    // server message instead.
                    for (CenterShopInfo shopInfos: entry.getData().getShops()) {
                        if (shopInfos.getMerchantType() ==1) {
                            SelLoginActivity.loginAccount(context,""+shopInfos.getShopId(),""+shopInfos.getUserId(),shopInfos.getCode(),false,shopInfos.getMerchantType(),shopInfos.getName());
                        }
                    }
                }
            }else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }


        }


    }

    public static void checkAccountAndWithdraw(Context context)
    {
        AccountCenterTask accountCenterTask = new AccountCenterTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        // Each call creates a new cached thread pool to run the task, and the task starts at once
        // with no parameters.
        accountCenterTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
