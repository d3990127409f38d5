package app.result;

import java.io.Serializable;

/**
 * One entry of the browser's download list: what is fetched, where it is saved and how far it
 * got. Two entries with the same tag are the same download.
 */
public class DownloadTask implements Serializable {
    private static final long serialVersionUID = 1L;

    // status: 0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String taskName;
    public String folderPath;
    public String filePath;
    public String fileName;
    // 0..1
    public float progress;
    public long totalSize = -1;
    public long downloadedSize;
    // bytes per second
    public long speed;
    public int status = NONE;
    // when the task was added; once finished, when it finished
    public long date;
    // order key of the type sort (DownloadFragment)
    public int sortOrder;
    // ProgressExtra1: mime type, folder uri, opened flag
    public Serializable extra;
    public transient Throwable exception;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadTask other = (DownloadTask) o;
        return tag != null ? tag.equals(other.tag) : other.tag == null;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }
}
