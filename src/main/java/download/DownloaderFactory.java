/*
 * Supplies the Downloader a DownloadTask runs for its request.
 */
package download;

public interface DownloaderFactory {

    Downloader getDownloader();
}
