/*
 * Shows the withdrawal cards bound to one merchant and lets the user add another, up to a limit.
 * The merchant id travels as the "tag_data" string extra and the settings as
 * "tag_data_settinginfo". The list reloads by that id on every resume and whenever a
 * RefreshMerchantWithDrawCardListEvent is posted on the EventBus. Adding a card first compares the
 * settings' maximum with the current list count. If there is room, it fetches the user profile in
 * the background and, on status "1", opens the add-bank-card screen with that profile and the
 * merchant id.
 */
package com.evrinor.web.activity.mch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchSettingInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.event.mch.RefreshMerchantWithDrawCardListEvent;
import com.evrinor.web.widget.ptrlistview.mch.MerchantWithDrawCardPtrListView;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantWithDrawCardListActivity extends BaseActivity {

    private MerchantWithDrawCardPtrListView cardListView;
    private View addView;

    private MchSettingInfo mchSettingInfo;


    /**
     * merId arrives already converted to a string, as MchListActivity does with "" + id, and is
     * stored under "tag_data" for later reloads.
     */
    public static void start(Context context, MchSettingInfo mchSettingInfo, String merId) {
        Intent intent = new Intent(context, MerchantWithDrawCardListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", merId);
        intent.putExtra("tag_data_settinginfo", mchSettingInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_merchantwithdrawcardlist);

        cardListView = (MerchantWithDrawCardPtrListView) findViewById(R.id.ptrlistview);
        addView = findViewById(R.id.addView);

        mchSettingInfo = (MchSettingInfo) getIntent().getSerializableExtra("tag_data_settinginfo");


        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a maximum of 3 and 3 cards listed, the limit dialog appears and no
                // profile request is made; with 2 cards listed, the request starts.
                if (mchSettingInfo.getMax() <= cardListView.getListCount()) {
                    MessageUtil.showMessageDialog(MerchantWithDrawCardListActivity.this, String.format("最多只能绑定%s张提现卡", mchSettingInfo.getMax() + ""));
                } else {
                    LoadUserDetailTask loadUserDetailTask = new LoadUserDetailTask(MerchantWithDrawCardListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    loadUserDetailTask.executeOnExecutor(Executors.newCachedThreadPool());

                }
            }
        });

        // Paired with unregister in onDestroy; while registered, refresh events arrive on the main
        // thread and reload the list.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(RefreshMerchantWithDrawCardListEvent event) {
        cardListView.reloadWithMerchantId(getIntent().getStringExtra("tag_data"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list on first show and again each time the screen comes
        // back to the foreground.
        cardListView.reloadWithMerchantId(getIntent().getStringExtra("tag_data"));
    }

    /**
     * Not static, because onSuccess reads this activity's intent to get the merchant id.
     */
    private class LoadUserDetailTask extends LoadingTask<Void, BaseEntry<UserDetailInfo>> {
        public LoadUserDetailTask(Context context, int loadingTextResourceId, int loadFailedTextResourceId) {
            super(context, loadingTextResourceId, loadFailedTextResourceId);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getUserProfile();
            } catch (final ExError ex) {
                ex.printStackTrace();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                // Passes the shop id from the application-wide user info, the merchant id from
                // this activity's intent and the fetched profile data to the add-card screen.
                AddBankCardActivity.startFull(context, 501, null, null, WebApplication.getInstance().getUserInfo().getShopId(), getIntent().getStringExtra("tag_data"), true, result.getData());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
