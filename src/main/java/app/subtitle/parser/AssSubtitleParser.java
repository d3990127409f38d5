/*
 * Reads a subtitle file line by line and ignores everything before an "[Events]" line. After that,
 * the latest "Format:" line says which comma-separated columns hold the start, end and text, and
 * each "Dialogue:" line becomes a RangeNode. Nodes are linked in file order into a doubly linked
 * chain, and head always points at the last node added. A Dialogue line seen before a Format line
 * that names all three columns stops the reading, but nodes linked before that point are still
 * used.
 */
package app.subtitle.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import app.ranges.RangeIndex;
import app.ranges.RangeNode;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StringUtils;

public class AssSubtitleParser extends SubtitleParser {

    /**
     * Lazily matches from any '<' or '{' to the nearest '>' or '}', so "{\b1}Hi{\b0}" becomes
     * "Hi"; mixed pairs such as "<...}" match too.
     */
    private final Pattern tagPattern = Pattern.compile("[\\<\\{].*?[\\>\\}]");
    /**
     * Matches the two-character sequence backslash followed by N, which is replaced by a real line
     * break.
     */
    private final Pattern newlinePattern = Pattern.compile("(\\\\N)");

    /**
     * Takes the line with the "Dialogue:" prefix already removed, and returns null when the
     * columns are too few or a time cannot be parsed.
     */
    private RangeNode parseDialogue(AssFormat format, String line) {
        // String.split drops trailing empty strings, so a line whose last columns, such as an
        // empty text, are empty yields fewer parts and is rejected below.
        String[] contents = line.split(",");

        // fieldCount is the highest needed index plus one, so passing this check keeps all three
        // index lookups in bounds.
        if (contents.length < format.getFieldCount()) {
            return null;
        }

        long start = parseHmsDotTime(contents[format.getStartIndex()]); // parse start time
        long end = parseHmsDotTime(contents[format.getEndIndex()]); // parse end time

        String text = contents[format.getTextIndex()]; // parse text
        // the text itself may contain ',', so the parts from the text field on are joined back
        if (contents.length > format.getFieldCount()) {
            String subText = "";
            // Example: with text at index 9 and 11 parts, parts 9 and 10 are joined as "Hello,
            // world", restoring the comma the split removed.
            for (int i = 0; i < contents.length; i++) {
                if (i >= format.getTextIndex()) {
                    if (i > format.getTextIndex()) {
                        subText += ",";
                    }
                    subText += contents[i];
                }
            }

            if (!StringUtils.isBlank(subText)) {
                text = subText;
            }
        }

        if (start == -1 || end == -1 || text == null) {
            return null;
        }

        // Tags are stripped before line breaks are converted, so a backslash-N inside braces goes
        // away with its tag.
        text = tagPattern.matcher(text).replaceAll("");
        text = newlinePattern.matcher(text).replaceAll("\n");

        RangeNode node = new RangeNode();
        node.setStart(start);
        node.setEnd(end);
        node.setText(text);
        return node;
    }

    /**
     * Maps column names from a Format line to their positions; a name that is not found keeps the
     * index -1.
     */
    private class AssFormat {

        private int startIndex = -1;
        private int endIndex = -1;
        private int textIndex = -1;

        private int fieldCount;

        AssFormat(String formatLine) {
            String[] formats = formatLine.split(",");

            for (int i = 0; i < formats.length; i++) {
                String format = formats[i];
                if (format == null) {
                    continue;
                }

                // Names are trimmed and compared ignoring case, so " start" matches; if a name
                // repeats, its last position wins.
                format = format.trim();
                if ("Start".equalsIgnoreCase(format)) {
                    startIndex = i;
                } else if ("End".equalsIgnoreCase(format)) {
                    endIndex = i;
                } else if ("Text".equalsIgnoreCase(format)) {
                    textIndex = i;
                }
            }

            // Example: "Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text"
            // gives start 1, end 2, text 9 and fieldCount 10.
            fieldCount = Math.max(startIndex, Math.max(endIndex, textIndex)) + 1;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getFieldCount() {
            return fieldCount;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getTextIndex() {
            return textIndex;
        }

        boolean hasAllFields() {
            return startIndex != -1 && endIndex != -1 && textIndex != -1;
        }
    }

    @Override
    public RangeIndex parse(String file, String encode) {
        BufferedReader reader = null;
        RangeNode head = null;
        try {
            InputStream in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in, encode));

            String line = null;
            AssFormat assFormat = null;
            // Stays 0 until "[Events]" is read, so Format lines in earlier sections are never
            // used.
            int pharseStart = 0;
            while ((line = reader.readLine()) != null) {
                line = line.trim();

                if( pharseStart == 0 ) {
                    if( "[Events]".equalsIgnoreCase(line) ) {
                        pharseStart = 1;
                    } else {
                        continue;
                    }
                }

                if (line.startsWith("Dialogue:")) {
                    if (assFormat == null || !assFormat.hasAllFields()) {
                        if(LogUtils.debugEnabled)
                            Log.e("SubtitleAssParser", "字幕内容都出现了，格式却没有出现，只能认为文件错误 返回空");
                        break;
                    }
                    // The prefix "Dialogue:" is 9 characters long.
                    RangeNode node = parseDialogue(assFormat, line.substring(9));

                    if (node != null) {
                        if (head != null) {
                            head.setRight(node);
                            node.setLeft(head);
                        }
                        head = node;
                    }

                } else if (line.startsWith("Format:")) {
                    // The prefix "Format:" is 7 characters long; a later Format line replaces the
                    // earlier one for all Dialogue lines after it.
                    assFormat = new AssFormat(line.substring(7));
                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing file or an unknown encoding, ends the reading;
            // nodes linked so far are still handed on below.
            LogUtils.logException("SubtitleSrtParser", e);

        } finally {
            IoUtils.closeQuietly(reader);
        }

        if (head != null && !head.isLeaf()) {
            if (LogUtils.debugEnabled) {
                Log.e("SubtitleSrtParser", head.toString());
            }
            return new RangeIndex(file, head);
        }

        // A null result means the file could not be parsed.
        return null;
    }
}
