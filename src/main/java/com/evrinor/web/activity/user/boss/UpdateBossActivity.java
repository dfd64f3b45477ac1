/*
 * Lets the current owner pick a staff member from a selectable list and transfer the shop's
 * administrator role to them. Selection callbacks store the chosen EmployeeInfo and recolor the
 * save button. Pressing save with a selection asks for confirmation, then TransferBossTask calls
 * AppUserApi.updateSettingText on a worker thread. That call combines the shop id from the shared
 * user info, the selected user id, and the SMS code and ID suffix passed in through start, so the
 * screen must be opened by start with both extras.
 */
package com.evrinor.web.activity.user.boss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.ui.adapter.EmployeeSelectAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.widget.ptrlistview.boss.StaffSelectorPtrListView;

import java.util.concurrent.Executors;

/**
 * 更换店主
 */
public class UpdateBossActivity extends BaseActivity {

    private RoundTextView saveButton;

    private StaffSelectorPtrListView staffSelector;

    /**
     * Last employee reported by the selector, kept even when that report is unchecked; it stays
     * null until the first callback and is read by both the save click and the background
     * transfer.
     */
    private EmployeeInfo selectedStaff;

    /**
     * @param smsCode     短信验证码
     */
    public static void start(Context fromContext, String smsCode, String idcardsuffix) {
        // The two extras are not read in onCreate; submitTransfer reads them back from getIntent()
        // when the transfer is sent.
        Intent starter = new Intent(fromContext, UpdateBossActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_smscode", smsCode);
        starter.putExtra("tag_idcardsuffix", idcardsuffix);
        fromContext.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateboss);

        saveButton = (RoundTextView) this.findViewById(R.id.savebtn);
        staffSelector = (StaffSelectorPtrListView) this.findViewById(R.id.staff_view);
        staffSelector.setOnListener(new EmployeeSelectAdapter.OnSelectListener() {
            @Override
            public void onSelect(EmployeeInfo event) {
                // Null events are ignored, so a null callback never clears an earlier selection;
                // the button color follows the event's checked flag.
                if (event != null) {
                    System.out.println("SelStaffEvent event:" + event);
                    selectedStaff = event;

                    updateSaveButton(event.isChecked());
                }
            }
        });
        staffSelector.initPageParams();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null selection blocks the dialog; updateSaveButton enables the button in
                // both branches, so its color is the only visible cue of the checked state.
                if (selectedStaff != null) {
                    final MessageDialog dialog = new MessageDialog(UpdateBossActivity.this);
                    dialog.setData("提示", "确定转让管理员?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The transfer starts only from the confirm button, after the dialog
                            // is dismissed; cancel just dismisses.
                            dialog.dismiss();
                            TransferBossTask transferBossTask = new TransferBossTask(UpdateBossActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                            transferBossTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * maincolor marks a checked selection and line_color an unchecked one, while enabled is set to
     * true either way.
     */
    private void updateSaveButton(Boolean bSelect) {
        if (bSelect)
        {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.maincolor));
            saveButton.setEnabled(true);
        }else
        {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.line_color));
            saveButton.setEnabled(true);
        }
    }

    private class TransferBossTask extends LoadingTask {

        public TransferBossTask(Context context, int msg, int failedMsg) {
            super(context, msg, failedMsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return submitTransfer((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleTransferResult((BaseEntry) result);
        }

        /**
         * Exceptions are printed and yield null, which is the value LoadingTask receives on
         * failure.
         */
        public BaseEntry submitTransfer(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            BaseEntry entry = null;
            try {
                entry = appUserApi.updateSettingText(WebApplication.getInstance().getUserInfo().getShopId(),
                        selectedStaff.getUserId(),
                        getIntent().getStringExtra("tag_smscode"),
                        getIntent().getStringExtra("tag_idcardsuffix"));
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;
        }

        public void handleTransferResult(BaseEntry result) {
            // A status of "1" triggers no action here; only a non-"1" status shows the server's
            // message.
            if (!result.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
