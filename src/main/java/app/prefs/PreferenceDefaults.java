package app.prefs;

import android.os.Environment;

import app.options.BaseOptions;

public class PreferenceDefaults extends BaseOptions {
    /**
     * Default option values. Text is shown at 100 percent, the first search engine (Google) is
     * the default, and the volume keys turn pages (flip index 1) once quick page flip is switched
     * on.
     */
    public PreferenceDefaults() {
        this.webFlash = false;
        this.loadImageMode = 0;
        this.textSize = 100;
        this.jsEnabled = true;
        this.webViewAgent = 0;
        this.savePassword = true;
        this.windowEnabled = false;
        this.cookiesEnabled = true;
        this.supportZoom = true;
        this.restoreTraceWeb = false;
        // Holds the platform name of the standard downloads directory, not an absolute path.
        this.downloadDirectory = Environment.DIRECTORY_DOWNLOADS;
        this.adBlockEnabled = true;
        this.adBlockDefault = true;
        this.flipTop = false;
        this.urlScriptEnabled = false;
        this.defaultSearchEngine = 0;
        this.quickPageFlipEnabled = false;
        this.quickPageFlipIndex = 1;
    }
}
