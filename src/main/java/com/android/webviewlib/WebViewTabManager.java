/*
 * Manages a stack of CustomWebView tabs shown one at a time in a single container: the top of
 * TabStack is the visible tab, and other tabs are removed and paused, or only unhooked from their
 * listeners. Creating, switching, closing and restoring tabs all go through createWebView,
 * attachView and detachView, so a tab is attached only while it is on top. scheduleUiUpdate pushes
 * the top tab's URL to urlCallback and the back/forward state to tabListener, once at once and
 * once after 300 ms. The whole stack is saved to ObjectStore by saveTabs for restoreTabsInternal,
 * while ordinary tab URLs are kept across cold starts by WebTraceStore. Attached views report page
 * events here, and they are forwarded to clientDelegate.
 */
package com.android.webviewlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.settings.AppSettings;
import app.webview.WebViewSettings;
import app.webview.ResultCode;
import app.webview.UrlChangeListener;
import app.webview.WebChromeEventListener;
import app.webview.WebViewCacheManager;
import app.webview.WebViewEventListener;

import data.BookmarkDatabase;
import data.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import config.ConfigManager;
import app.browser.UrlFormatter;
import app.util.ObjectStore;
import app.util.ToastUtils;
import app.util.UiHandler;
import app.util.LogUtils;

public class WebViewTabManager implements WebChromeEventListener, View.OnLongClickListener, CustomWebView.LeftRightSlideListener {
    /**
     * The last created or selected view in each mode; set by createWebView, refreshViews and
     * closeWebView, and cleared by clearAllTabs.
     */
    public CustomWebView normalWebView;
    public CustomWebView privateWebView;
    public Activity activity;
    /**
     * Held weakly so the manager does not keep the container alive; every use checks get() for
     * null first.
     */
    private final WeakReference<ViewGroup> containerRef;
    private final WebViewEventListener chromeClient;
    private final WebChromeEventListener clientDelegate;
    private final UrlChangeListener urlCallback;
    private final CustomWebView.ScrollChangeListener scrollListener;
    private final WebActions messageHandler;
    private TabCountListener tabListener;
    private final WebTraceStore traceStore;
    private int selectedIndex = -1;
    /**
     * Slot 0 counts non-traceless tabs and slot 1 counts traceless tabs, refilled by
     * countTabsByMode.
     */
    private final int[] tabCounts;

    private Runnable updateUiRunnable = new Runnable() {
        @Override
        public void run() {
            // With no tabs the home page URL is reported, which also hides the container in
            // onUrlChanged.
            onUrlChanged(
                    !WebViewTabManager.this.webViews.isEmpty() ? WebViewTabManager.this.webViews.peek().getUrl()
                            : "file:///android_asset/home/home_page.html");
            if (WebViewTabManager.this.tabListener != null) {
                WebViewTabManager.this.tabListener.onNavigationStateChanged(WebViewTabManager.this.canNavigateBack(),
                        WebViewTabManager.this.canNavigateForward());
            }
        }
    };
    
    /**
     * Stack order is the index order that saveTabs, getView and removeTab use, and peek() is the
     * visible tab.
     */
    private final TabStack<CustomWebView> webViews = new TabStack();

    public interface TabCountListener {
        void onTabCountChanged(int count);

        void onNavigationStateChanged(boolean canGoBack, boolean canGoForward);
    }

