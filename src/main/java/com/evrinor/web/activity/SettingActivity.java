/*
 * Shows account settings: three toggles (trade-flow statistics, speech, T0 receipt default) and
 * entries that open the password and withdrawal-card screens. The screen is opened through start,
 * which fetches the current statistics state on a background task and passes it in as
 * "tag_statflowdata"; onCreate uses that value to set the switch's initial position. The speech
 * and receipt toggles flip on the spot and are saved to AppPreferences at once. The statistics
 * toggle changes only after the server accepts the new value. The merchant type of the cached user
 * decides which ViewFlipper child is shown.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.activity.user.EditPwdActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class SettingActivity extends BaseActivity {

    private View speechSwitch;
    private View statflowSwitch;
    private View receiptSwitch;
    private RelativeLayout receiptLayout;
    private View editPwdLayout;
    private View bankcardLayout;
    private ViewFlipper viewFlipper;
    /**
     * Held so the listeners can pass this activity to AppPreferences as the context.
     */
    private Activity activity = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        statflowSwitch = findViewById(R.id.statflow_switch);
        speechSwitch = findViewById(R.id.speach_switch);
        receiptSwitch = findViewById(R.id.receipt_switch);
        receiptLayout = (RelativeLayout) findViewById(R.id.receipt_layout);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        editPwdLayout = findViewById(R.id.editPwdLayout);
        bankcardLayout = findViewById(R.id.bankcardLayout);

        // Defaults to 0, the off position, when the activity starts without the extra.
        int statFlowState = getIntent().getIntExtra("tag_statflowdata", 0);
        final UserDetailInfo userDetail = WebApplication.getInstance().getUserInfo();
        // Merchant type 2 shows the second flipper child; for any other type the layout's default
        // child stays.
        if (userDetail.getMerchantType() == 2) {
            viewFlipper.setDisplayedChild(1);
        }

        if (statFlowState == 1) {
            statflowSwitch.setSelected(true);
        } else {
            statflowSwitch.setSelected(false);
        }

        if (AppPreferences.getSpeechEnabled(activity)) {
            speechSwitch.setSelected(true);
        } else {
            speechSwitch.setSelected(false);
        }

        if (AppPreferences.getT0ReceiptDefault(activity)) {
            receiptSwitch.setSelected(true);
        } else {
            receiptSwitch.setSelected(false);
        }

        editPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPwdActivity.start((Context) SettingActivity.this);
            }
        });

        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail != null) {
                    DefaultWithdrawCardActivity.start(SettingActivity.this, true);
                } else if (userDetail.getIsBoss() == 1) {
                    DevWaitingActivity.start(SettingActivity.this, userDetail.getIsBoss() == 1 ? false : true);
                }
            }
        });

        statflowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request the opposite of the current switch state
                int targetState = (statflowSwitch.isSelected() ? false : true) ? 1 : 0;
                // The target is sent as the string "1" or "0". The switch is not flipped here;
                // StatFlowUpdateTask.onSuccess flips it once the server reports status "1".
                new StatFlowUpdateTask(SettingActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), String.valueOf(targetState));
            }
        });

        speechSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped first, so the value saved below matches the new switch state.
                speechSwitch.setSelected(!speechSwitch.isSelected());
                if (speechSwitch.isSelected()) {
                    AppPreferences.setSpeechEnabled(activity, true);
                } else {
                    AppPreferences.setSpeechEnabled(activity, false);
                }

            }
        });

        receiptSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiptSwitch.setSelected(!receiptSwitch.isSelected());
                if (receiptSwitch.isSelected()) {
                    AppPreferences.setT0ReceiptDefault(activity, true);
                } else {
                    AppPreferences.setT0ReceiptDefault(activity, false);
                }

            }
        });


    }


    /** Loads the stat flow state and then opens the settings screen. */
    public static void start(Context context) {
        // The activity is launched only from StatFlowLoadTask.onSuccess, and only when the status
        // is "1"; calling start alone does not open the screen.
        new StatFlowLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Static because it runs before any SettingActivity exists; it starts the activity with the
     * caller's context.
     */
    private static class StatFlowLoadTask extends LoadingTask<Void, BaseEntry<Integer>> {

        public StatFlowLoadTask(Context context, int loadingMsg, int errorMsg) {
            super(context, loadingMsg, errorMsg);
        }


        @Override
        public BaseEntry<Integer> doInBackground(Void... params) {
            TradeFlowApi2 client = new TradeFlowApi();
            try {
                // Exceptions are printed and turned into a null result.
                return client.fetchTradeCount();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<Integer> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent();
                intent.setClass(context, SettingActivity.class);
                // The Integer data becomes the initial statistics state that onCreate reads, where
                // 1 means on and any other value means off.
                intent.putExtra("tag_statflowdata", baseEntry.getData());
                context.startActivity(intent);
            }
        }
    }

    private class StatFlowUpdateTask extends LoadingTask<String, BaseEntry> {

        /**
         * Set in doInBackground and read in onSuccess, so the switch ends up at the value that was
         * actually requested.
         */
        private String targetState;

        public StatFlowUpdateTask(Context context, int loadingMsg, int errorMsg) {
            super(context, loadingMsg, errorMsg);
        }


        @Override
        public BaseEntry doInBackground(String... params) {
            TradeFlowApi2 client = new TradeFlowApi();
            try {
                targetState = params[0];
                return client.fetchFlowDetail(targetState);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // Sets the switch from the requested value instead of toggling it; for example, a
                // request of "0" always leaves the switch deselected.
                statflowSwitch.setSelected(targetState.equals("1"));
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }
}
