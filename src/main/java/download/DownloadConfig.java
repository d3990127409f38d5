package download;

import app.cache.TaskDao;
import app.download2.DownloadTaskRegistry;
import app.result.DownloadTask;

/**
 * Turns the download list's runners on and off. On, every unfinished saved task gets a runner, so
 * the list can resume it after a restart; off, all runners pause.
 */
public class DownloadConfig {

    public static void setEnabled(boolean enabled) {
        // the registry resets the saved tasks' states when it is first made, so it comes first
        DownloadTaskRegistry registry = DownloadTaskRegistry.getInstance();
        if (enabled) {
            for (DownloadTask task : TaskDao.getInstance().getAll()) {
                if (task.status != DownloadTask.FINISH) {
                    DownloadTaskRegistry.getOrCreateTaskFromInfo(task);
                }
            }
        } else {
            registry.pauseAll();
        }
    }
}
