/*
 * Opens the file, feeds it with the given encoding to an Android pull parser, and lets
 * parseElements build a chain of RangeNodes. The last node returned is wrapped in a RangeIndex;
 * otherwise null marks a failed parse.
 */
package app.subtitle.parser;

import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ranges.RangeIndex;
import app.ranges.RangeNode;
import app.util.IoUtils;
import app.util.LogUtils;

/**
 * <p>
 * 适用于解析 xml 格式的字幕文件
 * </p>
 */
public abstract class XmlSubtitleParser extends SubtitleParser {

    @Override
    public RangeIndex parse(String downloadedFile, String encodeing) {
        RangeNode header = null;
        InputStream in = null;
        try {
            in = new FileInputStream(downloadedFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, encodeing);
            // header is assigned only when parseElements returns normally, so an exception
            // part-way through discards every node parsed so far.
            header = parseElements(parser);
        } catch (Exception e) {
            LogUtils.logException("BaseXmlSubtitleParser", e);
        } finally {
            // The input stream is closed on every path.
            IoUtils.closeQuietly(in);
        }

        if (header != null && !header.isLeaf()) {
            if (LogUtils.debugEnabled) {
                Log.e("BaseXmlSubtitleParser", header.toString());
            }
            return new RangeIndex(downloadedFile, header);
        }

        if (LogUtils.debugEnabled) {
            Log.e("BaseXmlSubtitleParser", "subtitle parse error :" + downloadedFile);
        }
        return null;
    }

    protected abstract RangeNode parseElements(XmlPullParser parser) throws IOException, XmlPullParserException;

}
