package app.download;

import download.DownloadEngine;
import download.api.BaseRequest;
import download.api.DownloadListener;
import download.api.PathResolver;

import java.util.Collections;

/**
 * The one download engine of the app (theme resources): queue requests, ask a tag's state and
 * listen to every tag's events.
 */
public class DownloadDispatcher {
    private static final DownloadEngine engine = new DownloadEngine();

    /**
     * State of a one-url tag: its state while it is queued or running, else 3 when its file is on
     * disk and 0 when not.
     */
    public static int getState(String tag, String url, PathResolver pathResolver) {
        return engine.getState(tag, Collections.singletonList(url), pathResolver);
    }

    public static void enqueue(BaseRequest request) {
        engine.enqueue(request);
    }

    public static void addListener(DownloadListener listener) {
        engine.addListener(listener);
    }

    public static void removeListener(DownloadListener listener) {
        engine.removeListener(listener);
    }
}