    /**
     * A null bundle means a fresh start, so one home tab is made and then the saved trace URLs are
     * reopened; otherwise the stack saved by saveTabs is rebuilt.
     */
    public WebViewTabManager(Activity activity, ViewGroup container, WebViewEventListener chromeListener,
            WebChromeEventListener clientListener, UrlChangeListener urlListener, CustomWebView.ScrollChangeListener scrollListener,
            Bundle bundle) {
        this.activity = activity;
        this.containerRef = new WeakReference(container);
        this.chromeClient = chromeListener;
        this.clientDelegate = clientListener;
        this.urlCallback = urlListener;
        this.scrollListener = scrollListener;
        this.messageHandler = new WebActions(this);
        this.tabCounts = new int[2];
        // Cookie policy is applied before any WebView is created.
        WebViewSettings.applyCookies(activity,
                PreferenceStore.getInstance().getBoolean("prisario_cookies_enable", ConfigManager.getInstance().getConfig().cookiesEnabled));
        this.traceStore = new WebTraceStore(activity.getApplicationContext());
        if (bundle == null) {
            addTab(false);
            this.traceStore.restoreWebTabs(this);
        } else {
            restoreTabsInternal();
        }
        // Clearing after either path makes the saved trace usable once; saveTraceState must write
        // it again before the next cold start.
        this.traceStore.clearTraceState();
        this.traceStore.clearTracelessState();
    }

    private boolean isHomePage(String url) {
        return "file:///android_asset/home/home_page.html".equals(url);
    }

    /**
     * The old top tab is detached before the new one is pushed, because detachView acts on a view
     * that still has a parent. With pauseCurrent false it stays in the container and only loses
     * its listeners.
     */
    private void addHomeTab(boolean notHomepage, boolean pauseCurrent) {
        CustomWebView currentTab = null;
        // Reaching 12 tabs only shows a toast; the tab is still created.
        if (this.webViews.size() == 12) {
            ToastUtils.showToast(this.activity, ResultCode.TAB_LIMIT_REACHED);
        }
        if (!this.webViews.isEmpty()) {
            currentTab = this.webViews.peek();
            if (pauseCurrent) {
                detachAndPauseView(currentTab);
            } else {
                detachView(currentTab, false);
            }
        }
        addHomeTab(notHomepage);
    }

    private void notifyTabCountChanged() {
        if (this.tabListener != null) {
            this.tabListener.onTabCountChanged(this.webViews.size());
        }
    }

    private void scheduleUiUpdate() {
        // Runs the update now, then replaces any pending delayed run with one 300 ms later, so a
        // burst of calls within that window ends in a single deferred refresh.
        this.updateUiRunnable.run();
        UiHandler.getInstance().removeCallbacks(this.updateUiRunnable);
        UiHandler.getInstance().postDelayed(this.updateUiRunnable, 300L);
    }

