package app.subtitle.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.ranges.RangeNode;
import app.util.StringUtils;

/**
 * 识别如下形式的字幕：<br>
 * 5<br>
 * 00:13:44,876 --&gt; 00:13:48,838 <br>
 * 字幕文本
 */
public class TimestampBlockSubtitleParser extends TextSubtitleParser {

    @Override
    protected RangeNode parseBlock(BufferedReader reader, String numLine) throws IOException {

        // number
        int cueId = StringUtils.parseIntOrDefault(numLine, -1);
        if (cueId == -1) {
            skipBlock(reader, numLine);
            return null;
        }

        // timeline
        String timeLine = reader.readLine();
        if (timeLine == null) {
            return null;
        }
        timeLine = timeLine.trim();

        // 24 is two 12-character times such as "00:13:44,876". The start is taken from the first
        // 12 characters and the end from the last 12, or else from the 12 characters after the
        // separator, so any separator and trailing coordinates are accepted.
        if (timeLine.length() < 24) {
            skipBlock(reader, timeLine);
            return null;
        }

        long start = parseHmsCommaTime(timeLine.substring(0, 12));
        long end = parseHmsCommaTime(timeLine.substring(timeLine.length() - 12));
        if (end == -1) {
            int endIndex = 12;
            while (endIndex < timeLine.length() && !Character.isDigit(timeLine.charAt(endIndex))) {
                endIndex++;
            }
            if (endIndex + 12 <= timeLine.length()) {
                end = parseHmsCommaTime(timeLine.substring(endIndex, endIndex + 12));
            }
        }
        if (start == -1 || end == -1) {
            skipBlock(reader, timeLine);
            return null;
        }

        // text
        StringBuilder buffer = null;
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Inline tags such as <i> are removed. A line made only of tags counts as blank and
            // ends the block.
            line = line.trim().replaceAll("\\<.*?\\>", "");
            if (line.isEmpty()) {
                break;
            }

            if (buffer == null) {
                buffer = new StringBuilder(line);
            } else {
                buffer.append('\n').append(line);
            }
        }

        // create range node
        RangeNode node = new RangeNode();
        node.setStart(start);
        node.setEnd(end);
        node.setText(buffer == null ? null : buffer.toString());

        return node;
    }
}
