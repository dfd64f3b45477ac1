/*
 * A shop's credentials are fetched in the background behind a LoadingTask with the default load
 * messages. On success the checklist opens; otherwise the server's message is shown. The activity
 * given to the constructor is the dialog host and the launch context, and when finishActivity is
 * set it is also the screen that gets finished.
 */
package com.evrinor.web.business.task;

import android.app.Activity;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.credentials.SelectCredentialsActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;

import java.util.concurrent.Executors;

/**
 * Loads a shop's credentials and opens their checklist; with finishActivity the screen that
 * started the task closes once the checklist is open.
 */
public class MyCredentialTask {
    private Activity activity;
    private boolean finishActivity;

    public MyCredentialTask(Activity activity, boolean finishActivity) {
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    public void load(final int shopId) {
        // Each load runs on a new cached thread pool, so several loads can run at once and none
        // waits for another.
        new LoadingTask<Void, BaseEntry<CredentialInfo>>(activity, R.string.load_default_msg, R.string.load_default_failed_msg) {
            @Override
            public BaseEntry<CredentialInfo> doInBackground(Void... params) {
                AppUserApi appUserApi = new AppUserApiImpl();
                // ExError or any other exception is printed and turned into a null result, so a
                // failure reaches onSuccess only as that null.
                try {
                    return appUserApi.getCredentials(shopId);
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(BaseEntry<CredentialInfo> result) {
                // Only status "1" counts as success. Any other status shows the reply's message as
                // a short toast and leaves the current screen open.
                if (result.getStatus().equals("1")) {
                    SelectCredentialsActivity.start(activity, result.getData());
                    // finish runs only after the checklist has been started, so with
                    // finishActivity the starting screen does not stay under the checklist.
                    if (finishActivity) {
                        activity.finish();
                    }
                } else {
                    MessageUtil.showShortToast(activity, result.getMsg());
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
