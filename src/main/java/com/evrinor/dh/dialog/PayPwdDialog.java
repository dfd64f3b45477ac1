/*
 * Shows a confirm dialog for a new payment password, which the caller passes in with the mobile
 * number. Confirm closes the dialog and starts SetPayPasswordTask on a new cached thread pool. The
 * task sends the password and mobile in the background, then reads the returned status on the UI
 * side. Cancel only closes the dialog.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

/**
 * Asks to confirm the new payment password, then sets it for the given mobile
 * (/PayBankCard/SetPayPassword); on success the screen that opened it closes.
 */
public class PayPwdDialog extends MessageDialog {

    private final Activity activity;
    private final String password;
    private final String mobile;

    public PayPwdDialog(Activity activity, String password, String mobile) {
        super(activity);
        this.activity = activity;
        this.password = password;
        this.mobile = mobile;
        setButtons("设置支付密码", "确认将支付密码设置为本次输入的密码？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The task reads the password and mobile fields of this dialog, which stay final
                // for its whole run.
                new SetPayPasswordTask().executeOnExecutor(Executors.newCachedThreadPool());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class SetPayPasswordTask extends LoadingTask<Void, BaseEntry> {

        SetPayPasswordTask() {
            super(PayPwdDialog.this.activity, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // submitApply is the request that posts to /PayBankCard/SetPayPassword.
                return api.submitApply(password, mobile, "");
            } catch (Exception e) {
                // On any exception the message goes into the inherited errorMessage and null is
                // returned.
                errorMessage = e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" is success: the application's cached user detail gets pay password status
            // 1 before the screen closes.
            if (result.getStatus().equals("1")) {
                WebApplication.getInstance().getUserInfo().setPayPwdStatus(1);
                MessageUtil.showShortToast(activity, "支付密码设置成功");
                activity.finish();
            } else {
                // Any other status shows the server's message, and the screen stays open for
                // another try.
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }
}
