package app.subtitle.parser;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.util.regex.Pattern;

import app.ranges.RangeNode;

/**
 * 解析 sami 字幕解析器 <br>
 * 与格式字幕解析器的 parse->parseBlock->parseSyncCue 流程不同的是 sami 的
 * parse->parseBlock->parseSyncCue->parseSyncCue->....，解析 sync cue 时同时也做链表的连接
 */
public class SyncSubtitleParser extends TextSubtitleParser {

    /**
     * Holds text that spans lines and parseBlock calls. Since it is instance state, one parser
     * must not be used on two files at once.
     */
    private StringBuilder textBuffer;

    /**
     * The last cue parsed, kept across parseBlock calls so that a clear cue at the body end can
     * close it.
     */
    private RangeNode lastCue;

    /**
     * Tags, line breaks and "&nbsp;" are each replaced by a space, and the result is trimmed
     * afterwards.
     */
    private static final Pattern tagPattern = Pattern.compile("(<.*?>)|([\\n])|(&nbsp;)");

    public SyncSubtitleParser() {
        textBuffer = new StringBuilder();
    }

    private static RangeNode parseSyncCue(RangeNode lastNode, String cue, boolean bodyEnd) {
        int endOfTag = cue.indexOf(">");
        if (endOfTag == -1) {
            return null;
        }
        String tag = cue.substring(0, endOfTag).trim();
        String text = cue.substring(endOfTag + 1).trim();

        int startInx = tag.indexOf("Start=");
        if (startInx == -1) {
            return null;
        }

        int endInx = tag.indexOf("End=");

        long start;
        long end;
        if (endInx == -1) {
            // The numbers are parsed as plain milliseconds. A malformed number throws
            // NumberFormatException, which ends the whole file in TextSubtitleParser.parse.
            start = Long.parseLong(tag.substring(startInx + 6).trim());
            // 0 marks an open end; the next cue, or the base parse, fills it in with the next
            // start time.
            end = 0;
        } else {
            start = Long.parseLong(tag.substring(startInx + 6, endInx).trim());
            end = Long.parseLong(tag.substring(endInx + 4).trim());
        }

        text = tagPattern.matcher(text).replaceAll(" ").trim();
        // Cues that are only tags or whitespace, such as "&nbsp;" clear cues, are dropped, so the
        // earlier cue runs until the next real one. At the body end no real cue follows, so there
        // the clear cue's start closes the last cue if it is still open.
        if (TextUtils.isEmpty(text)) {
            if (bodyEnd && lastNode != null && lastNode.getEnd() == 0) {
                lastNode.setEnd(start);
            }
            return null;
        }

        RangeNode node = new RangeNode();
        node.setStart(start);
        node.setEnd(end);
        node.setText(text);

        if (lastNode != null) {
            lastNode.setRight(node);
            // 在此处对之前的字幕做连接，原来的结束时间可能是为 0，现在形成链
            if (lastNode.getEnd() == 0) {
                lastNode.setEnd(node.getStart());
            }
            node.setLeft(lastNode);
        }

        return node;
    }

    @Override
    protected RangeNode parseBlock(BufferedReader reader, String block) {
        int offset;
        RangeNode node;

        RangeNode header = null;

        if (!block.isEmpty()) {
            offset = 0;
            int length = block.length();

            int inx;
            while (offset < length) {
                // Each "<SYNC" flushes the text collected so far as one cue. The 5 below skips
                // past "<SYNC", leaving " Start=...>text" for parseSyncCue.
                inx = block.indexOf("<SYNC", offset);
                if (inx < 0) {
                    inx = block.lastIndexOf("</BODY>");
                    if (inx == -1) {
                        // With no SYNC and no body end, the rest of the line is kept for the next
                        // line's call, since the cue may continue there.
                        textBuffer.append(block.substring(offset)).append('\n');
                    } else {
                        textBuffer.append(block, offset, inx);
                        if (textBuffer.length() != 0) {
                            node = parseSyncCue(header, textBuffer.toString(), true);
                            if (node != null) {
                                header = node;
                            } else if (header == null && lastCue != null) {
                                parseSyncCue(lastCue, textBuffer.toString(), true);
                            }
                            textBuffer = new StringBuilder();
                        }
                        lastCue = null;
                    }

                    break;
                }

                textBuffer.append(block, offset, inx);

                if (textBuffer.length() != 0) {
                    node = parseSyncCue(header, textBuffer.toString(), false);
                    if (node != null) {
                        header = node;
                        lastCue = node;
                    }
                    textBuffer = new StringBuilder();
                }

                offset = inx + 5;
            }
        }

        // Returns the last node of the chain built from this line, or null. A chain started on an
        // earlier line is connected by the base parse.
        return header;
    }
}
