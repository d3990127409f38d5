/*
 * Runs submitted tasks one at a time on a single background thread that has a bounded queue of
 * 500. When that queue is full, the rejection handler parks the task in a side queue that holds at
 * most 200 tasks and drops the oldest one first. A one-thread scheduler then feeds one parked task
 * back into the executor every second. The side queue is shared state, touched by whichever thread
 * calls execute and by the scheduler thread.
 */
package aliyun.oss.core;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogExecutor {
    /**
     * Created eagerly when the class loads, so getInstance builds a new one only if this field has
     * become null.
     */
    private static LogExecutor instance = new LogExecutor();

    public static LogExecutor getInstance() {
        if (instance == null) {
            instance = new LogExecutor();
        }
        return instance;
    }

    private final ThreadPoolExecutor executor;

    /**
     * Runs on whichever thread called executor.execute, including the drain task. Example: with
     * 200 tasks parked, a new rejection polls the head first and then offers, so the count stays
     * at 200.
     */
    private final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable command, ThreadPoolExecutor executor) {
            // if the queue is full, remove the head and
            // then queue the new job
            if (pendingTasks.size() >= 200) {
                pendingTasks.poll();
            }
            pendingTasks.offer(command);
        }
    };
    /**
     * Initialized with the other fields before the constructor body runs, so it exists before any
     * rejection can reach it.
     */
    private final Queue<Runnable> pendingTasks = new LinkedList<Runnable>();
    private final Runnable drainTask;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    protected final ScheduledFuture<?> drainFuture;


    private boolean hasPendingTasks() {
        return !pendingTasks.isEmpty();
    }

    private LogExecutor() {

        // core off-thread = 1
        // max off-thread = 1
        // 5s keep alive
        // max queue = 500 tasks
        this.executor = new ThreadPoolExecutor(1, 1,
                5000L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(500), new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "oss-android-log-thread");
            }
        }, rejectionHandler);

        this.drainTask = new Runnable() {
            @Override
            public void run() {
                // Moves at most one task per tick; if the executor is still full, the rejection
                // handler parks that task again at the tail.
                if (hasPendingTasks()) {
                    executor.execute(pendingTasks.poll());
                }
            }
        };
        // Starts with no delay and repeats every 1000 ms on the scheduler's single thread.
        this.drainFuture = scheduler.scheduleAtFixedRate(drainTask,
                0,
                1000L,
                TimeUnit.MILLISECONDS);
    }

    public void execute(Runnable command) {
        // Null commands are dropped here, because ThreadPoolExecutor.execute would throw
        // NullPointerException for them.
        if (command != null) {
            executor.execute(command);
        }
    }


}
