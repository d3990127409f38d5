package app.options;

/**
 * The browser's default options. Each value is the fallback used while the matching
 * PreferenceStore key is unset.
 */
public class BaseOptions {
    // web view settings
    public boolean jsEnabled;
    public boolean savePassword;
    public boolean windowEnabled;
    public boolean webFlash;
    public boolean supportZoom;
    public boolean cookiesEnabled;
    public int textSize;
    public int loadImageMode;
    public int webViewAgent;
    // browser features
    public boolean adBlockEnabled;
    public boolean adBlockDefault;
    public boolean flipTop;
    public boolean restoreTraceWeb;
    public boolean urlScriptEnabled;
    public boolean quickPageFlipEnabled;
    public int quickPageFlipIndex;
    public int defaultSearchEngine;
    public String downloadDirectory;
}
