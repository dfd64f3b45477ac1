/*
 * Fetches agent bank info for one id string in the background of a LoadingTask, using the shared
 * loading layout and a non-cancelable setting; a subclass consumes the result.
 */
package com.evrinor.dh.dialog;

import android.content.Context;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

public abstract class WithDrawCardTask extends LoadingTask<String, BaseEntry<WithDrawCard>> {

    public WithDrawCardTask(Context context, int loadingResId, int failedResId) {
        super(context, loadingResId, failedResId);
        this.layoutRes = R.layout.loading_layout;
        this.setCancelable(false);
    }

    @Override
    public BaseEntry<WithDrawCard> doInBackground(String... params) {
        WebApi api = new HttpApiClient();
        BaseEntry<WithDrawCard> entry = null;
        try {
            // Only the first argument is read, so execute must pass at least one; with none, the
            // index error is caught below and null is returned.
            entry = api.getAgentBankInfo(params[0]);
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }
}
