// Stand-in for the scheduling part of the anet networking library (anet.channel.scheduling) used by the in-tree PrioritizedTask; no registry serves it.
package anet.channel.scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static final ExecutorService highPriority = Executors.newFixedThreadPool(4);
    private static final ExecutorService lowPriority = Executors.newFixedThreadPool(2);

    public static ExecutorService getHighPriorityExecutor() {
        return highPriority;
    }

    public static ExecutorService getLowPriorityExecutor() {
        return lowPriority;
    }
}
