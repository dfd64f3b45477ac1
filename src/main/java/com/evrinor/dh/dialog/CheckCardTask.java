/*
 * Fetches the withdrawal card check info through the web API in the background of a LoadingTask,
 * and a subclass handles the result. Unlike BankCardTask, it keeps the parent's default layout and
 * cancel setting.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;

public abstract class CheckCardTask extends LoadingTask<Void,
        BaseEntry<CheckCardInfo>> {

    public CheckCardTask(Activity context, int loadingResId, int failedResId) {
        super(context, loadingResId, failedResId);
    }


    @Override
    public BaseEntry<CheckCardInfo> doInBackground(Void... params) {
        WebApi api = new HttpApiClient();
        BaseEntry<CheckCardInfo> entry = null;
        try {
            entry = api.getWithdrawCard();
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if the request throws, since both catch blocks only print the error.
        return entry;
    }

}
