package com.evrinor.web.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.widget.LoadingDialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The wait while files shared into the app are saved: shows the loading dialog and names the
 * signed-in shop they are saved to (a CenterShopInfo event; the sharing screen then asks for the
 * folder).
 */
public class LoadingDialog {

    public static Dialog show(Activity activity) {
        // The caller owns the returned dialog and dismisses it when saving ends.
        Dialog dialog = LoadingDialogHelper.showLoadingDialog(activity, "保存中...", true);
        CenterShopInfo shop = new CenterShopInfo();
        // Needs a signed-in user; the shop ID comes from the app's current user info.
        shop.setShopId(WebApplication.getInstance().getUserInfo().getShopId());
        // Subscribers receive the shop after the dialog is already showing.
        EventBus.getDefault().post(shop);
        return dialog;
    }
}
