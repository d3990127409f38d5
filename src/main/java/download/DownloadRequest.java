/*
 * Mutable settings for downloading one URL. The engine fills it from a caller's request through
 * the chained setters, and DownloadTask and the Downloader it builds read it. Nothing is validated
 * here; DownloadTask.create rejects a missing URL or save path.
 */
package download;

import download.api.SpeedLimiter;

public class DownloadRequest {
    // 下载链接
    private String url;
    // 保存文件路径
    private String savePath;
    // 保存的文件夹名
    private String fileName;
    // 重试次数
    private int retryCount;
    // 下载线程数量
    private int threadCount;
    // 总分片数
    private int segmentCount;
    // 下载限速
    private long speedLimit;
    // 同一个任务,下载线程同时最多可以建立的线程数
    private int maxConnections;
    // 下载工厂类
    private DownloaderFactory downloaderFactory;
    // 优先级
    private int priority;
    // 是否强制重新下载
    private boolean forceRestart;
    /**
     * Speed limiter copied from the caller's request; it is stored and returned as given.
     */
    private SpeedLimiter limiter;

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Falls back to a new BasicDownloadTaskFactory on every call when none was set, so two calls
     * can return different factory instances.
     */
    public DownloaderFactory getDownloaderFactory() {
        return downloaderFactory == null ? new BasicDownloadTaskFactory() : downloaderFactory;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }


    public int getThreadCount() {
        return threadCount;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSpeedLimit() {
        return speedLimit;
    }

    public SpeedLimiter getLimiter() {
        return limiter;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isForceRestart() {
        return forceRestart;
    }

    public DownloadRequest setForceRestart(boolean forceRestart) {
        this.forceRestart = forceRestart;
        return this;
    }

    public DownloadRequest setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
        return this;
    }

    public DownloadRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadRequest setDownloaderFactory(DownloaderFactory downloaderFactory) {
        this.downloaderFactory = downloaderFactory;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    public DownloadRequest setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        return this;
    }

    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest setSpeedLimit(long speedLimit) {
        this.speedLimit = speedLimit;
        return this;
    }

    public DownloadRequest setLimiter(SpeedLimiter limiter) {
        this.limiter = limiter;
        return this;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
