package com.evrinor.web.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on a new background thread or posts it to the main thread.
 */
class Scheduler {

    /**
     * Bound to the main looper, so work posted through mainPost runs on the UI thread whatever
     * thread calls it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    static void newThread(Runnable runnable) {
        // Each call starts its own new thread; threads are not reused.
        new Thread(runnable).start();
    }

    static void mainPost(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
