package download.api;

import java.util.List;

/**
 * A tag made of several urls; totalSize 0 means unknown (each url then counts the same).
 */
public class MultiRequest extends BaseRequest {
    protected List<String> urls;
    protected long totalSize;

    public List<String> getUrls() {
        return urls;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
