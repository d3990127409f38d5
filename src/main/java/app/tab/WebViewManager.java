/*
 * Process-wide singleton that lets the rest of the app reach the tab host and the page controller
 * without holding them strongly, since both are kept behind weak references. Most methods read the
 * host once, check that it was set and is still alive, and forward the call. Otherwise they do
 * nothing or return a fixed default such as false, 0, null, an empty string, or true from
 * isHomeShown. The view-level methods go through getActiveWebView and act on the current tab only.
 * setTabManager must run before any forwarding has an effect, and setPageController must run
 * before getCallback.
 */
package app.tab;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.WebActions.ActionHandler;
import com.android.webviewlib.WebViewTabManager;
import com.android.webviewlib.WebViewTabManager.TabCountListener;

import java.lang.ref.WeakReference;

public class WebViewManager
{
    /**
     * Weak, so this singleton never keeps the tab host alive. Each forwarding method copies the
     * target into a local before checking it, so it cannot be collected between the null check and
     * the call.
     */
    private WeakReference<WebViewTabManager> webViewRef;
    /**
     * Volatile, so a thread that sees a non-null instance under the double-checked locking in
     * getInstance also sees it fully constructed.
     */
    private static volatile WebViewManager instance;
    private WeakReference<BrowserPageController> callbackRef;

    public static WebViewManager getInstance()
    {
        if (instance == null)
        {
            synchronized (WebViewManager.class)
            {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) instance = new WebViewManager();
            }
        }
        return instance;
    }

    public void setPageController(BrowserPageController controller)
    {
        // Replaces any earlier controller; getCallback depends on this having run.
        this.callbackRef = new WeakReference<>(controller);
    }

    /**
     * Like most methods here, this silently does nothing when no host was set or the host has been
     * collected.
     */
    public void removeTabsByMode(boolean isTraceless, boolean clearAll)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.removeTabsByMode(isTraceless, clearAll);
        }
    }

    /**
     * Requires setPageController to have been called, because callbackRef is null until then.
     * The result is null once the controller has been collected.
     */
    public BrowserPageController getCallback()
    {
        return callbackRef.get();
    }

    public void onStop()
    {
        // onStop saves the host's trace state while onSaveInstanceState saves its tabs; each is a
        // no-op without a live host.
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.saveTraceState();
        }
    }

    public void onSaveInstanceState()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.saveTabs();
        }
    }

    public void stopCurrent()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.invalidateAll();
        }
    }

    /**
     * Navigation queries answer false when there is no live host, so callers treat a missing host
     * as nothing to navigate to.
     */
    public boolean canGoBack()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.canNavigateBack();
        }
        return false;
    }

    public boolean canGoForward()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.canNavigateForward();
        }
        return false;
    }

    public boolean isFullScreen()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.zoomOutCurrent();
        }
        return false;
    }

    public boolean isRunning()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.zoomInCurrent();
        }
        return false;
    }

    public void openUrl(String url, boolean newTracelessTab)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.loadUrlInCurrentOrNew(url, newTracelessTab);
        }
    }

    public void reload()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.reloadCurrent();
        }
    }

    public void scrollTo(int x, int y)
    {
        // Acts on the current tab only, so other tabs keep their scroll positions.
        CustomWebView view = getActiveWebView();
        if (view != null) view.scrollTo(x, y);
    }

    public void setActivity(TabCountListener listener)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            // The listener is registered only on the host set at this moment, so this call has to
            // follow setTabManager; setContextMenuHandler works the same way.
            if (host != null) host.setTabCountListener(listener);
        }
    }

    public void setContextMenuHandler(ActionHandler cbk)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.setLongPressListener(cbk);
        }
    }

    public void setTabManager(WebViewTabManager browser)
    {
        // Replaces the host, and every forwarding method is a no-op until this has run. Listeners
        // given earlier through setActivity and setContextMenuHandler are not passed on to the new
        // host by this class.
        this.webViewRef = new WeakReference<>(browser);
    }

    /**
     * The tab on top, the one the user sees; null when there is none.
     */
    public CustomWebView getCurrentWebView()
    {
        return getActiveWebView();
    }

    /**
     * Opens a tab for a window a page asks for, shows it and returns its view; null when no host
     * is set.
     */
    public CustomWebView createWindowTab()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.createWebSetTab();
        }

        return null;
    }

    public void goHome()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.loadHomePage();
        }
    }

    public void loadUrlWithTraceless(String url, boolean newTab, boolean traceless)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.loadUrlWithTraceless(url, newTab, traceless);
        }
    }

    public boolean isHomeShown()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.isCurrentBlank();
        }
        // With no host nothing but the home page can be shown.
        return true;
    }

    public void goBack()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.navigateBack();
        }
    }

    public void goForward()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.goForward();
        }
    }

    public void addTab(boolean isTraceless)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.addTab(isTraceless);
        }
    }

    public void switchToNewTab(boolean notHomepage, boolean pauseCurrent)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.switchToNewTab(notHomepage, pauseCurrent);
        }
    }

    /**
     * Central lookup for the view-level methods. It returns null when no host was set or the host
     * has been collected, and otherwise whatever the host reports as its current view.
     */
    public CustomWebView getActiveWebView()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager tab = this.webViewRef.get();
            return tab != null ? tab.getCurrentView() : null;
        }
        return null;
    }

    public WebViewTabManager getViewHost()
    {
        // webViewRef is dereferenced here without a null check, so this may only be called after
        // setTabManager. After that it returns null once the host has been collected.
        return this.webViewRef.get();
    }

    public void onThemeChanged()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.refreshViews();
        }
    }

    public void onDestroy()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.destroyAll();
        }
    }

    /**
     * Gives an empty string rather than null when there is no current tab; getCurrentUrl does the
     * same.
     */
    public String getCurrentTitle()
    {
        CustomWebView view = getActiveWebView();
        return view != null ? view.getTitle() : "";
    }

    public String getCurrentUrl()
    {
        CustomWebView view = getActiveWebView();
        return view != null ? view.getUrl() : "";
    }

    public CustomWebView getWebViewAt(int index)
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) return host.getView(index);
        }
        return null;
    }

    public int getTabCount()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            // Zero without a live host, which matches addTab and the other writers doing nothing
            // in that case.
            if (host != null) return host.getTabCount();
        }
        return 0;
    }

    public void onLowMemory()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.freeInactiveMemory();
        }
    }

    public void onPause()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.onPauseTabs();
        }
    }

    public void onResume()
    {
        if (this.webViewRef != null)
        {
            WebViewTabManager host = this.webViewRef.get();
            if (host != null) host.onResumeTabs();
        }
    }

    public void stopLoading()
    {
        CustomWebView view = getActiveWebView();
        if (view != null) view.stopLoading();
    }

    public void clearFocus()
    {
        CustomWebView view = getActiveWebView();
        if (view != null) view.clearFocus();
    }

    /**
     * Scrolls the current page up by half a screen; false when it could not scroll or there is no
     * page.
     */
    public boolean pageUp()
    {
        CustomWebView view = getActiveWebView();
        return view != null && view.pageUp(false);
    }

    public boolean pageDown()
    {
        CustomWebView view = getActiveWebView();
        // Mirrors pageUp in the other direction: false when there is no page or the view could not
        // scroll.
        return view != null && view.pageDown(false);
    }
}
