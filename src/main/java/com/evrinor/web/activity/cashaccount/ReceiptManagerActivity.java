/*
 * Wires each row of the settings screen to another activity or web page, and keeps poundageSwitch
 * in step with the server. A click toggles the switch right away, then SwitchPoundageTask sends
 * the new value and flips the switch back if the server rejects it. The switch's first state comes
 * from the integer that LoadReceiptStatusTask fetches and delivers in the launch intent.
 */
package com.evrinor.web.activity.cashaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.push.OrderPushActivity;
import com.evrinor.web.activity.receiptcard.ReceiptCardListActivity;
import com.evrinor.web.activity.push.PushSettingActivity;
import com.evrinor.web.activity.user.StaffListActivity;
import com.evrinor.web.activity.user.boss.UpdateBossSendCodeActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.concurrent.Executors;

/**
 * Settings hub for receipts, cards, staff and push. start opens it only after the
 * server status has loaded, and passes that status in "tag_data".
 */
public class ReceiptManagerActivity extends BaseActivity {
    /**
     * Row views, each used only to attach its click handler, except poundageSwitch, whose selected
     * state holds the switch value.
     */
    private View offlineReceiptManagerLayout, poundageSwitch, withdrawCardLayout, staffLayout, pushSettingLayout, orderPushLayout;
    private View receiptCardLayout, webReceiptManagerLayout, updateBossLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_receiptmanager);

        webReceiptManagerLayout = this.findViewById(R.id.webReceiptManagerLayout);
        offlineReceiptManagerLayout = this.findViewById(R.id.offlineReceiptManagerLayout);
        poundageSwitch = this.findViewById(R.id.poundageSwitchbtn);
        receiptCardLayout = this.findViewById(R.id.receiptCardLayout);
        withdrawCardLayout = this.findViewById(R.id.withdrawCardLayout);
        pushSettingLayout = this.findViewById(R.id.pushSettingLayout);
        staffLayout = this.findViewById(R.id.staffLayout);
        updateBossLayout = this.findViewById(R.id.updateBossLayout);
        orderPushLayout = this.findViewById(R.id.orderPushLayout);

        pushSettingLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                PushSettingActivity.start((Context) ReceiptManagerActivity.this);
            }
        });

        withdrawCardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WebApplication.getInstance().openWebPage(ReceiptManagerActivity.this, "", "withdrawcard");
            }
        });

        // 收款卡管理
        receiptCardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the card list for the shop id of the logged-in user.
                ReceiptCardListActivity.start(ReceiptManagerActivity.this, WebApplication.getInstance().getUserInfo().getShopId());
            }
        });
        // 收款设置
        webReceiptManagerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WebApplication.getInstance().openWebPage(ReceiptManagerActivity.this, "", "payWay");
            }
        });
        // 银行账户管理
        offlineReceiptManagerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CashAccountListActivity.start((Context) ReceiptManagerActivity.this);
            }
        });

        poundageSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flipped before the request because SwitchPoundageTask reads this state to decide
                // what to send; onSwitchResult flips it back on failure.
                poundageSwitch.setSelected(!poundageSwitch.isSelected());
                new SwitchPoundageTask(ReceiptManagerActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new Void[0]);
            }
        });
        // 员工维护
        staffLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StaffListActivity.start((Context) ReceiptManagerActivity.this);
            }
        });
        // 更换最高权限（老板）
        updateBossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateBossSendCodeActivity.start((Context) ReceiptManagerActivity.this);
            }
        });

        orderPushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPushActivity.start((Context) ReceiptManagerActivity.this);
            }
        });

        // Selected means value 2, and a missing extra defaults to 1. Example: a value of 2 turns
        // the switch on, while 1 or any other value leaves it off.
        int poundage = getIntent().getIntExtra("tag_data", 1);
        if (poundage == 2) {
            poundageSwitch.setSelected(true);
        }
    }

    /**
     * Reads poundageSwitch on the background thread, so the click handler must update the switch
     * before it starts the task.
     */
    private class SwitchPoundageTask extends LoadingTask<Void, BaseEntry> {

        public SwitchPoundageTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        public BaseEntry requestPoundageSwitch(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                // Sends 2 when selected and 1 when not, the same mapping onCreate uses to read the
                // initial value.
                return appUserApi.disableFlowAuth(poundageSwitch.isSelected() ? 2 : 1);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        public void onSwitchResult(BaseEntry baseEntry) {
            // Only a status other than "1" shows the server message and reverts the switch; on
            // success the toggled state stays.
            if (!baseEntry.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
                poundageSwitch.setSelected(!poundageSwitch.isSelected());
            }
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            return requestPoundageSwitch(voids);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            onSwitchResult(entry);
        }
    }

    /**
     * Static because it runs before any ReceiptManagerActivity exists, so it works only with the
     * context it was given.
     */
    private static class LoadReceiptStatusTask extends LoadingTask<Void, BaseEntry<Integer>> {

        public LoadReceiptStatusTask(Context context, int msgId, int failedMessageId) {
            super(context, msgId, failedMessageId);
        }

        /**
         * Any exception is printed and the method returns null.
         */
        public BaseEntry<Integer> fetchReceiptStatus(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getShopCommissionScheme();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onStatusResult(BaseEntry<Integer> baseEntry) {
            // On status "1" the screen is started with the returned integer as its switch state.
            // Otherwise only the message dialog appears and the screen is not opened.
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent(context, ReceiptManagerActivity.class);
                // CLEAR_TOP clears the activities above an instance already in the task instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", baseEntry.getData());
                context.startActivity(intent);
            } else {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void... voids) {
            return fetchReceiptStatus(voids);
        }

        @Override
        public void onSuccess(BaseEntry<Integer> entry) {
            onStatusResult(entry);
        }
    }

    public static void start(Context context) {
        new LoadReceiptStatusTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new Void[0]);
    }
}
