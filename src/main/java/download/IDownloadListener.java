package download;

/**
 * Set on DownloadManager by the browser screen: asks the user for the storage permission a
 * download needs.
 */
public interface IDownloadListener {

    void requestPermission();
}
