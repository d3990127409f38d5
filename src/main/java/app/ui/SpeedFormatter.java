package app.ui;

import java.util.Locale;

/**
 * Formats a download speed for the download list.
 */
public class SpeedFormatter {

    /**
     * Bytes per second as "B/s", "KB/s" or "MB/s" with one decimal above a kilobyte.
     */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return Math.max(0, bytesPerSecond) + " B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024f * 1024f));
    }
}
