/*
 * Singleton that loads statistics through WebApi in a background task and reports them to the
 * listeners in its list. refresh starts a request only when no task is stored, and every branch of
 * onPostExecute sets the task back to null. A response with status "1" and data goes to onLoaded;
 * a null result or any other status goes to onFailed. For example, an exception makes each
 * listener get onFailed(null) and clears the task.
 */
package com.evrinor.web.service;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Statistics;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class StatisticsManager {

    private static StatisticsManager instance = new StatisticsManager();

    private StatisticsTask statisticsTask;

    public static StatisticsManager getInstance() {
        return instance;
    }

    ArrayList<StatisticsListener> listeners = new ArrayList<>();

    /**
     * Last successful payload; written only when at least one listener exists, since the
     * empty-listener return comes first.
     */
    private Statistics statistics = null;

    public synchronized void refresh() {
        // Unlike RedDotManager, this only checks for null; every result clears the task, so the
        // next refresh starts a new request.
        if (statisticsTask == null) {
            statisticsTask = new StatisticsTask();
            statisticsTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private class StatisticsTask extends AsyncTask<Void, Void, BaseEntry<Statistics>> {
        @Override
        public BaseEntry<Statistics> doInBackground(Void... voids) {
            WebApi userApi = new HttpApiClient();
            try {
                return userApi.getStatistics();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<Statistics> data) {
            super.onPostExecute(data);
            // Null here means doInBackground caught an exception, so onFailed can receive null.
            if (data == null) {
                notifyFailure(data);
                statisticsTask = null;
                return;
            }
            if (data.getStatus().equals("1") && data.getData() != null) {
                // The task is cleared first, so later refresh calls run even with no listeners.
                statisticsTask = null;
                if (listeners.size() == 0) return;
                statistics = data.getData();
                if (statistics != null)
                    notifySuccess(statistics);
            } else {
                // Clearing the task on a failure status lets the next refresh start a new request.
                statisticsTask = null;
                notifyFailure(data);
            }
        }
    }

    private void notifyFailure(BaseEntry<Statistics> data) {
        if (listeners.size() == 0) return;
        for (StatisticsListener listener : listeners) {
            listener.onFailed(data);
        }
    }

    private void notifySuccess(Statistics data) {
        for (StatisticsListener listener : listeners) {
            listener.onLoaded(data);
        }
    }

    public interface StatisticsListener {
        void onLoaded(Statistics result);

        void onFailed(BaseEntry result);
    }
}
