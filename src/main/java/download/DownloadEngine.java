/*
 * Coordinates downloads by URL and reports them by tag. enqueue turns a single or multi-URL
 * request into one DownloadRequest per URL, shares one DownloadTask per URL across tags, and runs
 * each new task on the request's executor. Tasks post progress, start and finish back through
 * updateProgress, updateMessage and finishTag, which pass each event to every tag state. The
 * states ignore URLs they do not own and call notifyStart, notifyProgress and notifyEnd to reach
 * the engine-wide listeners. Both caches are read and changed under lock, and the methods that add
 * or drop tasks first move onto the main thread.
 */
package download;

import android.util.Log;

import app.thread.ThreadPool;
import app.util.CollectionUtil;
import app.util.LogUtils;
import app.util.UiHandler;
import download.api.BaseRequest;
import download.api.DownloadListener;
import download.api.Engine;
import download.api.MultiRequest;
import download.api.PathResolver;
import download.api.SingleRequest;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadEngine implements Engine {

    /**
     * key: url
     */
    private final Map<String, DownloadTask> taskCache = new HashMap<>();
    /**
     * key: tag
     */
    private final Map<String, DownloadTagState> tagStateCache = new HashMap<>();
    /**
     * Held while the URL-keyed task cache or the tag-keyed state cache is read or changed, and
     * while listeners are added or removed; because synchronized is reentrant, the holdsLock
     * checks below are what keep nested calls from changing a cache mid-iteration.
     */
    private final Object lock = new Object();

    /**
     * Engine-wide listeners that receive every tag's start, progress and end, in addition to the
     * per-request listener attached to each tag state.
     */
    private final Set<DownloadListener> listeners = new HashSet<>();

    private String defaultFileName;
    private int defaultRetryCount;

    /**
     * Reuses the task cached for the URL unless it is absent or cancelled, in which case a fresh,
     * not-yet-started task replaces it; separately makes sure a state exists for the request's
     * tag, so two tags asking for the same URL share one task.
     */
    private DownloadTask getOrCreateTask(DownloadRequest request, BaseRequest tagRequest) {
        synchronized (lock) {
            DownloadTask task = taskCache.get(request.getUrl());
            DownloadTagState tagState = tagStateCache.get(tagRequest.getTag());
            if (task == null || task.isCancelled()) {
                task = DownloadTask.create(this, request);
                taskCache.put(request.getUrl(), task);
            }
            // A tag state is built once per tag from the first request seen with that tag; a later
            // request with the same tag but different URLs keeps the original state and URL list.
            if (tagState == null) {
                if (tagRequest instanceof SingleRequest) {
                    SingleRequest singleRequest = (SingleRequest) tagRequest;
                    tagState = new SingleUrlTagState(this, singleRequest.getTag(), singleRequest.getUrl());
                } else if (tagRequest instanceof MultiRequest) {
                    MultiRequest multiRequest = (MultiRequest) tagRequest;
                    tagState = new MultiUrlTagState(this, multiRequest.getTag(), multiRequest.getUrls(), multiRequest.getTotalSize());
                } else {
                    // Only SingleRequest and MultiRequest can create a tag state; any other
                    // BaseRequest fails here, before the tag is cached.
                    throw new IllegalArgumentException("Unknown download request!");
                }
                tagStateCache.put(tagState.getTag(), tagState);
            }
            // Runs on every call, even when the tag state already existed, so the latest request's
            // listener is the one the state uses.
            tagState.attachListener(tagRequest.getListener());
            return task;
        }
    }

    /**
     * Builds one DownloadRequest per URL in the batch, with each URL's save path from the batch's
     * PathResolver, and starts only the tasks not already running.
     */
    private void enqueueBatch(MultiRequest downloadRequest) {
        String fileName;
        int retryCount;
        // File name and retry count travel together: the request's retry count is used only when
        // it also names a file; otherwise both come from the engine defaults.
        if (downloadRequest.getFileName() != null) {
            fileName = downloadRequest.getFileName();
            retryCount = downloadRequest.getRetryCount();
        } else {
            fileName = defaultFileName;
            retryCount = defaultRetryCount;
        }
        for (String url : downloadRequest.getUrls()) {
            DownloadRequest request = new DownloadRequest()
                    .setUrl(url)
                    .setSavePath(downloadRequest.getPathResolver().resolve(url))
                    .setThreadCount(downloadRequest.getThreadCount())
                    .setSpeedLimit(downloadRequest.getSpeedLimit())
                    .setFileName(fileName)
                    .setRetryCount(retryCount)
                    .setPriority(downloadRequest.getPriority())
                    .setMaxConnections(downloadRequest.getMaxConnections())
                    .setSegmentCount(downloadRequest.getSegmentCount())
                    .setForceRestart(downloadRequest.isForceRestart())
                    .setLimiter(downloadRequest.getLimiter())
                    .setDownloaderFactory(downloadRequest.getDownloaderFactory());

            DownloadTask task = getOrCreateTask(request, downloadRequest);
            // The started flag is set before execute, so a second enqueue of a URL whose task is
            // still cached does not run it again; enqueue only reaches here on the main thread, so
            // this check and set are not interleaved with another enqueue.
            if (!task.isStarted()) {
                task.setStarted(true);
                downloadRequest.getExecutor().execute(task);
            }
        }
    }

    /**
     * Same steps as enqueueBatch for one URL, with the same rule for file name and retry count.
     */
    private void enqueueSingle(SingleRequest downloadRequest) {
        String fileName;
        int retryCount;
        if (downloadRequest.getFileName() != null) {
            fileName = downloadRequest.getFileName();
            retryCount = downloadRequest.getRetryCount();
        } else {
            fileName = defaultFileName;
            retryCount = defaultRetryCount;
        }
        String url = downloadRequest.getUrl();
        DownloadRequest request = new DownloadRequest()
                .setUrl(url)
                .setSavePath(downloadRequest.getPathResolver().resolve(url))
                .setThreadCount(downloadRequest.getThreadCount())
                .setSpeedLimit(downloadRequest.getSpeedLimit())
                .setFileName(fileName)
                .setRetryCount(retryCount)
                .setPriority(downloadRequest.getPriority())
                .setMaxConnections(downloadRequest.getMaxConnections())
                .setSegmentCount(downloadRequest.getSegmentCount())
                .setForceRestart(downloadRequest.isForceRestart())
                .setLimiter(downloadRequest.getLimiter())
                .setDownloaderFactory(downloadRequest.getDownloaderFactory());
        DownloadTask task = getOrCreateTask(request, downloadRequest);
        if (!task.isStarted()) {
            task.setStarted(true);
            downloadRequest.getExecutor().execute(task);
        }
    }

    /**
     * Called on the main thread from DownloadTask; each tag state decides whether the URL is one
     * of its own, so a URL shared by two tags advances both.
     */
    @Override
    public void updateProgress(final String url, final long downloadSize, final long totalSize) {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                DownloadTagState state = entry.getValue();
                state.onProgress(url, downloadSize, totalSize);
            }
        }
    }

    /**
     * Start event for a URL; each tag state owning the URL marks itself started and notifies its
     * listeners.
     */
    @Override
    public void updateMessage(final String url) {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                DownloadTagState state = entry.getValue();
                state.setMessage(url);
            }
        }
    }

    /**
     * Finish event for a URL. Tag states are told first, then the URL's task is dropped, then
     * every tag whose state is 3 is dropped. That sweep covers all tags, not only those holding
     * this URL, so a multi-URL tag stays cached until its last URL or first failure.
     */
    @Override
    public void finishTag(String url, int result) {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                DownloadTagState state = entry.getValue();
                state.onFinish(url, result);
            }

            taskCache.remove(url);
            // 移除已结束(状态3)的tag
            CollectionUtil.removeEntries(tagStateCache, new CollectionUtil.Filter<Map.Entry<String, DownloadTagState>>() {
                @Override
                public boolean test(Map.Entry<String, DownloadTagState> entry) {
                    return entry.getValue().getState() == 3;
                }
            });
            if (LogUtils.debugEnabled) {
                Log.e("DownloadEngine", "onDownloadEnd mDownloadTaskCache剩余:" + taskCache.size());
                Log.e("DownloadEngine", "onDownloadEnd mDownloadTagStateCache剩余:" + tagStateCache.size());
            }
        }
    }

    /**
     * Forwards to the engine-wide listeners only; the tag states call this after their own
     * listener.
     */
    @Override
    public void notifyStart(final String tag) {
        for (DownloadListener listener : listeners) {
            listener.onStart(tag);
        }
    }

    /**
     * Runs directly only on the main thread and outside lock; otherwise it re-posts itself. The
     * lock check matters when it is reached from inside a locked loop over the caches, where
     * running now would clear a map that is still being iterated.
     */
    @Override
    public void clearAll() {
        if (ThreadPool.isMainThread() && !Thread.holdsLock(lock)) {
            synchronized (lock) {
                // 先置空掉监听，防止触发回调
                for (Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                    DownloadTagState state = entry.getValue();
                    state.attachListener(null);
                }
                tagStateCache.clear();
                for (Map.Entry<String, DownloadTask> entry : taskCache.entrySet()) {
                    DownloadTask task = entry.getValue();
                    // Cancelling raises the task's flag only; a download already running keeps
                    // going until the downloader stops, and its later finishTag finds no tag
                    // states left to notify.
                    task.cancel();
                }
                taskCache.clear();
            }
        } else {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    clearAll();
                }
            });
        }
    }

    @Override
    public void notifyProgress(final String url, final long downloadSize, final long totalSize) {
        for (DownloadListener listener : listeners) {
            listener.onProgress(url, downloadSize, totalSize);
        }
    }


    @Override
    public void notifyEnd(final String tag, final int result) {
        for (DownloadListener listener : listeners) {
            listener.onEnd(tag, result);
        }
    }

    @Override
    public void addListener(DownloadListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * Drops one tag and cancels only the downloads no remaining tag still needs. The main-thread
     * and lock check defers the call when MultiUrlTagState.onFinish triggers it from inside
     * finishTag's locked loop over the tag states.
     */
    @Override
    public void removeTag(final String tag) {
        if (ThreadPool.isMainThread() && !Thread.holdsLock(lock)) {
            synchronized (lock) {
                DownloadTagState state = tagStateCache.remove(tag);
                if (state != null) {
                    // 先置空掉监听，防止触发回调
                    state.attachListener(null);

                    List<String> urls = state.getUrls();
                    Collection<DownloadTagState> values = tagStateCache.values();
                    // Example: tags A with u1 and u2 and B with u2; removing A cancels and
                    // uncaches u1 only, because B still matches u2.
                    for (String url : urls) {
                        boolean interrupt = true;
                        for (DownloadTagState value : values) {
                            if (value.matches(url)) {
                                interrupt = false;
                                break;
                            }
                        }
                        if (interrupt) {
                            DownloadTask task = taskCache.remove(url);
                            if (task != null) {
                                task.cancel();
                            }
                        }
                    }
                }
            }
        } else {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    removeTag(tag);
                }
            });
        }
    }

    @Override
    public void removeListener(DownloadListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }

    }

    /**
     * A tag still being tracked reports its cached state. Otherwise the files on disk decide: 3
     * when every URL's resolved file exists and is non-empty, else 0.
     */
    @Override
    public int getState(String tag, List<String> urls, PathResolver pathResolver) {
        synchronized (lock) {
            DownloadTagState state = tagStateCache.get(tag);
            if (state != null) {
                return state.getState();
            }
        }

        // 遍历文件
        boolean success = true;
        // With an empty URL list the loop never runs and the result is 3.
        for (String url : urls) {
            File file = new File(pathResolver.resolve(url));
            if (!file.exists() || file.length() <= 0) {
                success = false;
                break;
            }
        }
        if (success) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Requests of any other type are ignored here; calls made off the main thread, or while lock
     * is held, are re-posted to the main thread.
     */
    @Override
    public void enqueue(final BaseRequest request) {
        if (ThreadPool.isMainThread() && !Thread.holdsLock(lock)) {
            if (request instanceof SingleRequest) {
                enqueueSingle((SingleRequest) request);
            } else if (request instanceof MultiRequest) {
                enqueueBatch((MultiRequest) request);
            }
        } else {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    enqueue(request);
                }
            });
        }
    }
}
