/*
 * Compares a local version code with one fetched from a url and keeps the outcome in a static
 * field for later calls. The first successful check is computed under a lock, and any later call
 * returns the stored value without a request. A call that gets no usable remote code leaves the
 * field at 0 and returns 0.
 */
package app.version;

import app.http.HttpClient;

public class VersionChecker {

    private static final int VERSION_UPTODATE = 1;
    private static final int VERSION_OUTDATED = 2;
    private static final int DEFAULT_TIMEOUT = 10000;

    private static final byte[] lock = new byte[0];
    /**
     * 0 means no result yet; 1 means up to date and 2 means outdated.
     */
    private static int cachedResult = 0;

    public static int checkVersion(int localVersionCode, String url) {
        // A null url reports up to date without a request and without storing anything.
        if (url == null) {
            return VERSION_UPTODATE;
        }
        if (cachedResult == 0) {
            synchronized (lock) {
                if (cachedResult == 0) {
                    AppVersion versionInfo = HttpClient.request(url, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, new AppVersionParser());
                    // A null result or a code of 0 or below stores nothing, so the next call sends
                    // the request again.
                    if (versionInfo != null && versionInfo.getVersionCode() > 0) {
                        // Equal codes count as up to date: local 5 against remote 5 gives 1, and
                        // local 4 against remote 5 gives 2.
                        if (localVersionCode >= versionInfo.getVersionCode()) {
                            cachedResult = VERSION_UPTODATE;
                        } else {
                            cachedResult = VERSION_OUTDATED;
                        }
                    }
                }
            }
        }
        return cachedResult;
    }

    public static boolean hasResult() {
        return cachedResult != 0;
    }
}
