/*
 * Wraps another Downloader and lets VersionChecker.checkVersion(mode, key) decide whether to
 * download and whether a failure becomes result 2.
 */
package download;

import app.util.ToggleFlag;
import app.version.VersionChecker;

class ConditionalDownloadTask implements Downloader {
    private final int mode;
    private final String key;
    private final Downloader delegate;

    public ConditionalDownloadTask(Downloader delegate, int mode, String key) {
        this.delegate = delegate;
        this.mode = mode;
        this.key = key;
    }

    @Override
    public int download(DownloadRequest request, ToggleFlag flag, ProgressListener listener) {
        int result = 1;
        // With a check result available, 2 returns 2 and 1 runs the delegate; any other value
        // skips the download and returns 1.
        if (VersionChecker.hasResult()) {
            switch (VersionChecker.checkVersion(this.mode, this.key)) {
                case 2:
                    result = 2;
                    break;
                case 1:
                    result = delegate.download(request, flag, listener);
                    break;
                default:
                    break;
            }
        } else {
            // Without a check result, the download runs first; only a failure triggers the check,
            // which turns 1 into 2 when it answers 2.
            result = this.delegate.download(request, flag, listener);
            if (result == 1 && VersionChecker.checkVersion(this.mode, this.key) == 2) {
                result = 2;
            }
        }

        return result;
    }
}
