package app.gallery;

/**
 * Global mutable settings shared across the app; the sort, view-mode and date-format pairs act as
 * constants compared against the current mode fields.
 */
public class AppSettings {
    public static int sortByName = 1;
    public static int sortByDate = 2;

    public static boolean showHidden = false;
    public static int autoHideDelay = 30;
    public static int slideIntervalSeconds = 3;
    public static int thumbnailSize = 8;
    public static boolean showTimeline = false;
    public static boolean showFolders = false;
    public static boolean showVideos = false;
    public static boolean showSdBadge = true;
    public static boolean enableLock = false;
    public static boolean enablePrivacy = false;
    public static boolean enableAnimation = false;
    public static int columnCountLandscape = 4;
    public static int columnCountPortrait = 3;
    /**
     * The image grid column count as the album pages read it; AppSettings2.setColumnsSize keeps it
     * equal to columnCountLandscape.
     */
    public static int columns = 4;
    /**
     * Album pages list their images oldest first and open at the end.
     */
    public static boolean reverseOrder = false;
    public static int lastViewMode = 0;
    public static int viewModeList = 1;
    public static int viewModeGrid = 2;
    /**
     * Compared against dateFormatShort, dateFormatLong and dateFormatFull; 0 matches the short
     * mode, which enables the today and yesterday labels.
     */
    public static int dateFormatMode = 0;
    public static int dateFormatShort = 0;
    public static int dateFormatLong = 1;
    public static int dateFormatFull = 2;
}
