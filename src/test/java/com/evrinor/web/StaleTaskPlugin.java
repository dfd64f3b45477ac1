package com.evrinor.web;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Before each test: the tasks that an earlier test's screens left running (a widget's load, the red
 * dots) finish, and their results, which would reach screens and settings that are gone, are
 * dropped before the new application starts. The red dot manager, a process-wide singleton that on a
 * device goes with the process, starts anew, so a task of an earlier test that never delivered its
 * result does not hold back its refreshes.
 */
public class StaleTaskPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // Loads through the test's class loader, so these are the same classes the app under
            // test uses.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // After 15 seconds setup goes on anyway, and the stale results below are dropped
            // regardless.
            long end = System.currentTimeMillis() + 15000;
            while (taskRunning() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // AppTask's static handler delivers task results to the main thread. Clearing its
            // queue drops what finished tasks would still deliver.
            Field handler = Class.forName("android.os.AsyncTask", true, loader).getDeclaredField("sHandler");
            handler.setAccessible(true);
            Object results = handler.get(null);
            if (results != null) {
                results.getClass().getMethod("removeCallbacksAndMessages", Object.class).invoke(results, (Object) null);
            }
            Class<?> manager = Class.forName("com.evrinor.web.service.RedDotManager", true, loader);
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, manager.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a thread is running a task's background work. A task that sleeps is a loop that polls
     * or reconnects for as long as the app runs (the socket's reconnect, a status poll): none waits for it.
     */
    static boolean taskRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // A thread parked in sleep is skipped even when an AsyncTask frame sits below it, so a
            // polling loop never counts as running.
            if (stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep")) {
                continue;
            }
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("android.os.AsyncTask$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
