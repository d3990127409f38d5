package download.api;

/**
 * Events of one download tag. result in onEnd: 0 done, 1 failed, 2 blocked by the version check,
 * 3 cancelled.
 */
public interface DownloadListener {

    void onStart(String tag);

    void onProgress(String tag, long downloadSize, long totalSize);

    void onEnd(String tag, int result);
}
