/*
 * Hands out a new BasicDownloadTask on every getDownloader call.
 */
package download;

public class BasicDownloadTaskFactory implements DownloaderFactory {

    @Override
    public Downloader getDownloader() {
        return new BasicDownloadTask();
    }
}
