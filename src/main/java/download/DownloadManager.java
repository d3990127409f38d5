package download;

import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.util.List;

import app.cache.TaskDao;
import app.download.storage.DownloadStorage;
import app.download2.DownloadTaskRegistry;
import app.model.MainThreadDispatcher;
import app.result.DownloadTask;
import app.util.FileUtils;
import downloader.DownloadTaskRunner;
import events.DownloadStartEvent;

/**
 * The browser's download list: starts downloads into the chosen download folder, finds, adds and
 * removes tasks. A task is tagged by its url; its runner is kept by DownloadTaskRegistry and its
 * record by TaskDao.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private IDownloadListener listener;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The browser screen's permission asker, or null when no browser screen has set one.
     */
    public IDownloadListener getPermissionHandler() {
        return listener;
    }

    /**
     * Adds a task for the url and starts it; the browser shows that it started. A file of the same
     * name already in the folder is kept: the new one gets a numbered name.
     */
    public void startDownload(String url, String fileName, String mimeType) {
        DownloadStorage storage = DownloadStorage.getInstance();
        File file = uniqueFile(new File(storage.getFolderPath(), fileName));
        DownloadTask task = new DownloadTask();
        task.tag = url;
        task.url = url;
        task.folderPath = storage.getFolderPath();
        task.fileName = file.getName();
        task.filePath = file.getPath();
        task.date = System.currentTimeMillis();
        ProgressExtra1 extra = new ProgressExtra1(task.tag);
        extra.mMimeType = mimeType;
        extra.mFolderAbsolutePath = storage.getFolderPath();
        extra.mFolderContentUri = storage.getFolderUri();
        task.extra = extra;
        // a task the url had before is replaced (its file stays)
        DownloadTaskRunner previous = DownloadTaskRegistry.getInstance().removeTask(url);
        if (previous != null) {
            previous.remove();
        }
        TaskDao.getInstance().replace(task);
        DownloadTaskRegistry.getOrCreateTaskFromInfo(task).start();
        MainThreadDispatcher.getInstance().dispatch(new DownloadStartEvent());
    }

    /**
     * The task of the url, the running one when it has a runner; null when the url is not in the
     * list.
     */
    public DownloadTask findTask(String url) {
        for (DownloadTask task : TaskDao.getInstance().getAll()) {
            if (url.equals(task.url)) {
                DownloadTaskRunner runner = DownloadTaskRegistry.getInstance().getTask(task.tag);
                return runner != null ? runner.task : task;
            }
        }
        return null;
    }

    /**
     * Records a task that needs no download (for example a saved screenshot).
     */
    public void addTask(DownloadTask task) {
        TaskDao.getInstance().replace(task);
    }

    /**
     * Stops the task, drops it from the list and deletes its file.
     */
    public void removeTask(DownloadTask task) {
        DownloadTaskRunner runner = DownloadTaskRegistry.getInstance().removeTask(task.tag);
        if (runner != null) {
            runner.remove();
        }
        TaskDao.getInstance().delete(task.tag);
        if (task.filePath != null) {
            FileUtils.delete(new File(task.filePath));
        }
    }

    public void removeTasks(List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            removeTask(task);
        }
    }

    /**
     * Empties the list. Finished files stay in the download folder; unfinished parts are deleted.
     */
    public void clearAll() {
        for (DownloadTask task : TaskDao.getInstance().getAll()) {
            if (task.status == DownloadTask.FINISH) {
                DownloadTaskRunner runner = DownloadTaskRegistry.getInstance().removeTask(task.tag);
                if (runner != null) {
                    runner.remove();
                }
            } else {
                removeTask(task);
            }
        }
        TaskDao.getInstance().clear();
    }

    private static File uniqueFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(file.getParentFile(), base + "(" + i + ")" + extension);
        }
        return file;
    }
}
