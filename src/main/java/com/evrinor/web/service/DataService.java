/*
 * One shared instance loads statistics in the background and delivers the outcome to its listeners
 * on the main thread. At most one LoadTask runs at a time: refresh does nothing while the field is
 * set, and reload makes the same call.
 */
package com.evrinor.web.service;

import android.os.AsyncTask;

import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Statistics;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Loads the earnings statistics for the tabs that show them and hands each result to the
 * registered listeners: the statistics on success, the answer itself otherwise (null when the
 * request failed).
 */
public class DataService {

    private static final DataService instance = new DataService();

    private final ArrayList<DataListener> listeners = new ArrayList<>();
    private LoadTask loadTask;

    public static DataService getInstance() {
        return instance;
    }

    public interface DataListener {
        void onStatisticsLoaded(Statistics data);

        void onEntryLoaded(BaseEntry entry);
    }

    public void addListener(DataListener listener) {
        // Duplicates are skipped, so a listener added twice is still called only once per load.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setListener(DataListener listener) {
        // Drops every other listener, so afterwards only this one hears results.
        listeners.clear();
        listeners.add(listener);
    }

    public void removeListener(DataListener listener) {
        listeners.remove(listener);
    }

    /** Starts a load unless one is running. */
    public synchronized void refresh() {
        if (loadTask == null) {
            loadTask = new LoadTask();
            loadTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void reload() {
        refresh();
    }

    private class LoadTask extends AsyncTask<Void, Void, BaseEntry<Statistics>> {
        @Override
        protected BaseEntry<Statistics> doInBackground(Void... voids) {
            try {
                return new HttpApiClient().getStatistics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<Statistics> entry) {
            // Cleared before notifying, so a listener that calls refresh from its callback starts
            // a new load instead of being ignored.
            loadTask = null;
            // Loops over a copy, so a listener may remove itself while it is being notified.
            for (DataListener listener : new ArrayList<>(listeners)) {
                // Only status "1" with data counts as success; status "1" with null data also goes
                // to onEntryLoaded.
                if (entry != null && entry.getStatus().equals("1") && entry.getData() != null) {
                    listener.onStatisticsLoaded(entry.getData());
                } else {
                    listener.onEntryLoaded(entry);
                }
            }
        }
    }
}
