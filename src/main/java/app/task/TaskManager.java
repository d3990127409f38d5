package app.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.operation.TaskCanceller;
import app.util.LogUtils;

/**
 * Runs batch file tasks on one thread of their own, in the order they were submitted, so two
 * batches never work on the same files at once.
 */
public class TaskManager {

    private static final TaskManager instance = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskManager getInstance() {
        return instance;
    }

    public void submit(TaskCanceller canceller) {
        executor.execute(canceller);
    }

    /**
     * Waits until the batches submitted so far have run: they run in order, so a batch submitted
     * now ends after them.
     */
    public void awaitSubmitted() {
        try {
            executor.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            LogUtils.logException("TaskManager", e);
        }
    }
}
