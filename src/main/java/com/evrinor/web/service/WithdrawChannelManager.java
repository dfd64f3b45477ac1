/*
 * Singleton that loads withdraw channels through WebApi, caches the last successful list and hands
 * it to listeners. refresh always starts a new task without checking for a running one, so
 * overlapping calls run in parallel and each notifies listeners when it ends. addListener replays
 * the cached list to newcomers. On an exception, the task waits 5 seconds before reporting
 * failure.
 */
package com.evrinor.web.service;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class WithdrawChannelManager {

    private static WithdrawChannelManager instance = new WithdrawChannelManager();

    private WithdrawChannelTask channelTask;

    public static WithdrawChannelManager getInstance() {
        return instance;
    }

    ArrayList<WithdrawChannelListener> listeners = new ArrayList<>();

    /**
     * Null until a successful response arrives. A failure leaves the previous list in place, while
     * a success with null data resets it to null and stops replays.
     */
    private ArrayList<WithdrawChannelInfo> channels = null;

    public void addListener(WithdrawChannelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // notifySuccess walks every listener, so adding one also resends the cached list to
            // listeners already registered.
            if (channels != null)
                notifySuccess(channels);
        }
    }

    public void removeListener(WithdrawChannelListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        // The previous task is not cancelled; channelTask just points to the newest one.
        channelTask = new WithdrawChannelTask();
        channelTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class WithdrawChannelTask extends AsyncTask<Void, Void, BaseEntry<ArrayList<WithdrawChannelInfo>>> {
        private boolean stopped = false;

        @Override
        public BaseEntry<ArrayList<WithdrawChannelInfo>> doInBackground(Void... voids) {
            WebApi userApi = new HttpApiClient();
            try {
                return userApi.getWithdrawChannels();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Reached only after an exception, since a successful call returns above, so the
            // failure reaches listeners about 5 seconds later.
            try {
                Thread.sleep(5000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println("isStop:" + stopped);
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<WithdrawChannelInfo>> data) {
            super.onPostExecute(data);
            // A null result, from the error path, reaches the listeners' onFailed as null.
            if (data == null || !data.getStatus().equals("1")) {
                if (listeners.size() == 0) return;
                for (WithdrawChannelListener listener : listeners) {
                    listener.onFailed(data);
                }
            } else {
                // Cached even with no listeners, so later addListener calls replay it.
                channels = data.getData();
                if (listeners.size() == 0) return;
                if (channels != null)
                    notifySuccess(channels);
            }
        }
    }


    private void notifySuccess(ArrayList<WithdrawChannelInfo> data) {
        for (WithdrawChannelListener listener : listeners) {
            listener.onLoaded(data);
        }
    }

    public interface WithdrawChannelListener {
        void onLoaded(ArrayList<WithdrawChannelInfo> result);

        void onFailed(BaseEntry result);
    }
}
