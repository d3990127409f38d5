package app.webview;

import locker.app.safe.applocker.R;

/**
 * Icons of the browser's dialogs and search box.
 */
public final class WebViewIcons {
    public static final int DAY_ICON_COLOR = R.drawable.web_ic_dialog_day;
    public static final int NIGHT_ICON_COLOR = R.drawable.web_ic_dialog_night;
    public static final int SEARCH_ICON = R.drawable.web_ic_search;
}
