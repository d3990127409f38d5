package download.api;

import java.util.List;

/**
 * The download engine as its tasks and tag states see it: tasks report url events (update*,
 * finishTag), tag states pass tag events on to the engine listeners (notify*).
 */
public interface Engine {

    void enqueue(BaseRequest request);

    /**
     * 3 when the tag has finished or every url's file is on disk, the tag's own state while it is
     * tracked, else 0.
     */
    int getState(String tag, List<String> urls, PathResolver pathResolver);

    void addListener(DownloadListener listener);

    void removeListener(DownloadListener listener);

    void removeTag(String tag);

    void clearAll();

    void updateMessage(String url);

    void updateProgress(String url, long downloadSize, long totalSize);

    void finishTag(String url, int result);

    void notifyStart(String tag);

    void notifyProgress(String tag, long downloadSize, long totalSize);

    void notifyEnd(String tag, int result);
}
