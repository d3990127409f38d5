/*
 * Formats dates and durations as text. formatDate takes its pattern from resources and its locale
 * from the application configuration, fetching both once into static fields; formatDateWithPattern
 * uses the caller's pattern with the default locale. formatDuration turns milliseconds into a
 * zero-padded clock string.
 */
package app.gallery;

import android.content.res.Resources;

import app.res2.ResIds;
import app.util.AppActivityTracker;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormat {
    private static Locale locale;
    private static Resources resources;

    public static String formatDate(long timestamp) {
        if (resources == null) {
            // Both are kept after the first call, so a later locale change is not seen while the
            // process lives.
            resources = AppActivityTracker.getInstance().getApplication().getResources();
        }
        if (locale == null) {
            locale = resources.getConfiguration().locale;
        }
        return new SimpleDateFormat(resources.getString(ResIds.datePatternDefault), locale).format(Long.valueOf(timestamp));
    }

    public static String formatDateWithPattern(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(Long.valueOf(timestamp));
    }

    public static String formatDuration(long duration) {
        StringBuilder originalText;
        // Truncated to whole seconds; seconds then carry into minutes and minutes into hours, each
        // leaving a remainder under 60.
        int totalSeconds = (int) (duration / 1000);
        int minutes = 0;
        int hours = 0;
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60;
            totalSeconds %= 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        String timeString = null;
        // Hours appear only when nonzero and are padded to two digits below 10, so 3725000 ms
        // prints 01:02:05 and 36000000 ms prints 10:00:00.
        if (hours > 0) {
            if (hours < 10) {
                originalText = new StringBuilder();
                originalText.append("0");
            } else {
                originalText = new StringBuilder();
                originalText.append("");
            }
            timeString = originalText.append(hours).toString();
        }
        if (minutes > 0) {
            if (timeString == null) {
                if (minutes < 10) {
                    originalText = new StringBuilder();
                    originalText.append("0");
                } else {
                    originalText = new StringBuilder();
                    originalText.append("");
                }
                timeString = originalText.append(minutes).toString();
            } else if (minutes < 10) {
                originalText = new StringBuilder();
                originalText.append(timeString);
                originalText.append(":0");
                timeString = originalText.append(minutes).toString();
            } else {
                originalText = new StringBuilder();
                originalText.append(timeString);
                originalText.append(":");
                timeString = originalText.append(minutes).toString();
            }
        } else if (timeString != null) {
            // With hours present, zero minutes still prints :00, so exactly one hour gives
            // 01:00:00.
            originalText = new StringBuilder();
            originalText.append(timeString);
            originalText.append(":00");
            timeString = originalText.toString();
        }
        if (totalSeconds > 0) {
            if (timeString != null) {
                if (totalSeconds < 10) {
                    originalText = new StringBuilder();
                    originalText.append(timeString);
                    originalText.append(":0");
                } else {
                    originalText = new StringBuilder();
                    originalText.append(timeString);
                    originalText.append(":");
                }
                timeString = originalText.append(totalSeconds).toString();
            } else if (totalSeconds < 10) {
                // Without hours or minutes the seconds get a 00: minute field, so 5000 ms prints
                // 00:05; with minutes only, 125000 ms prints 02:05 and 120000 ms prints 02:00.
                originalText = new StringBuilder();
                originalText.append("00:0");
                timeString = originalText.append(totalSeconds).toString();
            } else {
                originalText = new StringBuilder();
                originalText.append("00:");
                timeString = originalText.append(totalSeconds).toString();
            }
        } else if (timeString != null) {
            timeString = timeString + ":00";
        }
        // Input under one second, zero or negative leaves every field empty and returns 00:01
        // rather than 00:00.
        if (timeString == null) {
            return "00:01";
        }
        return timeString;
    }
}
