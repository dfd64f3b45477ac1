/*
 * Process-wide singleton that fetches red-dot info from AppUserApi in a background task and fans
 * the result out to registered listeners. refresh starts a fetch unless one is still running.
 * fetchRedType first marks one red type as read through the API, then calls refresh whatever the
 * outcome. A response with status "1" and data reaches onLoaded, other responses reach onFailed,
 * and a null result from an exception notifies nobody.
 */
package com.evrinor.web.service;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class RedDotManager {

    private static RedDotManager instance = new RedDotManager();

    private RedDotTask redDotTask;

    public static RedDotManager getInstance() {
        return instance;
    }

    /**
     * Kept in insertion order; addListener skips a listener that is already present by equals.
     */
    ArrayList<RedDotListener> listeners = new ArrayList<>();

    public void addListener(RedDotListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RedDotListener listener) {
        listeners.remove(listener);
    }

    public synchronized void refresh() {
        // Only a task reporting RUNNING blocks a new one; otherwise a new task replaces it, so
        // calls made while a fetch is in flight are dropped rather than queued.
        if (redDotTask == null || redDotTask.getStatus() != AsyncTask.Status.RUNNING) {
            redDotTask = new RedDotTask();
            redDotTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Each call starts its own task with no de-duplication; the type travels as the single task
     * argument, read back as accountRedType[0].
     */
    public void fetchRedType(final AppUserApi.AccountRedType redType) {
        RedTypeTask redTypeTask =new RedTypeTask();
        redTypeTask.executeOnExecutor(Executors.newCachedThreadPool(),redType);
    }

    private class RedTypeTask extends AsyncTask<AppUserApi.AccountRedType, Void, BaseEntry> {
        @Override
        public BaseEntry doInBackground(AppUserApi.AccountRedType... accountRedType) {
            AppUserApi userApi = new AppUserApiImpl();
            try {
                return userApi.markRedDotRead(accountRedType[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry data) {
            // Refresh runs even when marking failed and data is null, so listeners get the current
            // red-dot state either way.
            RedDotManager.this.refresh();
            super.onPostExecute(data);
        }
    }

    private class RedDotTask extends AsyncTask<Void, Void, BaseEntry<UserRedDotInfo>> {
        @Override
        public BaseEntry<UserRedDotInfo> doInBackground(Void... voids) {
            AppUserApi userApi = new AppUserApiImpl();
            try {
                return userApi.getRedDotInfo();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<UserRedDotInfo> data) {
            super.onPostExecute(data);
            // An exception in doInBackground yields null; that case returns quietly and no
            // listener hears of it.
            if (data == null) {
                return;
            }
            if (data.getStatus().equals("1") && data.getData() != null) {
                if (listeners.size() == 0) return;
                notifySuccess(data.getData());
            } else {
                System.out.print(" notifyFailed(result):");
                notifyFailure(data);
            }
        }

        private void notifyFailure(BaseEntry<UserRedDotInfo> data) {
            if (listeners.size()==0)return;
            for (RedDotListener listener : listeners) {
                listener.onFailed(data);
            }
        }

        private void notifySuccess(UserRedDotInfo data) {
            for (RedDotListener listener : listeners) {
                listener.onLoaded(data);
            }
        }
    }

    public interface RedDotListener {
        void onLoaded(UserRedDotInfo result);

        void onFailed(BaseEntry result);
    }
}
