/*
 * Supplies tab thumbnails as bitmaps. For homepage tabs it captures the page controller's view,
 * and otherwise it uses the web view's own thumbnail. bindSession stores the current page
 * controller as a fallback for callers that pass none.
 */
package app.bribeza;

import android.graphics.Bitmap;

import app.tab.BrowserPageController;
import app.tab.WebViewManager;
import app.tabs.TabListFragment;

import com.android.webviewlib.CustomWebView;

public class ThumbnailManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile ThumbnailManager instance;

    /**
     * Null until bindSession runs; then getThumbnail uses it when no controller is passed.
     */
    private BrowserPageController session;

    private ThumbnailManager() {}

    public static ThumbnailManager getInstance() {
        if (instance == null) {
            synchronized (ThumbnailManager.class) {
                if (instance == null) {
                    instance = new ThumbnailManager();
                }
            }
        }
        return instance;
    }

    /**
     * On the homepage the page controller's view provides the thumbnail,
     * otherwise the web view's own thumbnail is used.
     */
    public Bitmap getThumbnail(BrowserPageController browserPageController, CustomWebView webView) {
        if (webView.isHomepage()) {
            if (browserPageController != null) {
                return browserPageController.getPageView().captureBitmap();
            } else if (session != null) {
                return session.getPageView().captureBitmap();
            }
        }
        // Also reached for a homepage tab when neither a controller nor a bound session exists.
        return webView.getThumbnail();
    }

    /**
     * Always replaces the stored controller with the current callback, even when no refresh is
     * requested.
     */
    public void bindSession(final TabListFragment tabListFragment, final CustomWebView webView, boolean needRefresh) {
        session = WebViewManager.getInstance().getCallback();
        if (needRefresh) {
            tabListFragment.refreshTabs();
        }
    }

}
