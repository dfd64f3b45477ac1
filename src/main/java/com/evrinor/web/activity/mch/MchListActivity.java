/*
 * Lists merchants after first fetching merchant settings off the main thread. start() runs a
 * loading task that calls the merchant API and, on status "1", launches this activity with the
 * settings as the "tag_data" extra. onCreate reads those settings back and hands them to the
 * pull-to-refresh list. When merchants load, it shows a change entry only if the settings report
 * IsMultiMch as 0. The change entry opens the withdrawal card list for the first loaded merchant,
 * and the record entry opens the withdrawal order list.
 */
package com.evrinor.web.activity.mch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.withdraw.D0WithDrawOrderListActivity;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.ResponseModel.merchant.MchSettingInfo;
import com.evrinor.web.widget.ptrlistview.mch.MchPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class MchListActivity extends BaseActivity {
    private MchPtrListView mchListView;

    private View changeView;
    private View recordView;

    private MchSettingInfo mchSettingInfo;

    /**
     * Does not open the screen directly; the activity starts from the task's onSuccess once
     * settings arrive, so onCreate can read them from the intent.
     */
    public static void start(Context context) {
        LoadSettingInfoTask loadSettingInfoTask = new LoadSettingInfoTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        loadSettingInfoTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mchlist);

        changeView = findViewById(R.id.changeView);
        recordView = findViewById(R.id.recordView);

        mchListView = (MchPtrListView) findViewById(R.id.ptrlistview);

        // Every later step uses these settings, including the merchant listener below, so the
        // intent has to carry them as built in LoadSettingInfoTask.onSuccess.
        mchSettingInfo = (MchSettingInfo) getIntent().getSerializableExtra("tag_data");
        mchListView.reloadWithSettings(mchSettingInfo);

        mchListView.setListner(new MchPtrListView.MchListener() {
            @Override
            public void onMerchantsLoaded(final ArrayList<MchInfo> merchants) {
                // Only the IsMultiMch value 0 shows the change entry; any other value hides it.
                if (mchSettingInfo.getIsMultiMch() == 0) {
                    changeView.setVisibility(View.VISIBLE);
                    changeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null or empty merchant list makes the click do nothing; otherwise
                            // the first merchant's id is passed on as a string.
                            if (merchants != null && merchants.size() > 0) {
                                MerchantWithDrawCardListActivity.start(MchListActivity.this, mchSettingInfo, "" + merchants.get(0).getId());
                            }
                        }
                    });
                } else {
                    changeView.setVisibility(View.GONE);
                }
            }
        });

        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                D0WithDrawOrderListActivity.start((Context) MchListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so it captures no MchListActivity instance and reaches the UI only through the
     * context given to start().
     */
    private static class LoadSettingInfoTask extends LoadingTask<Void, BaseEntry<MchSettingInfo>> {

        public LoadSettingInfoTask(Context context, int loadingTextResourceId, int loadFailedTextResourceId) {
            super(context, loadingTextResourceId, loadFailedTextResourceId);
        }

        @Override
        public BaseEntry<MchSettingInfo> doInBackground(Void... params) {
            BalanceApi balanceApi = new MerchantApiImpl();
            try {
                // Both exception types are only logged, after which the method returns null
                // instead of a result.
                return balanceApi.getMchSetting();
            } catch (final ExError ex) {
                ex.printStackTrace();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<MchSettingInfo> result) {
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(this.context, MchListActivity.class);
                // If a MchListActivity is already in the task, CLEAR_TOP removes the activities
                // above it so the list is not stacked twice.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                this.context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(this.context, result.getMsg());
            }
        }
    }

}
