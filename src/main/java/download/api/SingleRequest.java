package download.api;

import java.util.concurrent.Executor;

/**
 * A tag made of one url, built with chained setters.
 */
public class SingleRequest extends BaseRequest {
    private String url;

    public String getUrl() {
        return url;
    }

    public SingleRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public SingleRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SingleRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public SingleRequest setPathResolver(PathResolver pathResolver) {
        this.pathResolver = pathResolver;
        return this;
    }

    public SingleRequest setLimiter(SpeedLimiter limiter) {
        this.limiter = limiter;
        return this;
    }

    public SingleRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public SingleRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public SingleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public SingleRequest setForceRestart(boolean forceRestart) {
        this.forceRestart = forceRestart;
        return this;
    }
}
