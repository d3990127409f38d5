/*
 * Runs tasks one at a time on a single-thread pool, with priority-based cancellation. Each new
 * task whose priority isn't -1 cancels every queued task whose priority isn't -1 and is at most
 * its own. It then flags the running task by the same rule. Queue cleanup drains the queue, drops
 * the cancelled tasks and resubmits the rest in their old order before the new task is appended.
 * Cancellation is cooperative: a cancelled task skips its body if it hasn't started, while a
 * running task only sees the flag through `isCancelled`.
 */
package app.image.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PriorityExecutor implements Executor {
    /**
     * One core thread and one maximum thread give strictly serial execution. The
     * `LinkedBlockingQueue` is unbounded, so `execute` never rejects for lack of room.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

    /**
     * Example: a running task of priority 2 is flagged by a new task of priority 2 or 3, but not
     * by one of priority 1. A running task of priority -1 is never flagged.
     */
    private void cancelCurrentIfLower(PriorityRunnable newTask) {
        PriorityRunnable current = PriorityRunnable.getCurrent();
        if (current != null && current.getPriority() != -1 && current.getPriority() <= newTask.getPriority()) {
            current.cancel();
        }
    }

    /**
     * Example: queued priorities [1, 4, -1, 2] and a new task of priority 2 cancel the 1 and the
     * 2, and resubmit [4, -1]. The cast holds because `execute` wraps every plain `Runnable`
     * before queuing it.
     */
    private void cancelQueuedLower(PriorityRunnable newTask) {
        BlockingQueue<Runnable> queue = executor.getQueue();

        List<Runnable> keptTasks = new ArrayList<>();
        queue.drainTo(keptTasks);

        if (keptTasks.isEmpty()) {
            return;
        }

        Iterator<Runnable> iterator = keptTasks.iterator();
        while (iterator.hasNext()) {
            PriorityRunnable task = (PriorityRunnable) iterator.next();
            if (task.getPriority() != -1 && task.getPriority() <= newTask.getPriority()) {
                task.cancel();
                iterator.remove();
            }
        }

        for (Runnable keptTask : keptTasks) {
            executor.execute(keptTask);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        // Plain runnables get priority 1.
        PriorityRunnable priorityRunnable = runnable instanceof PriorityRunnable ? (PriorityRunnable) runnable : new PriorityRunnable(1, runnable);
        // A task of priority -1 cancels nothing, and the checks above also never cancel one.
        if (priorityRunnable.getPriority() != -1) {
            cancelQueuedLower(priorityRunnable);
            cancelCurrentIfLower(priorityRunnable);
        }
        executor.execute(priorityRunnable);
    }

    public static class PriorityRunnable implements Runnable {
        /**
         * `current` is static, so it is shared by the tasks of every `PriorityExecutor` instance.
         * It is set only while a task's body runs.
         */
        private static final AtomicReference<PriorityRunnable> current = new AtomicReference<>();
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        final int priority;
        private Runnable runnable;

        public PriorityRunnable(int priority) {
            this.priority = priority;
        }

        public PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        static PriorityRunnable getCurrent() {
            return current.get();
        }

        public void cancel() {
            cancelled.set(true);
            Thread.interrupted();
        }

        /**
         * Subclasses override this hook. It runs after the wrapped runnable, if any.
         */
        protected void doWork() {
        }

        public int getPriority() {
            return priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        /**
         * `run` is final, so subclasses can't skip the cancel check. Exceptions from either body
         * are swallowed, and `current` is cleared in `finally` even after a failure.
         */
        public final void run() {
            if (!isCancelled()) {
                current.set(this);
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                    doWork();
                } catch (Exception ignore) {
                } finally {
                    current.set(null);
                }
            }
        }
    }

}
