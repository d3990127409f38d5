/*
 * Performs one blocking download and returns its int result code.
 */
package download;

import app.util.ToggleFlag;

public interface Downloader {

    int download(DownloadRequest request, ToggleFlag flag, ProgressListener progressListener);
}
