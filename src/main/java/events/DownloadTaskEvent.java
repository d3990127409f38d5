package events;

import app.result.DownloadTask;

/**
 * Posted after a task is added to the download list; carries the task.
 */
public class DownloadTaskEvent {
  public final DownloadTask task;

  public DownloadTaskEvent(DownloadTask task) {
    this.task = task;
  }
}
