/*
 * Finds and parses the subtitle file for a media entity when run. The entity's tag is used as the
 * subtitle path if that file exists; otherwise a sibling file with the media's base name and each
 * supported extension is probed. The extension picks a parser from the shared static parsers
 * table, the file is read with the encoding from FileEncoding, and the result, possibly null, is
 * dispatched as a SubtitleLoadEvent through MainThreadDispatcher.
 */
package app.subtitle2;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import subtitleevent.SubtitleLoadEvent;
import app.model.MainThreadDispatcher;
import app.ranges.RangeIndex;
import app.subtitle.parser.AssSubtitleParser;
import app.subtitle.parser.DomFormatAltSubtitleParser;
import app.subtitle.parser.DomFormatSubtitleParser;
import app.subtitle.parser.PipeSubtitleParser;
import app.subtitle.parser.SubtitleParser;
import app.subtitle.parser.SyncSubtitleParser;
import app.subtitle.parser.TextElementXmlSubtitleParser;
import app.subtitle.parser.TimedBlockSubtitleParser;
import app.subtitle.parser.TimestampBlockSubtitleParser;
import app.subtitle.parser.TimestampLineSubtitleParser;
import app.util.FileUtils;

public class SubtitleFinder implements Runnable {

    private final ImageEntity entity;
    /**
     * Keys are lower-case extensions without the dot; ass and ssa use the same parser type, as do
     * smi and sami. Filled once at class load and shared by every finder.
     */
    public static final HashMap<String, SubtitleParser> parsers = new HashMap<>();

    static {
        parsers.put("srt", new TimestampBlockSubtitleParser());
        parsers.put("ass", new AssSubtitleParser());
        parsers.put("ssa", new AssSubtitleParser());
        parsers.put("ttml", new DomFormatAltSubtitleParser());
        parsers.put("stl", new PipeSubtitleParser());
        parsers.put("vtt", new TimestampLineSubtitleParser());
        parsers.put("sbv", new TimedBlockSubtitleParser());
        parsers.put("smi", new SyncSubtitleParser());
        parsers.put("sami", new SyncSubtitleParser());
        parsers.put("dfxp", new DomFormatSubtitleParser());
        parsers.put("xml", new TextElementXmlSubtitleParser());
    }

    /**
     * Lists the keys in HashMap order, which is unspecified; xml is included only when flag is
     * true.
     */
    public static List<String> getSupportedExtensions(boolean flag) {
        List<String> list = new ArrayList<>();
        for (String value : parsers.keySet()) {
            if ("xml".equals(value) && !flag) {
                continue;
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Returns the path without its extension, or null when there is no dot, no separator, or no
     * name character between them; e.g. "/m/a.mp4" gives "/m/a", while "/m/.mp4" and "a.mp4" give
     * null.
     */
    private String stripExtension(String fullPath) {
        String ext = null;
        int extPos = fullPath.lastIndexOf('.');
        int namePos = fullPath.lastIndexOf(File.separatorChar);
        if (extPos == -1 || namePos == -1 || extPos <= namePos + 1) return ext;
        return fullPath.substring(0, extPos);
    }

    public static List<String> getSupportedDotExtensions(boolean includeXml) {
        List<String> list = new ArrayList<>();
        for (String value : parsers.keySet()) {
            if ("xml".equals(value) && !includeXml) {
                continue;
            }
            list.add("." + value);
        }
        return list;
    }

    public SubtitleFinder(ImageEntity entity) {
        this.entity = entity;
    }

    private void notifyResult(RangeIndex rangeIndex) {
        MainThreadDispatcher.getInstance().dispatch(new SubtitleLoadEvent(entity, rangeIndex));
    }

    /**
     * Lower-cases the extension before lookup, so "SRT" finds the srt parser; an unknown extension
     * yields null without reading the file.
     */
    private RangeIndex parseSubtitle(String path, String extension) {
        SubtitleParser parser = parsers.get(extension.toLowerCase());
        if (parser != null) {
            return parser.parse(path, FileEncoding.defaultEncoding(path));
        }
        return null;
    }

    @Override
    public void run() {
        String tag = this.entity.getTag();
        String extension = null;
        RangeIndex rangeIndex = null;
        if (!FileUtils.exists(tag)) {
            // Look for a subtitle file next to the media with any supported extension
            String cName = stripExtension(this.entity.getDataPath());
            if (cName != null) {
                // Probes extensions in HashMap order and keeps the first file that exists; if none
                // does, tag holds the last probed path but extension stays null, so nothing is
                // parsed.
                for (String key : parsers.keySet()) {
                    tag = cName + "." + key;
                    if (FileUtils.exists(tag)) {
                        extension = key;
                        break;
                    }
                }
            }
        } else {
            extension = FileUtils.getExtension(tag, false);
        }
        if (!TextUtils.isEmpty(extension) && tag != null) {
            rangeIndex = parseSubtitle(tag, extension);
        }
        // Sent even when no file was found or parsing gave null, so listeners always get an answer
        // for this entity.
        notifyResult(rangeIndex);
    }
}
