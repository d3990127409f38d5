package app.prefs;

import android.os.Environment;

import app.options.BaseOptions;

public class PreferenceDefaults extends BaseOptions {
    /**
     * Default option values. Because columnCount is 0 and columnSpan is 1, the column layout is
     * left to whatever code reads these options.
     */
    public PreferenceDefaults() {
        this.sortByName = false;
        this.sortMode = 0;
        this.thumbnailSize = 100;
        this.showHidden = true;
        this.lastViewMode = 0;
        this.showTimeline = true;
        this.showFolders = false;
        this.showVideos = true;
        this.showDateHeaders = true;
        this.enableLock = false;
        // Holds the platform name of the standard downloads directory, not an absolute path.
        this.downloadDirectory = Environment.DIRECTORY_DOWNLOADS;
        this.enablePrivacy = true;
        this.enableAnimation = true;
        this.hideOnScroll = false;
        this.showFullscreen = false;
        this.columnCount = 0;
        this.enableTrash = false;
        this.columnSpan = 1;
        this.autoPlay = false;
    }
}
