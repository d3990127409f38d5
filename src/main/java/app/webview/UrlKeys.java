package app.webview;

import locker.app.safe.applocker.R;

/**
 * The scripts the browser injects into pages (res/raw).
 */
public final class UrlKeys {
    // selected text for the selection menu's search item
    public static final int SEARCH_SCRIPT = R.raw.web_search_script;
    // lifts a page's user-scalable=no when the user pinches
    public static final int ZOOM_SCRIPT = R.raw.web_zoom_script;
    // the page's image addresses for "save all images"
    public static final int SELECTION_SCRIPT = R.raw.web_selection_script;
    public static final int adBlockScript = R.raw.web_ad_block_script;
    public static final int privateAdBlockScript = R.raw.web_private_ad_block_script;
    // runs for a long-pressed link; PRISARIO_URL stands for the link
    public static final int urlScript = R.raw.web_url_script;
}
