package downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the browser's download runners, three at a time; the others wait in line.
 */
public class DownloadScheduler {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public void execute(Runnable runner) {
        executor.execute(runner);
    }
}
