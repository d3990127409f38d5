/*
 * Holds three integers per placement id (start index, show count and limit), which create fills
 * from three static lookups. Ids that match no branch fall back to 0, 5 and 10, and the setters
 * can change the values afterwards.
 */
package app.gift4;

public class GiftConfig {
    private int startIndex;
    private int showCount;
    private int limit;

    private GiftConfig() {
    }

    /**
     * For example, create("banner") gives start 2, show 5, limit 10, while create("carousel")
     * gives start 0, show 10000, limit 10.
     */
    public static GiftConfig create(String idX) {
        GiftConfig config = new GiftConfig();
        config.startIndex = startIndexFor(idX);
        config.showCount = showCountFor(idX);
        config.limit = limitFor(idX);
        return config;
    }

    /**
     * The literal is compared first, so a null id selects the default rather than throwing.
     */
    public static int showCountFor(String idX) {
        if ("carousel".equals(idX)) {
            return 10000;
        } else if ("sidebar".equals(idX)) {
            return 3;
        } else if ("interstitial".equals(idX)) {
            return 3;
        }
        return 5;
    }

    public static int limitFor(String idX) {
        if ("rate".equals(idX)) {
            return 5;
        } else if ("dialog".equals(idX)) {
            return 2;
        } else if ("wall".equals(idX)) {
            return 1000;
        }
        return 10;
    }

    public static int startIndexFor(String idX) {
        if ("banner".equals(idX)) {
            return 2;
        }
        return 0;
    }

    public int getLimit() {
        return limit;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public String toString() {
        return "GiftConfig{" +
                "mStartIndex=" + startIndex +
                ", mShowCount=" + showCount +
                ", mLimit=" + limit +
                '}';
    }
}
