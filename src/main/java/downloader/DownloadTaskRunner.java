package downloader;

import android.webkit.URLUtil;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cache.TaskDao;
import app.download2.DownloadTaskRegistry;
import app.result.DownloadTask;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.UiHandler;

/**
 * Downloads one task of the browser's download list on the registry's scheduler. An unfinished
 * file is continued from its length (Range request) when the server allows it. The task is saved
 * on every change of status, and the listeners hear each change on the main thread.
 */
public class DownloadTaskRunner implements Runnable {
    public final DownloadTask task;
    // told the result, when the runner was made for a callback
    private final FileCallback callback;
    // main thread only
    private final Map<Object, TaskListener> listeners = new LinkedHashMap<>();
    private volatile boolean pausing;
    private volatile boolean removed;

    public DownloadTaskRunner(DownloadTask info) {
        this.task = info;
        this.callback = null;
    }

    /**
     * A runner for the url given as tag; the file goes to the registry's download directory under
     * the name the url suggests, and the callback hears the result.
     */
    public DownloadTaskRunner(String tag, FileCallback callback) {
        task = new DownloadTask();
        task.tag = tag;
        task.url = tag;
        task.folderPath = DownloadTaskRegistry.getInstance().getDownloadDir();
        task.fileName = URLUtil.guessFileName(tag, null, null);
        task.filePath = new File(task.folderPath, task.fileName).getPath();
        task.date = System.currentTimeMillis();
        this.callback = callback;
    }

    public void addListener(TaskListener listener) {
        listeners.put(listener.tag, listener);
    }

    /**
     * Queues a task that is new, paused or failed; others are left as they are.
     */
    public synchronized void start() {
        if (task.status == DownloadTask.NONE || task.status == DownloadTask.PAUSE || task.status == DownloadTask.ERROR) {
            pausing = false;
            task.status = DownloadTask.WAITING;
            task.exception = null;
            save();
            post(0);
            DownloadTaskRegistry.getInstance().getScheduler().execute(this);
        }
    }

    /**
     * A waiting task is paused at once; a loading one stops after the piece it is writing.
     */
    public synchronized void pause() {
        if (task.status == DownloadTask.WAITING) {
            task.status = DownloadTask.PAUSE;
            save();
            post(1);
        } else if (task.status == DownloadTask.LOADING) {
            pausing = true;
        }
    }

    /**
     * Stops the task for good: nothing of it is saved any more and the listeners hear onRemove.
     */
    public synchronized void remove() {
        removed = true;
        post(4);
    }

    @Override
    public void run() {
        synchronized (this) {
            // paused or removed while it waited
            if (task.status != DownloadTask.WAITING || removed) {
                return;
            }
            task.status = DownloadTask.LOADING;
        }
        post(1);
        File file = new File(task.filePath);
        URLConnection connection = null;
        InputStream input = null;
        RandomAccessFile output = null;
        try {
            File dir = file.getParentFile();
            // another runner may make the folder at the same time: only a folder still missing fails
            if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
            long start = file.exists() ? file.length() : 0;
            connection = new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (start > 0 && connection instanceof HttpURLConnection) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            connection.connect();
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + task.url);
                }
                // anything but a partial answer is the whole file again
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    start = 0;
                }
            } else {
                start = 0;
            }
            long length = connection.getContentLengthLong();
            task.totalSize = length < 0 ? -1 : start + length;
            task.downloadedSize = start;
            input = connection.getInputStream();
            output = new RandomAccessFile(file, "rw");
            output.setLength(start);
            output.seek(start);

            byte[] buffer = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastSize = start;
            int read;
            while (!pausing && !removed && (read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                task.downloadedSize += read;
                long now = System.currentTimeMillis();
                // at most about three updates a second
                if (now - lastTime >= 300) {
                    task.speed = (task.downloadedSize - lastSize) * 1000 / (now - lastTime);
                    task.progress = task.totalSize > 0 ? (float) task.downloadedSize / task.totalSize : 0;
                    lastTime = now;
                    lastSize = task.downloadedSize;
                    post(1);
                }
            }
            synchronized (this) {
                task.speed = 0;
                if (removed) {
                    return;
                }
                if (pausing) {
                    task.status = DownloadTask.PAUSE;
                    save();
                    post(1);
                    return;
                }
                task.totalSize = task.downloadedSize;
                task.progress = 1.0f;
                task.date = System.currentTimeMillis();
                task.status = DownloadTask.FINISH;
                save();
            }
            post(3);
            if (callback != null) {
                UiHandler.getInstance().post(() -> callback.onSuccess(Response.success(file)));
            }
        } catch (Exception e) {
            LogUtils.logException("DownloadTaskRunner", e);
            synchronized (this) {
                if (removed) {
                    return;
                }
                task.speed = 0;
                task.exception = e;
                task.status = DownloadTask.ERROR;
                save();
            }
            post(2);
            if (callback != null) {
                UiHandler.getInstance().post(() -> callback.onError(Response.<File>error(e)));
            }
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(output);
            if (connection instanceof HttpURLConnection) {
                IoUtils.disconnectQuietly((HttpURLConnection) connection);
            }
        }
    }

    private void save() {
        if (!removed) {
            TaskDao.getInstance().replace(task);
        }
    }

    /**
     * Tells the listeners on the main thread: 0 start, 1 progress, 2 error, 3 finish, 4 remove.
     */
    private void post(final int event) {
        UiHandler.getInstance().post(() -> {
            List<TaskListener> current = new ArrayList<>(listeners.values());
            for (TaskListener listener : current) {
                switch (event) {
                    case 0:
                        listener.onStart(task);
                        break;
                    case 1:
                        listener.onProgress(task);
                        break;
                    case 2:
                        listener.onError(task);
                        break;
                    case 3:
                        listener.onFinish(new File(task.filePath), task);
                        break;
                    default:
                        listener.onRemove(task);
                        break;
                }
            }
        });
    }
}
