package cn.com.beltebex.lib.until;

import java.util.concurrent.Executor;

/**
 * {@link android.os.AsyncTask} with start calls that first run {@link #onStart()} on the calling
 * thread: executeTask(params) runs the task on the default executor, executeTask(executor, params)
 * and executeTaskOnExecutor(executor, params) on the given one.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    /**
     * Called on the calling thread by executeTask/executeTaskOnExecutor, before the task is queued.
     */
    public void onStart() {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        // onStart runs before execute, and so ahead of onPreExecute, on the caller's thread.
        onStart();
        // Plain execute uses the platform's default executor.
        execute(params);
        // Returns this so a start call can be chained.
        return this;
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Executor executor, Params... params) {
        onStart();
        executeOnExecutor(executor, params);
        return this;
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTaskOnExecutor(Executor executor, Params... params) {
        // Only another name for executeTask(executor, params).
        return executeTask(executor, params);
    }
}
