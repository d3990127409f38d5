/*
 * Holds the options a tab's WebView is set up with. create fills them from PreferenceStore,
 * falling back to ConfigManager defaults, and derives the cookie choice from whether the tab is
 * traceless. Getters expose the values, and sync or applyCookies push the cookie choice into
 * Android's process-wide CookieManager. Both cookie methods swallow any exception, so they never
 * fail their caller.
 */
package app.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import config.ConfigManager;
import data.PreferenceStore;

public class WebViewSettings {
    private boolean cookiesEnabled;
    /**
     * loadImageMode and webViewAgent are kept exactly as stored in preferences; nothing here
     * checks their range.
     */
    private int loadImageMode;
    private boolean mixedContentAllowed;
    private boolean savePassword;
    private boolean supportZoom;
    private boolean webFlash;
    private int webViewAgent;
    private boolean windowEnabled;
    // A traceless tab keeps no history, cookies or saved form data.
    private boolean traceless;
    // Network images are never blocked; loadImageMode decides whether images load.
    private boolean blockNetworkImage;
    /**
     * The default is read at construction; create overwrites it, and only an instance made with
     * new directly keeps it. The same holds for jsEnabled starting as true.
     */
    private int textSize = ConfigManager.getInstance().getDefaults().textSize;
    private boolean jsEnabled = true;

    /**
     * Creates the CookieSyncManager instance for the context before setting acceptance. Any
     * exception is ignored, so the cookie setting may simply stay as it was.
     */
    public static void applyCookies(Context context, boolean accept) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager.createInstance(context);
            cookieManager.setAcceptCookie(accept);
        } catch (Exception unused) {
        }
    }

    /**
     * Built for a normal or a traceless tab: a traceless tab takes no cookies. Mixed content is
     * always turned off.
     */
    public static WebViewSettings create(boolean traceless) {
        WebViewSettings webViewSettings = new WebViewSettings();
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // Each preference falls back to the ConfigManager default, so a key never written gives
        // the app default.
        webViewSettings.setWebViewAgent(preferenceStore.getInt("prisario_web_view_agent", ConfigManager.getInstance().getDefaults().webViewAgent));
        webViewSettings.setLoadImageMode(preferenceStore.getInt("prisario_load_image_mode", ConfigManager.getInstance().getDefaults().loadImageMode));
        webViewSettings.setMixedContentAllowed(false);
        webViewSettings.setJsEnabled(preferenceStore.getBoolean("prisario_js_enable", ConfigManager.getInstance().getDefaults().jsEnabled));
        webViewSettings.setWindowEnabled(preferenceStore.getBoolean("prisario_window_enable", ConfigManager.getInstance().getDefaults().windowEnabled));
        webViewSettings.setWebFlash(preferenceStore.getBoolean("prisario_web_flash", ConfigManager.getInstance().getDefaults().webFlash));
        webViewSettings.setSavePassword(preferenceStore.getBoolean("prisario_save_password", ConfigManager.getInstance().getDefaults().savePassword));
        webViewSettings.setTextSize(preferenceStore.getInt("prisario_text_size_change", ConfigManager.getInstance().getDefaults().textSize));
        webViewSettings.setTraceless(traceless);
        // No preference is read for cookies: a traceless tab gets cookies off, and a normal tab
        // gets them on.
        webViewSettings.setCookiesEnabled(!traceless);
        // setSupportZoom is private, so create is the only way zoom support gets set.
        webViewSettings.setSupportZoom(preferenceStore.getBoolean("prisario_web_support_zoom", ConfigManager.getInstance().getDefaults().supportZoom));
        return webViewSettings;
    }

    public int getImageMode() {
        return this.loadImageMode;
    }

    /**
     * Returns the value read from the text size preference in create.
     */
    public int getTextZoom() {
        return this.textSize;
    }

    /**
     * Returns the int read from the web view agent preference, unchanged.
     */
    public int getUserAgentMode() {
        return this.webViewAgent;
    }

    public boolean isCookiesEnabled() {
        return this.cookiesEnabled;
    }

    public boolean isJavaScriptEnabled() {
        return this.jsEnabled;
    }

    public boolean isMixedContentAllowed() {
        return this.mixedContentAllowed;
    }

    public boolean isSavePassword() {
        return this.savePassword;
    }

    public boolean isSupportZoom() {
        return this.supportZoom;
    }

    public boolean isWebFlash() {
        return this.webFlash;
    }

    public boolean isMultipleWindowsEnabled() {
        return this.windowEnabled;
    }

    public boolean isTraceless() {
        return this.traceless;
    }

    public void setTraceless(boolean traceless) {
        this.traceless = traceless;
    }

    public boolean isBlockNetworkImage() {
        return this.blockNetworkImage;
    }

    /**
     * Hands the cookie choice to the process-wide CookieManager; the web view calls it for its
     * old and its new settings, so the new ones win.
     */
    public void sync() {
        // This affects every WebView in the process, not just this tab. Unlike applyCookies, it
        // does not create a CookieSyncManager, and it ignores any exception.
        try {
            CookieManager.getInstance().setAcceptCookie(cookiesEnabled);
        } catch (Exception unused) {
        }
    }

    /**
     * Changing this only updates the field; the CookieManager sees it at the next sync call.
     */
    public void setCookiesEnabled(boolean cookiesEnabled) {
        this.cookiesEnabled = cookiesEnabled;
    }

    public void setJsEnabled(boolean jsEnabled) {
        this.jsEnabled = jsEnabled;
    }

    public void setLoadImageMode(int loadImageMode) {
        this.loadImageMode = loadImageMode;
    }

    public void setMixedContentAllowed(boolean mixedContentAllowed) {
        this.mixedContentAllowed = mixedContentAllowed;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    private void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setWebFlash(boolean webFlash) {
        this.webFlash = webFlash;
    }

    public void setWebViewAgent(int webViewAgent) {
        this.webViewAgent = webViewAgent;
    }

    public void setWindowEnabled(boolean windowEnabled) {
        this.windowEnabled = windowEnabled;
    }
}
