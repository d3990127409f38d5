package downloader;

import java.io.File;

import app.result.DownloadTask;

/**
 * Hears one runner's events on the main thread. A runner keeps one listener per tag: adding
 * another with the same tag replaces it.
 */
public abstract class TaskListener {
    public final Object tag;

    public TaskListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(DownloadTask task);

    public abstract void onProgress(DownloadTask task);

    public abstract void onError(DownloadTask task);

    public abstract void onFinish(File file, DownloadTask task);

    public abstract void onRemove(DownloadTask task);
}
