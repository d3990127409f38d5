package download.api;

import download.DownloaderFactory;

import java.util.concurrent.Executor;

/**
 * What a download request carries besides its url(s): the tag its listener hears events under,
 * where files go, how urls are rewritten and which executor runs the tasks.
 */
public abstract class BaseRequest {
    protected String tag;
    protected DownloadListener listener;
    protected PathResolver pathResolver;
    protected SpeedLimiter limiter;
    protected Executor executor;
    protected DownloaderFactory downloaderFactory;
    // version check of ConditionalDownloadTask: the local version code and the version file url
    protected int retryCount;
    protected String fileName;
    protected int threadCount;
    protected long speedLimit;
    protected int priority;
    protected int maxConnections;
    protected int segmentCount;
    protected boolean forceRestart;

    public String getTag() {
        return tag;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public PathResolver getPathResolver() {
        return pathResolver;
    }

    public SpeedLimiter getLimiter() {
        return limiter;
    }

    public Executor getExecutor() {
        return executor;
    }

    public DownloaderFactory getDownloaderFactory() {
        return downloaderFactory;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getFileName() {
        return fileName;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public long getSpeedLimit() {
        return speedLimit;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public boolean isForceRestart() {
        return forceRestart;
    }
}
