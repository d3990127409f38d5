/*
 * Holds the state, result and byte counts of one download tag as a ProgressListener. A listener
 * attached late can catch up through attachListener. Subclasses supply URL matching, messages and
 * completion handling.
 */
package download;

import java.util.List;

import download.api.DownloadListener;
import download.api.Engine;

/**
 * 下载TAG状态机
 */
public abstract class DownloadTagState implements ProgressListener {
    protected final String tag;

    // 状态
    protected int state;

    // 结果
    protected int result = -1;

    //下载器
    protected final Engine downloader;

    // 监听器
    protected DownloadListener downloadListener;

    //下载总大小
    protected long totalSize;

    //已经下载大小
    protected long downloadedSize;

    /**
     * The state starts at 1 and the result at -1, so a listener attached before any change
     * receives no replay.
     */
    public DownloadTagState(Engine downloader, String tag) {
        this.tag = tag;
        this.state = 1;
        this.downloader = downloader;
    }

    public int getState() {
        return this.state;
    }

    public String getTag() {
        return this.tag;
    }

    public abstract void setMessage(String message);

    public abstract void onFinish(String url, int result);

    public abstract List<String> getUrls();

    public abstract boolean matches(String url);


    /**
     * Replays the current state to a new non-null listener. State 3 sends onEnd with the stored
     * result. State 2 sends onStart, then onProgress only when both sizes are positive. State 1
     * and any other value send nothing, and passing null just detaches.
     */
    public void attachListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (downloadListener != null && this.state != 1) {
            switch (this.state) {
                case 3: {
                    downloadListener.onEnd(tag, this.result);
                    break;
                }
                case 2: {
                    downloadListener.onStart(tag);
                    if (this.totalSize > 0 && this.downloadedSize > 0) {
                        downloadListener.onProgress(tag, this.downloadedSize, this.totalSize);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTagState{" +
                "mTag='" + tag + '\'' +
                "mState='" + state + '\'' +
                "mResult='" + result + '\'' +
                "mDownloadListener='" + downloadListener + '\'' +
                '}';
    }
}
