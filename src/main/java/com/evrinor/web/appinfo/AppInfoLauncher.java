/*
 * Fetches a share text from the user API on a background task and, when the reply's status is "1",
 * opens a web view with the returned data string; any other status shows the reply's message in a
 * dialog. Callers build a launcher around an Activity and call loadAppInfo or startLoading, which
 * create a LoadAppInfoTask and run it. The task's background result is handled in its onSuccess
 * override.
 */
package com.evrinor.web.appinfo;

import android.app.Activity;
import android.content.Context;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class AppInfoLauncher {
    Activity activity;
    Boolean showProgress = false;

    public AppInfoLauncher(Activity activity) {
        this(activity, false);
    }

    public AppInfoLauncher(Activity activity, Boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    /**
     * Carries out the share-text request off the calling thread; both resource ids are handed
     * unchanged to LoadingTask.
     */
    private class LoadAppInfoTask extends LoadingTask<Void, BaseEntry<String>> {
        public LoadAppInfoTask(Context context, int msg_load, int msg) {
            super(context, msg_load, msg);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... paramss) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getShareText();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> data) {
            // Only the status string "1" counts as success; the data string then goes to
            // WebViewActivity.start with an empty string as its second argument.
            if (data.getStatus().equals("1")) {
                WebViewActivity.start(context, "", data.getData());

            } else {
                MessageUtil.showMessageDialog(context, data.getMsg());
            }
        }
    }

    /**
     * Forwards its argument as startLoading's first parameter, with 0 as the second.
     */
    public void loadAppInfo(int msg_load) {
        this.startLoading(msg_load, 0);
    }

    /**
     * The task is always built with R.string.load_default_msg and R.string.load_default_failed_msg
     * and runs on a newly created cached thread pool.
     */
    public void startLoading(int msg_fail, int msg_load) {
        LoadAppInfoTask task = new LoadAppInfoTask(activity, R.string.load_default_msg,
                R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
