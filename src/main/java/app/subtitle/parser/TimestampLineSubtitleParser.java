package app.subtitle.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.ranges.RangeNode;

/**
 * 识别时间行以 hh:mm:ss.SSS 开头、以 hh:mm:ss.SSS 结尾的字幕块，<br>
 * 之后各行为字幕文本，直到空行为止
 */
public class TimestampLineSubtitleParser extends TextSubtitleParser {

    @Override
    protected RangeNode parseBlock(BufferedReader reader, String line) throws IOException {
        // 24 is two 12-character times such as "00:00:01.000". The start is taken from the first
        // 12 characters and the end from the last 12, or else from the 12 characters after the
        // separator, so any separator and trailing cue settings are accepted.
        if (line.length() < 24) {
            skipBlock(reader, line);
            return null;
        }

        long start = parseHmsDotTime(line.substring(0, 12));
        long end = parseHmsDotTime(line.substring(line.length() - 12));
        if (end == -1) {
            int endIndex = 12;
            while (endIndex < line.length() && !Character.isDigit(line.charAt(endIndex))) {
                endIndex++;
            }
            if (endIndex + 12 <= line.length()) {
                end = parseHmsDotTime(line.substring(endIndex, endIndex + 12));
            }
        }
        if (start == -1 || end == -1) {
            skipBlock(reader, line);
            return null;
        }

        StringBuilder buffer = null;
        while ((line = reader.readLine()) != null) {
            // Inline tags are removed before the emptiness check, so a line made only of tags ends
            // the block.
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

        RangeNode node = new RangeNode();
        node.setStart(start);
        node.setEnd(end);
        node.setText(buffer == null ? null : buffer.toString());
        return node;
    }
}
