/*
 * Loads the shop's bank card info from the web API in the background step of a LoadingTask, using
 * the shared loading layout and a non-cancelable setting. The class is abstract, so a subclass
 * decides what to do with the returned entry.
 */
package com.evrinor.dh.dialog;

import android.content.Context;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;

public abstract class BankCardTask extends LoadingTask<Void, BaseEntry<BankCardInfo>> {

    public BankCardTask(Context context, int loadingResId, int failedResId) {
        // Callers that leave out the flag get the loading dialog shown.
        this(context, loadingResId, failedResId, true);
    }

    public BankCardTask(Context context, int loadingResId, int failedResId, boolean showDialog) {
        super(context, loadingResId, failedResId, showDialog);
        this.layoutRes = R.layout.loading_layout;
        this.setCancelable(false);
    }

    @Override
    public BaseEntry<BankCardInfo> doInBackground(Void... params) {
        WebApi api = new HttpApiClient();
        BaseEntry<BankCardInfo> entry = null;
        try {
            entry = api.getBankInfoByShopId();
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when the call throws, because both catch blocks only print the error, so
        // result handlers must accept null.
        return entry;
    }
}
