// Stand-in for the pinyin search library's AsyncTask (com.tellenor.util), not served by any registry:
// queryInBackground runs on the given executor and handleResult gets its result on the main thread
// (through android.os.AsyncTask); executeOnExecutor returns the task itself, getStatus tells whether it is
// pending, running or finished.
package com.tellenor.util;

import java.util.concurrent.Executor;

public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {
        @Override
        protected Result doInBackground(Params... params) {
            return queryInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            handleResult(result);
        }
    };

    protected abstract Result queryInBackground(Params... params);

    protected void handleResult(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        task.executeOnExecutor(executor, params);
        return this;
    }

    public final Status getStatus() {
        return Status.valueOf(task.getStatus().name());
    }
}
