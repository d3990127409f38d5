package app.downloads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.cache.TaskDao;
import app.download2.DownloadTaskRegistry;
import app.result.DownloadTask;
import downloader.DownloadTaskRunner;

/**
 * The download list split into active and finished tasks, sorted for the download screen by
 * "fileName", "totalSize" or "date" (the default). A task that has a runner is given as the
 * runner's own object, which its updates change.
 */
public class FileRenamer {

    public static List<DownloadTask> getActiveTasks(boolean isAsc) {
        return getActiveTasksSorted(isAsc, "date");
    }

    public static List<DownloadTask> getFinishedTasks(boolean isAsc) {
        return getFinishedTasksSorted(isAsc, "date");
    }

    public static List<DownloadTask> getActiveTasksSorted(boolean isAsc, String sortBy) {
        return sorted(query(false), isAsc, sortBy);
    }

    public static List<DownloadTask> getFinishedTasksSorted(boolean isAsc, String sortBy) {
        return sorted(query(true), isAsc, sortBy);
    }

    /**
     * Saves the task after the caller marked its file as opened.
     */
    public static void markAsOpened(DownloadTask task) {
        TaskDao.getInstance().replace(task);
    }

    private static List<DownloadTask> query(boolean finished) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task : TaskDao.getInstance().getAll()) {
            DownloadTaskRunner runner = DownloadTaskRegistry.getInstance().getTask(task.tag);
            DownloadTask current = runner != null ? runner.task : task;
            if ((current.status == DownloadTask.FINISH) == finished) {
                tasks.add(current);
            }
        }
        return tasks;
    }

    private static List<DownloadTask> sorted(List<DownloadTask> tasks, boolean isAsc, final String sortBy) {
        Comparator<DownloadTask> comparator = new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask o1, DownloadTask o2) {
                if ("fileName".equals(sortBy)) {
                    return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.fileName), String.valueOf(o2.fileName));
                }
                if ("totalSize".equals(sortBy)) {
                    return Long.compare(o1.totalSize, o2.totalSize);
                }
                return Long.compare(o1.date, o2.date);
            }
        };
        Collections.sort(tasks, isAsc ? comparator : Collections.reverseOrder(comparator));
        return tasks;
    }
}
