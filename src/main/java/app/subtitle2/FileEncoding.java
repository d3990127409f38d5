package app.subtitle2;

/**
 * Picks the character set for reading subtitle files.
 */
public class FileEncoding {

    // The path is not inspected; subtitles are always read as UTF-8.
    public static String defaultEncoding(String path) {
        return "UTF-8";
    }

}
