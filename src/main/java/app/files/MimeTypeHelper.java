package app.files;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Guesses a file's MIME type from its extension; any type when the extension is unknown.
 */
public class MimeTypeHelper {

    public static class MimeInfo {
        public final String mimeType;

        MimeInfo(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public static MimeInfo getMimeInfo(String path) {
        String mimeType = null;
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && dot > path.lastIndexOf('/')) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return new MimeInfo(mimeType == null ? "*/*" : mimeType);
    }
}
