// Stand-in for the scheduling part of the anet networking library (anet.channel.scheduling) used by the in-tree PrioritizedTask; no registry serves it.
// Runs a task again after a delay.
package anet.channel.scheduling;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RetryScheduler {

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static void schedule(Runnable task, long delay, TimeUnit unit) {
        scheduler.schedule(task, delay, unit);
    }
}
