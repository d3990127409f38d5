/*
 * Parses one cue per line in the form start,end,text with an optional trailing pipe, where each
 * time is hours:minutes:seconds:frames.
 */
package app.subtitle.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.ranges.RangeNode;

/**
 * 每个字幕块一行，格式类似这样：hh:mm:ss:ff,hh:mm:ss:ff,字幕文本|
 */
public class PipeSubtitleParser extends TextSubtitleParser {

    @Override
    protected RangeNode parseBlock(BufferedReader reader, String line) throws IOException {
        int firstComma = line.indexOf(',');
		int secondComma = line.indexOf(',', firstComma + 1);
		// At least two commas are needed, with at least one character after the second one; commas
		// after the second stay in the text.
		if (firstComma == -1 || secondComma == -1 || secondComma >= (line.length() - 1)) {
		    return null;
		}

		long start = parseHmsFrameTime(line.substring(0, firstComma).trim());
		long end = parseHmsFrameTime(line.substring(firstComma + 1, secondComma).trim());
		if (start == -1 || end == -1) {
		    // The current line is not blank, so skipBlock also consumes the following lines up to
		    // the next blank line.
		    skipBlock(reader, line);
		    return null;
		}

		String text = line.substring(secondComma + 1).trim();
		// Only one trailing pipe is removed.
		if (text.endsWith("|")) {
		    text = text.substring(0, text.length() - 1);
		}
		
		// construct RangeNode
		RangeNode node = new RangeNode();
		node.setStart(start);
		node.setEnd(end);
		node.setText(text);
		
		return node;
    }
}
