/*
 * Re-logs into a given shop without showing any layout of its own. start carries the shop id, and
 * onCreate runs SwitchShopTask. The task fetches the account center in the background, then looks
 * up the shop by id among the returned shops. It either logs in through
 * SelLoginActivity.loginAccount or shows the shop-unavailable notice. The shop id passes from
 * doInBackground to showResult through the task's field.
 */
package com.evrinor.web.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

import java.util.concurrent.Executors;

import com.evrinor.web.R;

public class SwitchShopDialogActivity extends Activity {

    public static void start(Context context, int shopId){
        Intent intent = new Intent(context, SwitchShopDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the push receiver, which is no Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tag_data", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SwitchShopTask task = new SwitchShopTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        // A new cached thread pool is created per launch; a missing extra yields shop id 0.
        task.executeOnExecutor(Executors.newCachedThreadPool(), getIntent().getIntExtra("tag_data", 0));
    }

    public static class SwitchShopTask extends LoadingTask<Integer, BaseEntry<AccountCenterInfo>> {
        int shopId;

        public SwitchShopTask(Context context, int msgResid, int errorMsgResid) {
            super(context, msgResid, errorMsgResid, false);
            setCancelable(false);
        }

        @Override
        public BaseEntry<AccountCenterInfo> doInBackground(Integer... datas) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The id is kept in a field because showResult receives only the response and
                // still needs the id to match shops against.
                shopId = datas[0];
                return api.getAccountCenter();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<AccountCenterInfo> baseEntry) {
            showResult(baseEntry);
        }

        public void showResult(BaseEntry<AccountCenterInfo> baseEntry) {
            // Status "1" marks success; any other status shows the server's message as a short
            // toast.
            if (baseEntry.getStatus().equals("1")) {
                if(baseEntry.getData().getShops().size() > 0){
                    for (CenterShopInfo info :
                            baseEntry.getData().getShops()) {
                        // Only the first shop with a matching id is acted on, and the return ends
                        // the loop. If no shop matches, nothing is shown at all.
                        if(info.getShopId() == shopId){
                            // Login goes ahead when the user is the shop's boss. A non-boss also
                            // logs in when the shop has status 1 and merchant type 2. For example,
                            // isBoss 0, status 1 and merchantType 2 logs in, while isBoss 0,
                            // status 1 and merchantType 1 shows the unavailable notice.
                            if(info.getIsBoss() == 1 || (info.getStatus() == 1
                                    && info.getIsBoss() != 1  && info.getMerchantType() == 2)){
                                // Numeric shop and user ids are passed as strings by concatenating
                                // them with "".
                                SelLoginActivity.loginAccount(context,
                                        info.getShopId() + "",
                                        info.getUserId() + "",
                                        info.getCode(),
                                        false,
                                        info.getMerchantType(),
                                        info.getName()
                                );
                            }
                            else {
                                WebApplication.getInstance().showShopUnavailable(context);
                            }
                            return;
                        }
                    }
                }
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}
