/*
 * Holds one page's url, title, load progress and favicon url. While the url is the home page, the
 * title stays blank and progress stays at 100.
 */
package app.webview;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import app.util.LogUtils;

public class WebViewParams {
    private String faviconUrl;
    private int progress;
    private String title = "";
    private String url = "";

    private boolean isHomePage() {
        return "file:///android_asset/home/home_page.html".equals(this.url);
    }

    public String getFaviconUrl() {
        return this.faviconUrl;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public void setProgress(int progress) {
        // On the home page, progress updates are dropped, so the 100 set by setUrl stays.
        if (isHomePage()) {
            return;
        }
        this.progress = progress;
    }

    public void setTitle(String title) {
        LogUtils.logError("WebViewParams", "setTitle:" + title);
        // The title becomes blank for a null title, while on the home page, or when the title is
        // the home page url itself.
        if (title == null || isHomePage() || "file:///android_asset/home/home_page.html".equals(title)) {
            title = "";
        }
        this.title = title;
    }

    public void setUrl(String url) {
        LogUtils.logError("WebViewParams", "setUrl:" + url);
        this.url = url;
        if (url == null || isHomePage()) {
            this.progress = 100;
            url = "";
        }
        // The title falls back to the url until a real title arrives
        this.title = url;
    }

    /**
     * A null list or no current item leaves every field unchanged; otherwise the url is taken from
     * history and progress is forced to 100, even for a page that is not the home page.
     */
    public void updateFromHistory(WebBackForwardList webBackForwardList) {
        WebHistoryItem currentItem = webBackForwardList != null ? webBackForwardList.getCurrentItem() : null;
        if (currentItem != null) {
            setUrl(currentItem.getUrl());
            this.progress = 100;
        }
    }
}
