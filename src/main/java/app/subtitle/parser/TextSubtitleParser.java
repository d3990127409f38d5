/*
 * Implements parse as a template. Each trimmed, non-blank line is handed to parseBlock together
 * with the reader, and parseBlock may read more lines for its cue. A block may be one node or a
 * chain, so its first node is linked after the current tail and head moves to its last node. A
 * tail whose end is still 0 takes the next block's start.
 */
package app.subtitle.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.ranges.RangeIndex;
import app.ranges.RangeNode;
import app.util.IoUtils;
import app.util.LogUtils;

/**
 * 处理纯文本式设计的字幕 <br>
 * text subtitle parser 就是一个 template method 的实现，分成两个步骤：<br>
 * 找到字幕块<br>
 * 对每一个字幕块，解析后以链表形式返回
 */
public abstract class TextSubtitleParser extends SubtitleParser {

    @Override
    public RangeIndex parse(String file, String encode) {
        BufferedReader reader = null;
        RangeNode head = null;
        try {
            InputStream in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in, encode));

            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();

                if (line.isEmpty()) {
                    continue;
                }

                // parseBlock may consume lines from reader, so the loop resumes after whatever the
                // block read.
                RangeNode block = parseBlock(reader, line);

                if (block != null) {
                    RangeNode first = block.getFirst();
                    if (head != null) {
                        head.setRight(first);
                        // Example: a cue starting at 5000 with end 0, followed by a block starting
                        // at 8000, ends at 8000.
                        if (head.getEnd() == 0) {
                            head.setEnd(first.getStart());
                        }
                        first.setLeft(head);
                    }
                    head = block.getLast();
                }
            }

        } catch (Exception e) {
            // Any exception ends the reading, but the chain built so far is still used below.
            LogUtils.logException("BaseTextSubtitleParser", e);

        } finally {
            IoUtils.closeQuietly(reader);
        }

        if (head != null && !head.isLeaf()) {
            if (LogUtils.debugEnabled) {
                Log.e("BaseTextSubtitleParser", head.toString());
            }
            return new RangeIndex(file, head);
        }

        if (LogUtils.debugEnabled) {
            Log.e("BaseTextSubtitleParser", "subtitle parse error :" + file);
        }

        return null;
    }

    /**
     * 解析以 block 为首行的字幕块，无法解析时返回 null
     */
    protected abstract RangeNode parseBlock(BufferedReader reader, String block) throws IOException;

    /**
     * Reads until a line that is blank after trimming, or until the end of input. The current line
     * is tested first, so a blank line returns at once without reading; the terminating blank line
     * is consumed.
     */
    protected void skipBlock(BufferedReader reader, String currentLine) throws IOException {
        while (currentLine != null) {
            if (currentLine.trim().isEmpty()) {
                break;
            }
            currentLine = reader.readLine();
        }
    }
}
