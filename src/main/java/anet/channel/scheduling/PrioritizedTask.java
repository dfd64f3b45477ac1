/*
 * Wraps a runnable for priority ordering; when run it submits the task to the high or low pool in
 * ThreadPools, and on rejection raises its priority number and reschedules itself through
 * RetryScheduler. Cancellation is tracked locally and passed to the pool's future once one exists.
 */
package anet.channel.scheduling;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Runnable with a priority that, when run, hands its task to an executor chosen by that priority.
 * Lower priority values sort first; equal priorities sort by creation time.
 */
final class PrioritizedTask implements Comparable, Runnable, Future {
   Runnable task = null;
   int priority = 0;
   long createTime = System.currentTimeMillis();
   volatile boolean cancelled = false;
   volatile Future<?> future = null;


   public PrioritizedTask(Runnable runnable, int i) {
       this.task = runnable;
       // Negative priorities are clamped to 0.
       this.priority = i < 0 ? 0 : i;
       this.createTime = System.currentTimeMillis();
   }

   @Override
   public final boolean cancel(boolean mayInterruptIfRunning) {
       this.cancelled = true;
       // Before submission there is no future, so only the flag stops a later run, and true is
       // returned.
       return future != null ?  this.future.cancel(mayInterruptIfRunning): true;
   }

   @Override
   public final int compareTo(Object another) {
       PrioritizedTask that = (PrioritizedTask) another;
       // Example: priorities 2 and 5 give -3, so the first sorts ahead.
       return this.priority != that.priority ? this.priority - that.priority : (int) (that.createTime - this.createTime);
   }

   @Override
   public final Object get() {
       throw new RuntimeException("NOT SUPPORT!");

   }

   @Override
   public final Object get(long timeout, TimeUnit unit) {
       throw new RuntimeException("NOT SUPPORT!");
   }

   @Override
   public final boolean isCancelled() {
       return cancelled;
   }

   @Override
   public final boolean isDone() {
       return false;
   }

   @Override
   public final void run() {
       try {
           if (!cancelled) {
               // Values 0 to 6 go to the high pool, 7 and above to the low pool.
               if(priority <= 6){
                   future = ThreadPools.getHighPriorityExecutor().submit(task);
               }else{
                   future = ThreadPools.getLowPriorityExecutor().submit(task);
               }
           }
       }
       catch (RejectedExecutionException e) {
           // lower the priority and retry later with a growing delay
           priority++;
           // Example: priority 6 rejected becomes 7, waits 4000 ms, then goes to the low pool.
           RetryScheduler.schedule(this, (priority + 1) * 500, TimeUnit.MILLISECONDS);
       }

   }
}