    /**
     * Keys are indexed by position, "TAB0"/"TABURL0"/"TABSTATE0" onward. Every tab is handed its own
     * saved bundle, and a non-null saved URL is loaded on top of the restored history. Only the last
     * tab, the top of the stack, gets attached.
     */
    private void restoreTabsInternal() {
        // Reads the bundle that saveTabs stored under the same key; without it a single fresh tab
        // is made.
        Bundle savedStack = (Bundle) ObjectStore.getOrRemove("com.prisario.browser.module.web.WebViewStack", true);
        if (savedStack == null) {
            addTab(false);
            return;
        }
        int size = savedStack.getInt("KEY_STACK_SIZE", 0);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                boolean tracelessMode = savedStack.getBoolean("TAB" + String.valueOf(i), false);
                String savedUrl = savedStack.getString("TABURL" + String.valueOf(i), null);
                // createWebView pushes each view, so stack order matches the saved indexes.
                CustomWebView webView = createWebView(false, new Boolean[0]);
                if (webView != null) {
                    webView.setTracelessMode(tracelessMode);
                    Bundle tabState = savedStack.getBundle("TABSTATE" + String.valueOf(i));
                    if (tabState != null) {
                        webView.restoreState(tabState);
                    }
                    // A tab with neither back history nor a URL after restoreState gets the home
                    // page so it is never empty.
                    if (!(webView.canGoBack() || webView.getUrl() != null)) {
                        webView.loadUrl("file:///android_asset/home/home_page.html");
                    }
                    // The saved URL is loaded after the restored history, so the tab ends on that
                    // page.
                    if (savedUrl != null) {
                        webView.loadUrl(savedUrl);
                    }
                    if (i == size - 1) {
                        attachView(webView);
                    }
                }
            }
            return;
        }
        // A stored size of 0 also falls back to one fresh tab.
        addTab(false);
    }

    private void loadUrlInView(CustomWebView customWebView, String input) {
        if (input == null) {
            return;
        }
        // Per-page download and image lists held by the client are emptied before the new page
        // loads.
        customWebView.getCustomWebViewClient().getDownloadFiles().clear();
        customWebView.getCustomWebViewClient().getImageList().clear();
        // History is recorded from the raw input, before formatting, and only when the app-wide
        // private mode is off; the tab's own traceless flag plays no part.
        if (!AppSettings.getInstance().isPrivateMode()) {
            BookmarkDatabase.getInstance().recordVisit(WebViewCacheManager.getInstance().createHistoryItem(input));
        }
        String normalizedUrl = UrlFormatter.formatUrl(input);
        // If the formatted URL is already showing, the page is reloaded instead of loaded again.
        if (normalizedUrl.equals(customWebView.getUrl())) {
            customWebView.reload();
        } else {
            customWebView.loadUrl(normalizedUrl);
        }
        scheduleUiUpdate();
    }

    private void detachAndPauseView(CustomWebView webView) {
        detachView(webView, true);
    }

    private void detachView(CustomWebView webView, boolean isPause) {
        ViewGroup container = this.containerRef.get();
        // A view that has no parent is left untouched, listeners included, which is why callers
        // detach the old top before pushing a new tab.
        if (container != null && webView.getParent() != null) {
            if (isPause) {
                container.removeView(webView);
                webView.pauseTimers();
                webView.onPause();
            }
            webView.setWebChromeClientInterface(null);
            webView.setWebViewClientInterface(null);
            webView.setOnLongClickListener(null);
        }
    }

    private void attachView(CustomWebView webView) {
        ViewGroup container = this.containerRef.get();
        if (!(container == null || webView == null)) {
            // Listeners are wired and the view added only if it is not already in a container; -1
            // appends it as the last child, drawn on top.
            if (webView.getParent() == null) {
                webView.setWebChromeClientInterface(this.chromeClient);
                webView.setWebViewClientInterface(this);
                webView.setOnLongClickListener(this);
                webView.onResume();
                webView.resumeTimers();
                container.addView(webView, -1);
            }
            // The page-state notification runs even when the view was already attached.
            webView.notifyPageStateChanged();
        }
    }

    /**
     * The container is hidden while the home page is showing.
     */
    private void onUrlChanged(String url) {
        View container = this.containerRef.get();
        if (container != null) {
            container.setVisibility(isHomePage(url) ? View.INVISIBLE : View.VISIBLE);
        }
        // urlCallback is called without a null check, so the constructor must be given a listener.
        this.urlCallback.onUrlChanged(url);
    }

    private void addHomeTab(boolean notHomepage) {
        // createWebView has already pushed the view, so the count reported next includes it.
        CustomWebView webView = createWebView(true, new Boolean[0]);
        webView.setNotHomepage(notHomepage);
        notifyTabCountChanged();
        attachView(webView);
    }

    /**
     * Inserts through addItem rather than push and stores the returned position in selectedIndex.
     */
    private void addTabWithoutHome(boolean notHomepage) {
        createWebViewAtIndex(true, new Boolean[0]).setNotHomepage(notHomepage);
        notifyTabCountChanged();
        attachView(this.webViews.peek());
    }

    private CustomWebView createWebView(boolean loadHomepage, Boolean... traceless) {
        CustomWebView wv = null;
        if (this.webViews.size() == 12) {
            ToastUtils.showToast(this.activity, ResultCode.TAB_LIMIT_REACHED);
        }
        wv = new CustomWebView(this.activity);
        // An empty traceless argument keeps the view's default mode; otherwise the first element
        // sets it.
        if (traceless.length != 0) {
            wv.setTracelessMode(traceless[0].booleanValue());
        }
        wv.setOnScrollChangeListenerExtra(this.scrollListener);
        wv.setOnLeftRightSlideListener(this);
        if (loadHomepage) {
            wv.loadUrl("file:///android_asset/home/home_page.html");
        }
        // The newest view of each mode becomes the remembered one for that mode.
        if (wv.isTraceless()) {
            this.privateWebView = wv;
        } else {
            this.normalWebView = wv;
        }
        this.webViews.push(wv);
        // Devices with less memory get the warning at a lower tab count
        long memLimit = Runtime.getRuntime().maxMemory();
        int size = this.webViews.size();
        // The threshold is 400,000,000 bytes: with a 256 MB heap the warning fires when the 12th
        // tab is pushed, with a 512 MB heap at the 20th. It only fires at exactly that count.
        if (memLimit < 400000000L ? size == 12 : size == 20) {
            ToastUtils.showToast(this.activity, ResultCode.MEMORY_LIMIT_REACHED);
        }
        return wv;
    }

    /**
     * Builds views the same way as createWebView apart from the insertion call, so setup changes
     * made in one need to be made in the other too.
     */
    private CustomWebView createWebViewAtIndex(boolean loadHomepage, Boolean... traceless) {
        CustomWebView wv = null;
        if (this.webViews.size() == 12) {
            ToastUtils.showToast(this.activity, ResultCode.TAB_LIMIT_REACHED);
        }
        wv = new CustomWebView(this.activity);
        if (traceless.length != 0) {
            wv.setTracelessMode(traceless[0].booleanValue());
        }
        wv.setOnScrollChangeListenerExtra(this.scrollListener);
        wv.setOnLeftRightSlideListener(this);
        if (loadHomepage) {
            wv.loadUrl("file:///android_asset/home/home_page.html");
        }
        if (wv.isTraceless()) {
            this.privateWebView = wv;
        } else {
            this.normalWebView = wv;
        }
        this.selectedIndex = this.webViews.addItem(wv);
        // Devices with less memory get the warning at a lower tab count
        long memLimit = Runtime.getRuntime().maxMemory();
        int size = this.webViews.size();
        if (memLimit < 400000000L ? size == 12 : size == 20) {
            ToastUtils.showToast(this.activity, ResultCode.MEMORY_LIMIT_REACHED);
        }
        return wv;
    }

    private CustomWebView currentViewIfVisible(boolean ignored) {
        // Passing true always gives null, which removeWebView uses to treat the given view as not
        // current.
        if (ignored || this.webViews.size() == 0) {
            return null;
        }
        return this.webViews.peek();
    }

    public boolean isCurrentBlank() {
        CustomWebView webView = getCurrentView();
        return webView == null || isHomePage(webView.getUrl());
    }

    public void executeScript(String jsCode) {
        // Runs on the top tab with no empty check, so at least one tab must exist.
        this.webViews.peek().evaluateScript(jsCode);
    }

    public void addTab(boolean notHomepage) {
        addHomeTab(notHomepage, true);
    }

    /**
     * pauseCurrent chooses between removing and pausing the old tab and only unhooking it.
     */
    public void switchToNewTab(boolean notHomepage, boolean pauseCurrent) {
        CustomWebView prevWebView = null;
        if (this.webViews.size() == 12) {
            ToastUtils.showToast(this.activity, ResultCode.TAB_LIMIT_REACHED);
        }
        if (!this.webViews.isEmpty()) {
            prevWebView = this.webViews.peek();
            if (pauseCurrent) {
                detachAndPauseView(prevWebView);
            } else {
                detachView(prevWebView, false);
            }
        }
        addTabWithoutHome(notHomepage);
    }

    public void refreshViews() {
        Iterator it = this.webViews.iterator();
        while (it.hasNext()) {
            CustomWebView webView = (CustomWebView) it.next();
            if (webView != null) {
                webView.applySettings();
                // The current view becomes the remembered view for the mode AppSettings reports as
                // active, not for its own traceless flag.
                if (webView.equals(getCurrentView())) {
                    if (AppSettings.getInstance().isPrivateMode()) {
                        this.privateWebView = webView;
                    } else {
                        this.normalWebView = webView;
                    }
                }
            }
        }
    }

    public void destroyAll() {
        // Every tab is popped and destroyed; no replacement tab is added and no listener is
        // notified.
        while (!this.webViews.isEmpty()) {
            CustomWebView webView = this.webViews.pop();
            if (webView != null) {
                webView.destroyWebView();
            }
        }
    }

    public void freeInactiveMemory() {
        if (this.webViews.size() > 1) {
            for (int i = 0; i < this.webViews.size(); i++) {
                // The tab at currentIndex is skipped, and with only one tab nothing is freed.
                if (i != this.webViews.currentIndex()) {
                    this.webViews.get(i).freeMemory();
                }
            }
        }
    }

    public void onPauseTabs() {
        if (!this.webViews.isEmpty()) {
            this.webViews.peek().onPause();
        }
        scheduleUiUpdate();
    }

    public void onResumeTabs() {
        if (!this.webViews.isEmpty()) {
            this.webViews.peek().onResume();
        }
        // Any stored trace is dropped on resume, so saveTraceState has to run again before
        // shutdown for tabs to be reopened on the next cold start.
        this.traceStore.clearTraceState();
        this.traceStore.clearTracelessState();
        scheduleUiUpdate();
    }

    /**
     * The keys here must match restoreTabsInternal. saveState on each WebView writes into its own
     * nested bundle.
     */
    public void saveTabs() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_STACK_SIZE", this.webViews.size());
        for (int i = 0; i < this.webViews.size(); i++) {
            CustomWebView webView = this.webViews.get(i);
            boolean traceless = webView.isTraceless();
            bundle.putBoolean("TAB" + String.valueOf(i), traceless);
            // A null URL is stored as null, and restore then skips the extra load.
            bundle.putString("TABURL" + String.valueOf(i), webView.getUrl());
            Bundle tabState = new Bundle();
            webView.saveState(tabState);
            bundle.putBundle("TABSTATE" + String.valueOf(i), tabState);
        }
        ObjectStore.put("com.prisario.browser.module.web.WebViewStack", bundle);
    }

    public void saveTraceState() {
        this.traceStore.saveWebTabs(this);
    }

    public void invalidateAll() {
        Iterator it = this.webViews.iterator();
        while (it.hasNext()) {
            CustomWebView webView = (CustomWebView) it.next();
            if (webView != null) {
                webView.refreshDisplay();
                webView.postInvalidate();
            }
        }
    }

    public void loadUrlInCurrentOrNew(String url, boolean newTab) {
        if (url != null) {
            if (newTab || this.webViews.isEmpty()) {
                // newTab is passed as notHomepage, so a tab opened here with newTab true is marked
                // notHomepage, and navigateBack closes it once it has no history left. A tab made
                // only because the stack was empty is not marked.
                addTab(newTab);
                loadUrlInView(this.webViews.peek(), url);
                scheduleUiUpdate();
                return;
            }
            loadUrlInView(this.webViews.peek(), url);
        }
    }

    /**
     * traceless sets the tab's traceless mode before the load.
     */
    public void loadUrlWithTraceless(String query, boolean newTab, boolean traceless) {
        if (query != null) {
            CustomWebView webView;
            if (newTab || this.webViews.isEmpty()) {
                // Unlike loadUrlInCurrentOrNew, the new tab is never marked notHomepage, whatever
                // newTab is.
                addHomeTab(false, true);
                webView = this.webViews.peek();
                // The mode is set before the load, but loadUrlInView decides history recording
                // from the app-wide private mode, not from this flag.
                this.webViews.peek().setTracelessMode(traceless);
                loadUrlInView(webView, query);
                scheduleUiUpdate();
                return;
            }
            this.webViews.peek().setTracelessMode(traceless);
            loadUrlInView(this.webViews.peek(), query);
        }
    }

    public void loadUrlInSelected(String url, boolean newTab) {
        if (url != null) {
            if (newTab || this.webViews.isEmpty()) {
                addTab(newTab);
                loadUrlInView(this.webViews.peek(), url);
                scheduleUiUpdate();
                return;
            }
            // Loads into the visible tab at the top of the stack.
            loadUrlInView(this.webViews.peek(), url);
        }
    }

    public void reloadCurrent() {
        // The home page is neither reloaded nor followed by a UI refresh.
        if (!isCurrentBlank()) {
            if (!this.webViews.isEmpty()) {
                this.webViews.peek().reload();
            }
            scheduleUiUpdate();
        }
    }

    public void removeTabsByMode(boolean isTraceless, boolean clearAll) {
        if (!this.webViews.isEmpty()) {
            Iterator it = this.webViews.iterator();
            while (it.hasNext()) {
                CustomWebView webView = (CustomWebView) it.next();
                // Removes exactly the tabs whose traceless flag equals isTraceless; tabs of the
                // other mode stay in order.
                if ((isTraceless && webView.isTraceless()) || (!isTraceless && !webView.isTraceless())) {
                    webView.destroyWebView();
                    it.remove();
                }
            }
            // A replacement tab and toast come only when clearAll is set and the removed mode is
            // the active one; otherwise no tab is added, even if the stack is now empty.
            if (clearAll && AppSettings.getInstance().isPrivateMode() == isTraceless) {
                addTab(false);
                ToastUtils.showToast(this.activity, ResultCode.PRIVATE_TABS_CLEARED);
            }
            notifyTabCountChanged();
            scheduleUiUpdate();
        }
    }

    public void removeTab(int index) {
        if (!this.webViews.isEmpty() && index >= 0 && index < this.webViews.size()) {
            // Whether the tab is current is read before removal, because removing shifts the
            // stack's indexes.
            boolean isCurrent = index == this.webViews.currentIndex();
            CustomWebView webView = this.webViews.remove(index);
            if (isCurrent) {
                // detachView works from the view's parent, not stack membership, so the removed
                // view can still be taken off the container.
                detachAndPauseView(webView);
                if (!this.webViews.isEmpty()) {
                    attachView(getCurrentView());
                    onUrlChanged(this.webViews.peek().getUrl());
                }
            }
            webView.destroyWebView();
            if (this.webViews.isEmpty()) {
                // At least one tab always remains after a removal.
                addTab(false);
            }
            notifyTabCountChanged();
            scheduleUiUpdate();
        }
    }

    public void removeWebView(CustomWebView webView, boolean isCurrentOrPrivate) {
        if (!this.webViews.isEmpty() && webView != null) {
            // When isCurrentOrPrivate is true, isCurrent is always false here, so the view is not
            // swapped out on this path; a fresh home tab is created and attached further down
            // instead.
            boolean isCurrent = webView.equals(currentViewIfVisible(isCurrentOrPrivate));
            int index = this.webViews.indexOf(webView);
            // If the view is not in the stack, the index falls back to the first tab whose
            // traceless flag matches the app-wide private mode; with no match it stays -1 and
            // nothing is removed.
            if (index < 0 || index >= this.webViews.size()) {
                int defaultIndex = -1;
                boolean isPrivateMode = AppSettings.getInstance().isPrivateMode();
                for (int i = 0; i < this.webViews.size(); i++) {
                    if (this.webViews.get(i).isTraceless() == isPrivateMode) {
                        defaultIndex = i;
                        break;
                    }
                }
                index = defaultIndex;
            }
            if (index != -1) {
                this.webViews.remove(index);
                if (isCurrent) {
                    CustomWebView currentWebView = currentViewIfVisible(false);
                    if (currentWebView != null) {
                        detachAndPauseView(webView);
                        attachView(currentWebView);
                        onUrlChanged(currentWebView.getUrl());
                    }
                }
                webView.destroyWebView();
                if (isCurrentOrPrivate) {
                    // createWebView pushes the new home tab onto the top before it is attached.
                    CustomWebView newWebView = createWebView(true, new Boolean[0]);
                    newWebView.setNotHomepage(false);
                    notifyTabCountChanged();
                    attachView(newWebView);
                }
                notifyTabCountChanged();
                scheduleUiUpdate();
            }
        }
    }

    public void setTabCountListener(TabCountListener listener) {
        this.tabListener = listener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        onUrlChanged(url);
        scheduleUiUpdate();
        if (this.clientDelegate != null) {
            this.clientDelegate.onPageStarted(webView, url, bitmap);
        }
    }

    public void setLongPressListener(WebActions.ActionHandler listener) {
        this.messageHandler.setActionHandler(listener);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        scheduleUiUpdate();
        if (this.clientDelegate != null) {
            this.clientDelegate.onReceivedError(webView, errorCode, description, url);
        }
    }

    public void loadHomePage() {
        loadUrlInCurrentOrNew("file:///android_asset/home/home_page.html", false);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        scheduleUiUpdate();
        if (this.clientDelegate != null) {
            this.clientDelegate.onPageFinished(webView, url);
        }
    }

    public void countTabsByMode() {
        this.tabCounts[0] = 0;
        this.tabCounts[1] = 0;
        // The counts stay 0 and 0 when there are no tabs.
        if (!(this.webViews == null || this.webViews.size() == 0)) {
            Iterator it = this.webViews.iterator();
            while (it.hasNext()) {
                if (((CustomWebView) it.next()).isTraceless()) {
                    this.tabCounts[1] = this.tabCounts[1] + 1;
                } else {
                    this.tabCounts[0] = this.tabCounts[0] + 1;
                }
            }
        }
    }

    public void closeWebView(CustomWebView webView) {
        CustomWebView newWebView;
        if (!this.webViews.isEmpty() && webView != null) {
            // The current top is detached and paused before the chosen tab is moved above it.
            detachAndPauseView(this.webViews.peek());
            int index = this.webViews.indexOf(webView);
            // When the given view is not in the stack, the first tab of the active private mode is
            // used instead.
            if (index < 0 || index >= this.webViews.size()) {
                boolean isPrivateMode = AppSettings.getInstance().isPrivateMode();
                index = -1;
                for (int i = 0; i < this.webViews.size(); i++) {
                    if (this.webViews.get(i).isTraceless() == isPrivateMode) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                // Despite its name, no tab is removed here: the chosen tab is moved to the top and
                // shown.
                this.webViews.moveToTop(index);
                newWebView = this.webViews.peek();
                attachView(newWebView);
                scheduleUiUpdate();
                // The remembered view for the given view's mode is pointed at the newly shown tab.
                if (webView.isTraceless()) {
                    this.privateWebView = newWebView;
                } else {
                    this.normalWebView = newWebView;
                }
            }
        }
    }

    public boolean canNavigateBack() {
        if (this.webViews == null || this.webViews.isEmpty()) {
            return false;
        }
        CustomWebView webView = this.webViews.peek();
        // Back is unavailable only when the top tab shows the home page, has no history and is not
        // marked notHomepage; a notHomepage tab can still go "back", because navigateBack closes
        // it.
        if (isCurrentBlank() && !webView.canGoBack() && !webView.isNotHomepage()) {
            return false;
        }
        return true;
    }

    public boolean canNavigateForward() {
        if (this.webViews == null || this.webViews.isEmpty()) {
            return false;
        }
        return this.webViews.peek().canGoForward();
    }

    public void clearAllBrowsingData() {
        Iterator it = this.webViews.iterator();
        while (it.hasNext()) {
            CustomWebView webView = (CustomWebView) it.next();
            if (webView != null) {
                webView.clearFormData();
                // true also removes the disk cache files, and the call below then deletes all Web
                // Storage data for every origin.
                webView.clearCache(true);
            }
        }
        WebStorage.getInstance().deleteAllData();
    }

    public void clearAllTabs() {
        if (!this.webViews.isEmpty()) {
            this.normalWebView = null;
            this.privateWebView = null;
            Iterator it = this.webViews.iterator();
            while (it.hasNext()) {
                ((CustomWebView) it.next()).destroyWebView();
                it.remove();
            }
            // One default-mode tab is added first.
            addTab(false);
            countTabsByMode();
            // Outside private mode, a non-traceless tab is added if none was counted. It is pushed
            // onto the top but not attached.
            if (!AppSettings.getInstance().isPrivateMode()) {
                if (this.tabCounts[0] == 0) {
                    createWebView(true, Boolean.FALSE);
                }
            }
            notifyTabCountChanged();
            scheduleUiUpdate();
        }
    }

    public CustomWebView createWebSetTab() {
        CustomWebView oldWebView = getCurrentView();
        // The new view is pushed without the home page and marked as created by WebSet; the
        // previous top is then detached and the new one attached.
        CustomWebView newWebView = createWebView(false, new Boolean[0]);
        newWebView.setCreateByWebSet(true);
        detachAndPauseView(oldWebView);
        attachView(newWebView);
        notifyTabCountChanged();
        scheduleUiUpdate();
        return newWebView;
    }

    @Override
    public boolean onLongClick(View v) {
        CustomWebView customWebView = (CustomWebView) v;
        WebView.HitTestResult result = customWebView.getHitTestResult();
        // With no extra data for the hit, false lets the default long-press handling run.
        if (result.getExtra() == null) {
            return false;
        }
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("DevLog", "WebView.HitTestResult.getType = " + result.getType());
            LogUtils.logDebug("DevLog", "WebView.HitTestResult.getExtra = " + result.getExtra());
        }
        Message message = this.messageHandler.obtainMessage();
        message.what = result.getType();
        message.obj = result;
        message.setTarget(this.messageHandler);
        // The WebView adds the focused link's data to the message and sends it to messageHandler,
        // which gets the hit type in what and the HitTestResult in obj.
        customWebView.requestFocusNodeHref(message);
        return true;
    }

    public boolean zoomInCurrent() {
        // Nothing happens on the home page or with no tabs, and false is returned.
        if (isCurrentBlank()) {
            return false;
        }
        this.webViews.peek().showSelectionMenu();
        return true;
    }

    public boolean zoomOutCurrent() {
        if (isCurrentBlank()) {
            return false;
        }
        this.webViews.peek().hideSelectionMenu();
        return true;
    }

    public int getSelectedIndex() {
        return this.webViews.isEmpty() ? -1 : this.webViews.currentIndex();
    }

    public CustomWebView getCurrentView() {
        if (this.webViews.isEmpty()) {
            return null;
        }
        return this.webViews.peek();
    }

    public CustomWebView getView(int index) {
        return this.webViews.get(index);
    }

    public int getTabCount() {
        return this.webViews.size();
    }

    public void navigateBack() {
        if (!this.webViews.isEmpty()) {
            if (this.webViews.peek().canGoBack()) {
                CustomWebView currentWv = this.webViews.peek();
                WebBackForwardList webBackForwardList = currentWv.copyBackForwardList();
                // A tab that is not flagged as homepage simply goes back.
                if (!currentWv.isHomepage()) {
                    currentWv.goBack();
                } else if (webBackForwardList.getCurrentIndex() == 0 || webBackForwardList.getCurrentIndex() == 1) {
                    removeTab(getSelectedIndex());
                } else {
                    currentWv.goBack();
                }
            } else if (this.webViews.peek().isNotHomepage()) {
                CustomWebView poppedWebView = this.webViews.pop();
                detachAndPauseView(poppedWebView);
                attachView(getCurrentView());
                poppedWebView.destroyWebView();
                if (this.webViews.isEmpty()) {
                    addTab(false);
                }
                notifyTabCountChanged();
            }
            scheduleUiUpdate();
        }
    }

    public void goForward() {
        if (!this.webViews.isEmpty()) {
            this.webViews.peek().goForward();
            scheduleUiUpdate();
        }
    }
}
