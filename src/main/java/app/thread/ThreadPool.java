package app.thread;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background threads: one pool for short jobs (database, files, parsing) and a
 * separate one for downloads, so long transfers cannot hold up the short jobs.
 */
public class ThreadPool {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // Three transfers at a time; more wait in the queue.
    private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The same pool as getExecutor.
     */
    public static ExecutorService getInstance() {
        return executor;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static ExecutorService getDownloadExecutor() {
        return downloadExecutor;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
