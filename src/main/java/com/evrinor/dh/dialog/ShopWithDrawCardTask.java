/*
 * Asks the withdraw card API for the shop's default card in the background of a LoadingTask, and
 * leaves result handling to a subclass.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

public abstract class ShopWithDrawCardTask extends LoadingTask<Void, BaseEntry<WithDrawCard>> {
    public ShopWithDrawCardTask(Activity context, int loadingResId, int failedResId) {
        super(context, loadingResId, failedResId);
    }

    @Override
    public BaseEntry<WithDrawCard> doInBackground(Void... params) {
        BankCardApi api = new WithdrawCardApi();
        BaseEntry<WithDrawCard> entry = null;
        try {
            // The shop id comes from the user info held by the application and becomes a string by
            // appending an empty string; any exception on this line, including one from reading
            // the user info, leaves entry null.
            entry = api.getDefaultCard(WebApplication.getInstance().getUserInfo().getShopId() + "");
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }
}
