/*
 * Tracks a tag that covers several URLs as one download. Progress from any of its URLs adds to one
 * running total, clamped to the tag's total size. Start is reported once, on the first URL to
 * begin. The tag ends on the first non-zero result or when every distinct URL has finished; a
 * failure also asks the engine to remove the tag, which cancels its unshared downloads.
 */
package download;

import download.api.Engine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiUrlTagState extends DownloadTagState {
    private int remainingCount;
    private final Set<String> urls;
    private final boolean estimatedByRatio;
    private double weightedProgress;

    public MultiUrlTagState(Engine downloader, String tag, List<String> urls, long totalSize) {
        super(downloader, tag);
        // Duplicate URLs collapse here, so remainingCount counts distinct URLs.
        this.urls = new HashSet<>(urls);
        this.remainingCount = this.urls.size();
        // With no total size given, each URL is weighted as 1000 units of progress; for 3 URLs the
        // total becomes 3000.
        if (totalSize == 0) {
            this.totalSize = (long) remainingCount * 1000;
            estimatedByRatio = true;
        } else {
            this.totalSize = totalSize;
            estimatedByRatio = false;
        }
    }

    @Override
    public void onProgress(final String url, long downloadSize, long totalSize) {
        if (urls.contains(url)) {
            if (estimatedByRatio) {
                if (totalSize > 0) {
                    // Each reported piece adds its share of its own file, scaled to 1000 units; a
                    // 50-byte piece of a 1000-byte file adds 50 units, whatever the file's real
                    // size.
                    weightedProgress += ((double) downloadSize / totalSize) * 1000;
                } else {
                    // When a file's total is unknown, each callback adds a single unit.
                    weightedProgress++;
                }
                this.downloadedSize = (long) weightedProgress;
            } else {
                // With a known total, the raw piece sizes are summed.
                downloadedSize += downloadSize;
            }
            if (this.downloadedSize > this.totalSize)
                this.downloadedSize = this.totalSize;
            if (downloadListener != null)
                downloadListener.onProgress(tag, this.downloadedSize, this.totalSize);
            downloader.notifyProgress(tag, this.downloadedSize, this.totalSize);
        }
    }

    @Override
    public List<String> getUrls() {
        return new ArrayList<>(urls);
    }

    @Override
    public boolean matches(String url) {
        return urls.contains(url);
    }

    @Override
    public void onFinish(final String url, final int result) {
        if (urls.contains(url)) {
            remainingCount--;
            // 任一失败或全部结束时整个tag结束
            if (result != 0 || remainingCount == 0) {
                state = 3;
                this.result = result;
                if (downloadListener != null)
                    downloadListener.onEnd(tag, result);
                downloader.notifyEnd(tag, this.result);
                if (result != 0) {
                    // Called from finishTag while lock is held, so the removal is posted to run
                    // later rather than done inside the current loop.
                    downloader.removeTag(tag);
                }
            }
        }
    }

    @Override
    public void setMessage(String url) {
        if (urls.contains(url)) {
            // Only the first URL to start moves the tag out of state 1; later URLs starting do not
            // repeat the start callbacks.
            if (state == 1) {
                state = 2;
                if (downloadListener != null) {
                    downloadListener.onStart(tag);
                }
                downloader.notifyStart(tag);
            }
        }
    }
}
