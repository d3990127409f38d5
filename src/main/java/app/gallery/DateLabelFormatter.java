/*
 * Turns timestamps into date labels, giving localized today and yesterday words in short mode and
 * a pattern chosen by AppSettings.dateFormatMode otherwise. Day boundaries are computed once in
 * the constructor and the date format is built on first use, so both stay fixed for the life of an
 * instance.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Resources;

import app.res2.ResIds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateLabelFormatter {
    private final String yesterdayLabel;
    private final String todayLabel;
    private final long todayStartMillis;
    private final long yesterdayStartMillis;
    private final Resources resources;
    private SimpleDateFormat dateFormat;

    public static long getTodayStartMillis() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        int hours = date.getHours();
        int minutes = date.getMinutes();
        int seconds = date.getSeconds();
        // Counts seconds since local midnight from the current time fields; milliseconds are not
        // subtracted, so at 14:30:15.250 the result is 52215 s earlier, which is midnight plus 250
        // ms.
        long elapsedSeconds = (hours * 60 * 60) + (minutes * 60) + seconds;
        return now - (elapsedSeconds * 1000);
    }

    public DateLabelFormatter(Context context) {
        this.resources = context.getResources();
        this.todayLabel = this.resources.getString(ResIds.todayLabel);
        this.todayStartMillis = getTodayStartMillis();
        this.yesterdayLabel = this.resources.getString(ResIds.yesterdayLabel);
        this.yesterdayStartMillis = this.todayStartMillis - 86400000;
    }

    public String formatLabel(long timestamp) {
        if (AppSettings.dateFormatMode == AppSettings.dateFormatShort) {
            // Both comparisons are strict, so a timestamp exactly on a computed boundary gets the
            // older label or the dated format.
            if (timestamp > this.todayStartMillis) {
                return this.todayLabel;
            }
            if (timestamp > this.yesterdayStartMillis) {
                return this.yesterdayLabel;
            }
        }
        // The pattern is fixed by the mode seen on the first call, and later changes to
        // dateFormatMode do not rebuild it for this instance.
        if (this.dateFormat == null) {
            if (AppSettings.dateFormatMode == AppSettings.dateFormatFull) {
                this.dateFormat = new SimpleDateFormat(this.resources.getString(ResIds.datePatternFull), this.resources.getConfiguration().locale);
            } else if (AppSettings.dateFormatMode == AppSettings.dateFormatLong) {
                this.dateFormat = new SimpleDateFormat(this.resources.getString(ResIds.datePatternLong), this.resources.getConfiguration().locale);
            } else {
                this.dateFormat = new SimpleDateFormat(this.resources.getString(ResIds.datePatternDefault), this.resources.getConfiguration().locale);
            }
        }
        return this.dateFormat.format(timestamp);
    }
}
