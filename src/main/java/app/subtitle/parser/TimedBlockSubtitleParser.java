/*
 * Reads a block whose first line holds "start,end" times in hh:mm:ss.SSS form. The lines after it,
 * up to a blank line, are joined with line breaks as the text.
 */
package app.subtitle.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.ranges.RangeNode;

/**
 * 识别首行为 hh:mm:ss.SSS,hh:mm:ss.SSS 的字幕块，<br>
 * 之后各行为字幕文本，直到空行为止
 */
public class TimedBlockSubtitleParser extends TextSubtitleParser {

    @Override
    protected RangeNode parseBlock(BufferedReader reader, String timeLine) throws IOException {
        // Fields after the second comma are ignored.
        String[] words = timeLine.split(",");
        if (words.length < 2) {
            skipBlock(reader, timeLine);
            return null;
        }

        long start = parseHmsDotTime(words[0]);
        long end = parseHmsDotTime(words[1]);
        if (start == -1 || end == -1) {
            skipBlock(reader, timeLine);
            return null;
        }

        StringBuilder buffer = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                break;
            }

            if (buffer != null) { // 之前已经有了
                buffer.append('\n');
                buffer.append(line);
            } else {
                buffer = new StringBuilder(line);
            }
        }

        RangeNode node = new RangeNode();
        node.setStart(start);
        node.setEnd(end);

        // A block with no text lines still yields a node, with null text.
        node.setText(buffer == null ? null : buffer.toString());

        return node;
    }

}
