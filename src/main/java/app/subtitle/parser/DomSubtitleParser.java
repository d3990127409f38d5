/*
 * Opens the file, initialises the shared DomSupport instance and reads the stream through
 * DocumentReader with the given encoding. Any exception is logged, and the input stream is closed
 * on every path. The method returns null, and it logs the file name when debug logging is on.
 */
package app.subtitle.parser;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;

import app.document.DocumentReader;
import app.dom.DomSupport;
import app.ranges.RangeIndex;
import app.util.IoUtils;
import app.util.LogUtils;

public abstract class DomSubtitleParser extends SubtitleParser {
    @Override
    public RangeIndex parse(String downloadedFile, String encodeing) {
        InputStream in = null;
        try {
            in = new FileInputStream(downloadedFile);
            // init runs on every call, before the document is read.
            DomSupport.getInstance().init();
            new DocumentReader(in).read(encodeing);
            // the read result is not used, parsing always ends in the error path below
            throw null;
        } catch (Exception e) {
            LogUtils.logException("BaseDomSubtitleParser", e);
        } finally {
            IoUtils.closeQuietly(in);
        }

        if (LogUtils.debugEnabled) {
            Log.e("BaseDomSubtitleParser", "subtitle parse error :" + downloadedFile);
        }
        return null;
    }
}
