/*
 * Tracks a tag backed by a single URL: it adds reported piece sizes to its downloaded total and
 * takes its total size from the first callback if none was known. It also reports start and end to
 * the request's listener and the engine. Any result, success or failure, moves it to state 3, so
 * finishTag drops it.
 */
package download;

import app.util.CollectionUtil;
import download.api.Engine;

import java.util.List;

public class SingleUrlTagState extends DownloadTagState {
    private final String url;

    public SingleUrlTagState(Engine downloader, String tag, String url) {
        super(downloader, tag);
        this.url = url;
    }

    @Override
    public void onProgress(final String url, long downloadSize, long totalSize) {
        if (this.url.equals(url)) {
            downloadedSize += downloadSize;
            // 总大小未设置时取回调中的大小
            if (this.totalSize == 0) {
                this.totalSize = totalSize;
            }
            // Keeps the reported progress from passing the total, for example when the summed
            // piece sizes exceed the total taken from the first callback.
            if (this.downloadedSize > this.totalSize)
                this.downloadedSize = this.totalSize;
            if (downloadListener != null)
                downloadListener.onProgress(tag, this.downloadedSize, totalSize);
            downloader.notifyProgress(tag, this.downloadedSize, this.totalSize);
        }
    }

    @Override
    public List<String> getUrls() {
        return CollectionUtil.singletonList(url);
    }

    @Override
    public boolean matches(String url) {
        return this.url.equals(url);
    }

    @Override
    public void onFinish(final String url, final int result) {
        if (this.url.equals(url)) {
            state = 3;
            this.result = result;
            if (downloadListener != null)
                downloadListener.onEnd(tag, result);
            downloader.notifyEnd(tag, this.result);
        }
    }

    @Override
    public void setMessage(String url) {
        if (this.url.equals(url)) {
            // Unlike MultiUrlTagState, this does not check the current state, so each start event
            // for the URL repeats the start callbacks.
            state = 2;
            if (downloadListener != null) {
                downloadListener.onStart(tag);
            }
            downloader.notifyStart(tag);
        }
    }
}
