/*
 * Mutable settings holder with a version string, two long intervals, a dialog style, a page size,
 * a maximum count, a default index and a list of ClassifyInterval entries. Until a setter runs,
 * version is null, both intervals are 0, style is 0, page size is 40000, maximum count is 3 and
 * default index is -1.
 */
package app.gift4;

import java.util.ArrayList;
import java.util.List;

import app.classify.ClassifyInterval;

public class GiftVersion {
    private String version;
    private long interval;
    private long subInterval;
    private int giftDialogShowStyle = 0;
    private int pageSize = 40000;
    private int maxCount = 3;
    private int defaultIndex = -1;
    /**
     * The getter returns this list itself, so callers see, and can alter, the same entries that
     * addClassifyInterval appends to.
     */
    private final List<ClassifyInterval> classifyIntervals = new ArrayList<>();

    public void addClassifyInterval(ClassifyInterval classifyInterval) {
        classifyIntervals.add(classifyInterval);
    }

    public List<ClassifyInterval> getClassifyIntervals() {
        return classifyIntervals;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public long getInterval() {
        return interval;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setGiftDialogShowStyle(int giftDialogShowStyle) {
        this.giftDialogShowStyle = giftDialogShowStyle;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The string leaves out page size, maximum count and default index.
     */
    @Override
    public String toString() {
        return "GiftVersion{" +
                "version='" + version + '\'' +
                ", interval=" + interval +
                ", subInterval=" + subInterval +
                ", giftDialogShowStyle=" + giftDialogShowStyle +
                ", mClassifyIntervalList=" + classifyIntervals +
                '}';
    }
}
