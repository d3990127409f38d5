/*
 * Runs the download of one URL on a worker thread and sends each event back to the engine on the
 * main thread. run posts a start notice, blocks in the Downloader until it returns an int result,
 * then posts that result to finishTag. Progress from the Downloader arrives through onProgress and
 * is posted the same way. Because every engine call goes through the main looper, the tag states
 * see start, progress and finish in the order they were posted. Cancelling only sets a flag that
 * the Downloader is handed.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.util.AppActivityTracker;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.ToggleFlag;
import download.api.Engine;

final class DownloadTask implements Runnable, ProgressListener {

    private final Engine engine;
    private final ToggleFlag cancelSignal;
    private final Handler mainHandler;
    private final DownloadRequest request;
    private final Downloader downloader;
    /**
     * Plain field read and set by the engine on the main thread, to keep a cached task from being
     * executed twice.
     */
    private boolean started;

    private DownloadTask(Engine engine, DownloadRequest request) {
        this.engine = engine;
        this.cancelSignal = new ToggleFlag();
        this.request = request;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // When the request names a file, the factory's downloader is wrapped in a
        // ConditionalDownloadTask with the file name and retry count; otherwise the bare
        // downloader is used and the retry count is not passed to it.
        this.downloader = request.getFileName() == null ? request.getDownloaderFactory().getDownloader() : new ConditionalDownloadTask(request.getDownloaderFactory().getDownloader(), request.getRetryCount(), request.getFileName());
    }

    /**
     * Throws NullPointerException when the URL or save path is missing. A positive speed limit
     * only shows a warning toast; the limit itself is still passed through in the request.
     */
    public static DownloadTask create(Engine engine, DownloadRequest request) {
        if (request.getUrl() == null)
            throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
        if (request.getSavePath() == null)
            throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
        if (request.getSpeedLimit() > 0)
            ToastUtils.showToast(AppActivityTracker.getInstance().getApplication(), "正在使用弱网环境,请在正式版时取消此操作");

        return new DownloadTask(engine, request);
    }

    private void notifyEnd(final String url, final int result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.finishTag(url, result);
            }
        });
    }

    private void notifyStart(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.updateMessage(url);
            }
        });
    }

    @Override
    public void onProgress(final String url, final long downloadSize, final long totalSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.updateProgress(url, downloadSize, totalSize);
            }
        });
    }

    public void cancel() {
        cancelSignal.enable();
    }

    public boolean isCancelled() {
        return cancelSignal.isEnabled();
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public void run() {
        notifyStart(request.getUrl());

        // Blocks this worker thread until the downloader finishes or gives up after seeing the
        // cancel flag; the returned int is passed to finishTag unchanged.
        int result = downloader.download(request, cancelSignal, this);
        if (LogUtils.debugEnabled) {
            Log.e("DownloadTask", "onDownloadEnd url:" + request.getUrl() + " result :" + result);
        }
        notifyEnd(request.getUrl(), result);
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mDownloadUrl=" + request.getUrl() +
                '}';
    }

}
