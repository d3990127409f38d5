/*
 * Base type for all subtitle parsers. parse turns a file into a RangeIndex or returns null on
 * failure. The helpers turn time strings into milliseconds and return -1 on any error, which
 * callers test before building nodes.
 */
package app.subtitle.parser;

import app.ranges.RangeIndex;

public abstract class SubtitleParser {

    /**
     * @return null 表示解析文件错误的情况
     */
    public abstract RangeIndex parse(String downloadedFile, String encodeing);

    /**
     * 把 hh:mm:ss.SSS 形式转换成毫秒数
     * 
     * @return 解析错误时返回 -1
     */
    protected long parseHmsDotTime(String time) {
        if (time == null) {
            return -1;
        }

        time = time.trim();

        int hourInx = time.indexOf(':');
        if (hourInx == -1) {
            return -1;
        }

        int minInx = time.indexOf(':', hourInx + 1);
        if (minInx == -1) {
            return -1;
        }

        // The last dot splits seconds from the fraction; a dot before the second colon, as in
        // "00:00.5:01", is rejected by the check below.
        int secInx = time.lastIndexOf('.');
        if (secInx == -1) {
            return -1;
        }

        if (secInx <= minInx) {
            return -1;
        }

        // Components are not range-checked, so "0:75:00.000" counts as 75 minutes.
        int hour = parseIntOrDefault(time.substring(0, hourInx), -1);
        int min = parseIntOrDefault(time.substring(hourInx + 1, minInx), -1);
        int sec = parseIntOrDefault(time.substring(minInx + 1, secInx), -1);
        String fraction = time.substring(secInx + 1);
        int msec = parseIntOrDefault(fraction, -1);

        if (hour == -1 || min == -1 || sec == -1 || msec == -1) {
            return -1;
        }
        // A fraction of fewer than three digits is scaled to milliseconds: "00:00:01.5" and the
        // ASS form "0:00:01.50" both give 1500.
        for (int i = fraction.length(); i < 3; i++) {
            msec *= 10;
        }

        // Example: "01:02:03.456" gives 3600000 + 120000 + 3000 + 456 = 3723456; the long casts
        // keep large hour values from overflowing int arithmetic.
        return (long) hour * 3600 * 1000 + (long) min * 60 * 1000 + (long) sec * 1000 + msec;
    }
    
    /**
     * 把 hh:mm:ss,SSS 形式转换成毫秒数
     * 
     * @return 解析错误时返回 -1
     */
    protected long parseHmsCommaTime(String time) {
        // time must not be null, because indexOf is called on it directly.
        int hourInx = time.indexOf(':');
        if (hourInx == -1) {
            return -1;
        }

        int minInx = time.indexOf(':', hourInx + 1);
        if (minInx == -1) {
            return -1;
        }

        int secInx = time.lastIndexOf(',');
        if (secInx == -1) {
            return -1;
        }

        if (secInx <= minInx) {
            return -1;
        }

        int hour = parseIntOrDefault(time.substring(0, hourInx), -1);
        int min = parseIntOrDefault(time.substring(hourInx + 1, minInx), -1);
        int sec = parseIntOrDefault(time.substring(minInx + 1, secInx), -1);
        int msec = parseIntOrDefault(time.substring(secInx + 1), -1);

        if (hour == -1 || min == -1 || sec == -1 || msec == -1) {
            return -1;
        }

        // Example: "00:13:44,876" gives 780000 + 44000 + 876 = 824876.
        return (long) hour * 3600 * 1000 + (long) min * 60 * 1000 + (long) sec * 1000 + msec;
    }
    
    /**
     * 把 hh:mm:ss:ff 形式转换成毫秒数
     * 
     * @return 解析错误时返回 -1
     */
    protected long parseHmsFrameTime(String time) {
        int hourInx = time.indexOf(':');
        if (hourInx == -1) {
            return -1;
        }

        int minInx = time.indexOf(':', hourInx + 1);
        if (minInx == -1) {
            return -1;
        }

        // The fourth field comes after a third colon and holds frames, not a fraction after a dot
        // or comma.
        int secInx = time.indexOf(':', minInx + 1);
        if (secInx == -1) {
            return -1;
        }

        int hour = parseIntOrDefault(time.substring(0, hourInx), -1);
        int min = parseIntOrDefault(time.substring(hourInx + 1, minInx), -1);
        int sec = parseIntOrDefault(time.substring(minInx + 1, secInx), -1);
        int msec = parseIntOrDefault(time.substring(secInx + 1), -1);

        if (hour == -1 || min == -1 || sec == -1 || msec == -1) {
            return -1;
        }

        // Each frame unit counts as 10 ms, so "00:00:01:25" gives 1000 + 250 = 1250.
        return (long) hour * 3600 * 1000 + (long) min * 60 * 1000 + (long) sec * 1000 + (long)msec * 10;
    }
    
    /**
     * 把 "4.5s" 或 "4.5" 之类格式转换为毫秒
     * 
     * @return 解析错误时返回 -1
     */
    protected long parseSecondsTime(String time) {
        if (time == null) {
            return -1;
        }

        time = time.trim();

        // One trailing 's' is dropped, so "4.5s" and "4.5" both give 4500.
        if (time.endsWith("s")) {
            time = time.substring(0, time.length() - 1);
        }

        try {
            float seconds = Float.parseFloat(time);
            // Written as a negation so that NaN, which Float.parseFloat accepts, is rejected along
            // with negative values.
            if (!(seconds >= 0)) {
                return -1;
            }
            // The cast truncates any fraction of a millisecond.
            return (long) (seconds * 1000);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Any failure, including null or non-numeric text, gives defaultVal.
     */
    protected int parseIntOrDefault(String text, int defaultVal) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultVal;
        }
    }
}
