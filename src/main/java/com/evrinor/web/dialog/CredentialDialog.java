package com.evrinor.web.dialog;

import android.content.Context;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.SelectCredentialsActivity;
import com.evrinor.web.activity.ValidateCredentialsActivity;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;

import java.util.concurrent.Executors;

/**
 * Asks the holder of a bank card to complete its credentials. On "去认证" it loads what the card
 * already has (/Credentials/GetCredentials) and opens the next step: the business licence page
 * while a business still has to upload its licence, else the checklist of the photos.
 */
public class CredentialDialog {
    private Context context;
    private BankCardInfo bankCardInfo;
    private boolean licenseUploaded;
    /**
     * Boxed, so it can be null; it is handed on unchanged to the licence page.
     */
    private Boolean channelOpen;
    private boolean corporatePerson;

    /**
     * The business credentials of a shop: the licence page comes first.
     */
    public CredentialDialog(Context context, BankCardInfo bankCardInfo) {
        // Defaults: licence not yet uploaded, channelOpen false, corporate holder.
        this(context, bankCardInfo, false, false, true);
    }

    public CredentialDialog(Context context, BankCardInfo bankCardInfo, boolean licenseUploaded, Boolean channelOpen, boolean corporatePerson) {
        this.context = context;
        this.bankCardInfo = bankCardInfo;
        this.licenseUploaded = licenseUploaded;
        this.channelOpen = channelOpen;
        this.corporatePerson = corporatePerson;
    }

    public void show() {
        // After the licence page the holder has already chosen to go on: no second question.
        if (licenseUploaded) {
            load();
            return;
        }
        String content;
        // A -2 on either status shows the resubmit text, ahead of the corporate or personal
        // question.
        if (bankCardInfo.getBusinessCredentialsStatus() == -2 || bankCardInfo.getCredentialsStatus() == -2) {
            content = "您的认证资料未通过审核，请重新提交";
        } else {
            content = corporatePerson ? "使用本功能需要进行企业认证，是否现在去认证？" : "使用本功能需要进行实名认证，是否现在去认证？";
        }
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setData("提示", content, "去认证", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                load();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void load() {
        // new Void[0] passes no arguments to doInBackground.
        new CredentialsTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class CredentialsTask extends LoadingTask<Void, BaseEntry<CredentialsInfo>> {

        public CredentialsTask(Context context, int messageRes, int errorRes) {
            super(context, messageRes, errorRes);
        }

        @Override
        public BaseEntry<CredentialsInfo> doInBackground(Void... voids) {
            try {
                // Credentials are looked up by the card's bankid.
                return new ApiServiceImpl().getCredentials(bankCardInfo.getBankid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<CredentialsInfo> result) {
            // A failed status or missing data becomes an empty CredentialsInfo, so the next step
            // opens with blank fields.
            CredentialsInfo credentialsInfo = result.getStatus().equals("1") && result.getData() != null ? result.getData() : new CredentialsInfo();
            // Both null and the empty text count as no licence.
            boolean hasLicense = credentialsInfo.getBusinesslicenseurl() != null && !credentialsInfo.getBusinesslicenseurl().equals("");
            // Only a corporate holder with no licence, flagged or on the server, goes to the
            // licence page; a personal holder never does.
            if (corporatePerson && !(licenseUploaded || hasLicense)) {
                ValidateCredentialsActivity.startCredentialsWithOptions(context, bankCardInfo, credentialsInfo, false, true, channelOpen);
            } else {
                // The corporate ID card is asked only of a business whose licence names someone
                // other than the card's holder (iscorporate "0").
                boolean corporateInfo = !corporatePerson || (credentialsInfo.getIscorporate() != null && !credentialsInfo.getIscorporate().equals("0"));
                // Worked: a personal holder gets true; a business gets false for iscorporate null
                // or "0", and true for "1".
                SelectCredentialsActivity.open(context, bankCardInfo, credentialsInfo, corporateInfo, corporatePerson);
            }
        }
    }
}
