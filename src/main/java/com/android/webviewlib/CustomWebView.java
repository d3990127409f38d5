/*
 * Extends the platform WebView into a browser tab that keeps its own page state, defers loads,
 * handles nested scrolling, night dimming, pinch and selection hooks, and a JavaScript bridge. The
 * view builds its own chrome and view clients and passes itself to both; because it implements
 * both listener interfaces, the callbacks arrive here. Each callback first updates pageState, then
 * forwards to whichever external listener was registered. Loads go through loadInterceptor until
 * it is marked ready by a finished or failed page or by a state restore. Page-level events leave
 * as RefreshEvent objects through MainThreadDispatcher. Search selections travel from the
 * action-mode wrappers through searchScript and the bridge, and back through WebViewHandler.
 */
package com.android.webviewlib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.android.webviewlib.entity.UserHistoryItem;

import app.settings.AppSettings;
import app.webview.DeferredWebLoader;
import app.webview.WebViewParams;
import app.webview.ResultCode;
import app.webview.UrlKeys;
import app.webview.WebChromeEventListener;
import app.webview.WebViewSettings;
import app.webview.WebViewEventListener;

import app.thread.ThreadPool;
import app.common.ClipboardUtil;

import app.theme.ThemeManager;
import config.ConfigManager;
import data.BookmarkDatabase;
import data.PreferenceStore;
import download.DownloadHelper;
import app.model.MainThreadDispatcher;
import app.browser.MenuUtils;
import events.RefreshEvent;
import app.util.AppActivityTracker;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Pattern;

public class CustomWebView extends WebView implements WebViewEventListener, WebChromeEventListener, NestedScrollingChild {

    /**
     * These are loaded once, when the class is initialized, so AppActivityTracker must already
     * hold the application before any code first touches this class. The action-mode wrappers run
     * searchScript, and handlePinchZoom runs zoomScript.
     */
    public static final String searchScript = ClipboardUtil.loadScript(AppActivityTracker.getInstance().getApplication(), UrlKeys.SEARCH_SCRIPT);
    public static final String zoomScript = ClipboardUtil.loadScript(AppActivityTracker.getInstance().getApplication(), UrlKeys.ZOOM_SCRIPT);
    public static final String selectionScript = ClipboardUtil.loadScript(AppActivityTracker.getInstance().getApplication(), UrlKeys.SELECTION_SCRIPT);
    /**
     * Holds the search menu item while searchScript runs, so that WebViewHandler message 0 can
     * replay it through actionModeCallback.
     */
    private MenuItem pendingMenuItem;

    /**
     * The Handler no-argument constructor binds this handler to the looper of the thread that
     * builds the view. The weak reference keeps queued messages from holding the view alive, and a
     * message that arrives after the view has been collected is dropped.
     */
    public static class WebViewHandler extends Handler {
        private final WeakReference<CustomWebView> viewRef;

        WebViewHandler(CustomWebView webView) {
            viewRef = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomWebView webView = viewRef.get();
            if (webView == null) {
                return;
            }
            // Message 0 is the only message handled. JavascriptBridge sends it after the page
            // reports that no usable selection was found.
            switch (msg.what) {
                case 0:
                    // Re-run the pending search action with the original callback
                    webView.actionModeCallback.onActionItemClicked(webView.actionMode, webView.pendingMenuItem);
                    break;
            }
        }
    }

    /**
     * Holds the URL for which progress last reached 100. onPageStarted resets it to an empty
     * string so that the next completed load counts as new.
     */
    private String lastUrl = "";
    private final Handler uiHandler = new WebViewHandler(this);
    /**
     * When true, loadUrl(String) skips deferral and canGoBack always reports true.
     */
    private boolean notHomepage = false;
    /**
     * These buffers are reused on every ACTION_MOVE for dispatchNestedPreScroll. Index 1 holds the
     * vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Holds the URL, title, progress and favicon value that this view reports. getTitle and
     * getProgress read from here instead of from WebView.
     */
    public WebViewParams pageState;
    private final NestedScrollingChildHelper nestedScrollHelper;
    private final android.content.Context context;
    private CustomWebViewClient customWebViewClient;
    private CustomWebChromeClient customChromeClient;
    private boolean loadFailed = false;
    public WebViewSettings preferences;
    /**
     * Receives progress, title, icon, file chooser, new window and visit callbacks. It may be
     * null, and every forward checks for that.
     */
    private WebViewEventListener webChromeClientInterface;
    /**
     * Receives page start, page finish and error callbacks. notifyPageStateChanged also uses it to
     * replay a page start.
     */
    private WebChromeEventListener webViewClientInterface;
    /**
     * Stores a raw screen Y. Because it is raw, it does not move when a nested scrolling parent
     * shifts this view.
     */
    private int lastTouchY;
    /**
     * Starts at -1 and stays there until setFlipTopVisibility is called. While it is -1, neither
     * flip-top branch in onTouchEvent can fire, and sendPageEvent never updates it.
     */
    private int flipTopVisibility = -1;
    /**
     * Ensures sendPageEvent(View.GONE) fires only once per load from onProgressChanged. It is
     * cleared when progress reaches 100 on a new URL.
     */
    private boolean progressDispatched = false;
    public boolean notifyScrollChange = true;
    /**
     * Stores the finger distance at which a two-pointer gesture began, in pixels.
     */
    private double pinchDistance;
    private boolean createdByWebSet;
    private ScrollChangeListener scrollChangeListener;
    private ActionMode.Callback actionModeCallback;
    private ActionMode actionMode;
    private AdAgentBase pageScroller;
    private LeftRightSlideListener leftRightSlideListener;
    /**
     * While isReady() is false, every load except loadHomePage and a loadUrl(String) with
     * notHomepage set is handed to this object instead of WebView. onPageFinished, onReceivedError
     * and restoreState call markReady.
     */
    private DeferredWebLoader loadInterceptor;
    /**
     * Set by the bridge when the selection comes back invalid, so that the replayed search click
     * skips the script and reaches the wrapped callback. The wrapper clears it again.
     */
    private boolean selectionPending = false;

    public CustomWebView(Context context) {
        this(context, null);
    }

    /**
     * The steps run in a fixed order. preferences is set before initClients, and the nested helper
     * exists before setNestedScrollingEnabled runs, because that override uses the helper. The
     * wrapped context goes to super, while this.context keeps the caller's context so initClients
     * can cast it to Activity.
     */
    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(MenuUtils.wrapContext(context), attributeSet);
        this.context = context;
        loadInterceptor = new DeferredWebLoader();
        pageState = new WebViewParams();
        configureViewDefaults();
        setupPreferences(WebViewSettings.create(AppSettings.getInstance().isTracelessMode()));
        configureWebSettings();
        initClients();
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        // A failure to enable third-party cookies is swallowed, so the view is still built.
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } catch (Exception ignored) {
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * The regex allows optional whitespace around '='. For example, "width=device-width,
     * user-scalable = no" matches and shows the toast, and "user-scalable=yes" does not.
     * Pattern.matches needs the whole string to match.
     */
    private void checkUserScalable(String htmlContent) {
        Pattern userScalablePattern = Pattern.compile(".*(" + "user-scalable" + ")(|\\s|\\n)+(=)(|\\s|\\n)+(" + "no" + ").*");
        if (Pattern.matches(userScalablePattern.pattern(), htmlContent)) {
            ToastUtils.show(AppActivityTracker.getInstance().getApplication(), ResultCode.USER_SCALABLE_DISABLED);
        }
    }

    /**
     * Compares the finger distance at the second pointer's down and at the up. For example,
     * fingers at (100,100) and (400,500) start 500 apart. An up at 530 differs by 30 and does
     * nothing. An up at 540 differs by 40, which passes the 36.0 threshold, so the zoom script
     * runs or a toast appears.
     */
    private void handlePinchZoom(MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        // At ACTION_POINTER_UP, getPointerCount still counts the pointer being lifted, so a count
        // of 2 means one of two fingers is leaving.
        if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
            int dx = Math.abs(((int) motionEvent.getX(0)) - ((int) motionEvent.getX(1)));
            int dy = Math.abs(((int) motionEvent.getY(0)) - ((int) motionEvent.getY(1)));
            this.pinchDistance = Math.sqrt(((double) dx * dx) + ((double) dy * dy));
        } else if (action == MotionEvent.ACTION_POINTER_UP && pointerCount == 2) {
            int dx = Math.abs(((int) motionEvent.getX(0)) - ((int) motionEvent.getX(1)));
            int dy = Math.abs(((int) motionEvent.getY(0)) - ((int) motionEvent.getY(1)));
            if (Math.abs(Math.sqrt(((double) dx * dx) + ((double) dy * dy)) - this.pinchDistance) >= 36.0d) {
                if (PreferenceStore.getInstance().getBoolean("prisario_web_support_zoom", ConfigManager.getInstance().getConfig().supportZoom)) {
                    evaluateScript(zoomScript);
                } else {
                    ToastUtils.show(AppActivityTracker.getInstance().getApplication(), ResultCode.ZOOM_NOT_SUPPORTED);
                }
            }
        }
    }

    /**
     * Sends the given View visibility constant as the event data, with type 1202, through the
     * main-thread dispatcher.
     */
    private void sendPageEvent(int visibility) {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setDataAndType(visibility, 1202);
        MainThreadDispatcher.getInstance().dispatch(refreshEvent);
    }

    /**
     * Throws ClassCastException unless the constructor's context is an Activity. Both clients
     * receive this view, which is why its listener methods get the page callbacks.
     */
    private void initClients() {
        Activity activity = (Activity) context;
        refreshDisplay();
        customChromeClient = new CustomWebChromeClient(activity, this);
        customWebViewClient = new CustomWebViewClient(activity, this);
        setWebChromeClient(customChromeClient);
        setWebViewClient(customWebViewClient);
        setDownloadListener(new DownloadHelper(activity, this));
    }

    /**
     * Databases go under the storage directory from MenuUtils. Geolocation is turned on only when
     * location permission is already granted at construction, and the setting is not rechecked
     * later.
     */
    private void configureWebSettings() {
        WebSettings settings = getSettings();
        String rootPath = MenuUtils.getStorageDir(context);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(rootPath + "/databases");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        if (ClipboardUtil.hasLocationPermission(context)) {
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(rootPath);
        } else {
            settings.setGeolocationEnabled(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * Turns the drawing cache on. getThumbnail switches it off after its first use.
     */
    private void configureViewDefaults() {
        setDrawingCacheBackgroundColor(0);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setAnimationCacheEnabled(false);
        setDrawingCacheEnabled(true);
        ViewUtils.setBackground(getRootView(), null);
        setWillNotCacheDrawing(false);
        setAlwaysDrawnWithCacheEnabled(true);
        setScrollbarFadingEnabled(true);
        setSaveEnabled(true);
    }

    /**
     * Calls super.loadUrl directly, so the homepage loads even while loadInterceptor is not ready.
     * isHomepage checks against this same asset URL.
     */
    public void loadHomePage() {
        super.loadUrl("file:///android_asset/home/home_page.html");
    }

    public void evaluateScript(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * Removing the pending task before posting merges repeated calls into a single run on the UI
     * thread. That run rebuilds the settings from this view's own traceless flag.
     */
    public void applySettings() {
        removeCallbacks(refreshPrefsTask);
        post(refreshPrefsTask);
    }


    private final Runnable refreshPrefsTask = new Runnable() {
        @Override
        public void run() {
            setupPreferences(WebViewSettings.create(isTraceless()));
        }
    };

    /**
     * Unlike refreshPrefsTask, this task rebuilds from the global traceless mode and not from this
     * view's own flag.
     */
    private final Runnable resetPrefsTask = new Runnable() {
        @Override
        public void run() {
            setupPreferences(WebViewSettings.create(AppSettings.getInstance().isTracelessMode()));
        }
    };

    /**
     * Replays a page start, then the title and progress from pageState, so listeners catch up
     * after a load or a back navigation.
     */
    public void notifyPageStateChanged() {
        if (webViewClientInterface != null) {
            webViewClientInterface.onPageStarted(this, pageState.getUrl(), null);
        }
        notifyTitleChanged();
        notifyProgressChanged();
    }

    public void notifyProgressChanged() {
       if (webChromeClientInterface != null) {
     webChromeClientInterface.onProgressChanged(this, pageState.getProgress());

       }
    }

    public void refreshDisplay() {
        setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        setAlpha(ThemeManager.getInstance().isNightMode() ? 0.9f : 1.0f);
    }

    public void notifyTitleChanged() {
        if (webChromeClientInterface != null) {
           webChromeClientInterface.onReceivedTitle(this, pageState.getTitle());
        }
    }

    /**
     * Detaches the view from its parent and clears its children before destroy, because a
     * destroyed WebView must no longer be in a hierarchy.
     */
    public void destroyWebView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.lastUrl = "";
        this.loadFailed = false;
        this.pageState.setUrl(url);
        sendPageEvent(View.GONE);
        notifyPageStateChanged();
        LogUtils.logError("CustomWebView", "onPageStarted->" + url);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        LogUtils.logError("CustomWebView", "onReceivedIcon");
        if (this.webChromeClientInterface != null) {
            this.webChromeClientInterface.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.loadFailed = true;
        this.pageState.setProgress(100);
        notifyProgressChanged();
        this.loadInterceptor.markReady();
        if (this.webViewClientInterface != null) {
            this.webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean canGoBack() {
        boolean canGoBack = super.canGoBack();
        LogUtils.logError("CustomWebView", "canGoBack()->" + canGoBack);
        if (!canGoBack) {
            // The first history entry may differ from the current page
            WebBackForwardList backForwardList = this.copyBackForwardList();
            if (backForwardList != null && backForwardList.getSize() > 0) {
                WebHistoryItem firstItem = backForwardList.getItemAtIndex(0);
                if (firstItem != null) {
                    canGoBack = !getUrl().equals(firstItem.getUrl());
                }
                LogUtils.logError("CustomWebView", "canGoBack--getCurrentIndex->" + backForwardList.getCurrentIndex());
            }
        }
        return !canGoBack && this.notHomepage ? true : canGoBack;
    }

    @Override
    public void onProgressChanged(WebView view, int progressValue) {
        LogUtils.logError("CustomWebView", "onProgressChanged->" + progressValue + " url->" + getUrl());
        this.pageState.setProgress(progressValue);
        if (!this.progressDispatched) {
            sendPageEvent(View.GONE);
            this.progressDispatched = true;
        }
        notifyProgressChanged();
        if (this.pageState.getProgress() == 100 && !this.lastUrl.equals(getUrl())) {
            this.lastUrl = getUrl();
            this.progressDispatched = false;
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
        return this.webChromeClientInterface != null && this.webChromeClientInterface.onShowFileChooser(filePath, fileChooserParams);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.pageState.setProgress(100);
        notifyProgressChanged();
        this.loadInterceptor.markReady();
        if (this.webViewClientInterface != null) {
            this.webViewClientInterface.onPageFinished(view, url);
        }
        LogUtils.logError("CustomWebView", "onPageFinished->" + url);
    }

    @Override
    public void onReceivedTitle(WebView webView, final String webTitle) {
        // The URL is read here, on the callback thread, because WebView methods must be called on
        // the UI thread. The pool task therefore only uses the captured copies.
        final String url = this.getUrl();
        LogUtils.logError("CustomWebView", "onReceivedTitle->" + webTitle + " url->" + url);
        this.pageState.setTitle(webTitle);
        notifyTitleChanged();
        final String pageTitle = this.pageState.getTitle();
        // History is written only for a non-empty title and only when this view is not in
        // traceless mode. The database write runs on the thread pool.
        if (!TextUtils.isEmpty(pageTitle) && !this.isTraceless()) {
            ThreadPool.execute(new Runnable() {
                public void run() {
                    BookmarkDatabase.getInstance().saveUserHistory(UserHistoryItem.createItem(pageTitle, url));
                }
            });
        }
    }

    public CustomWebChromeClient getCustomChromeClient() {
        return this.customChromeClient;
    }

    public CustomWebViewClient getCustomWebViewClient() {
        return this.customWebViewClient;
    }

    @Override
    public int getProgress() {
        return this.pageState.getProgress();
    }

    /**
     * A new bitmap is created from the drawing cache before the cache is destroyed. The method
     * returns null when there is no cache or the cache is recycled. It leaves the drawing cache
     * disabled even though configureViewDefaults enabled it.
     */
    public Bitmap getThumbnail() {
        this.setDrawingCacheEnabled(true);
        Bitmap bitmap = this.getDrawingCache();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
        } else {
            bitmap = Bitmap.createBitmap(bitmap);
        }
        this.setDrawingCacheEnabled(false);
        this.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public String getTitle() {
        return this.pageState.getTitle();
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public void goBack() {
        LogUtils.logError("CustomWebView", "goBack()");
        stopLoading();
        super.goBack();
        this.pageState.updateFromHistory(this.copyBackForwardList());
        notifyPageStateChanged();
    }

    @Override
    public void goForward() {
        LogUtils.logError("CustomWebView", "goForward()");
        stopLoading();
        super.goForward();
    }

    @Override
    public WebView onCreateWindow(WebView webView) {
        WebView newWindow = null;
        if (this.webChromeClientInterface != null && this.preferences.isMultipleWindowsEnabled()) {
            newWindow = this.webChromeClientInterface.onCreateWindow(webView);
        }
        LogUtils.logError("CustomWebView", "createNewWindow->" + (newWindow == null ? "Failed" : "Succeed"));
        if (newWindow == null) {
            this.getSettings().setSupportMultipleWindows(false);
        }
        return newWindow;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public void recordVisit(WebView view, String title) {
        this.pageState.setFaviconUrl(title);
        if (this.webChromeClientInterface != null) {
            this.webChromeClientInterface.recordVisit(view, title);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (this.loadInterceptor.isReady()) {
            super.loadData(data, mimeType, encoding);
            this.pageState.setUrl(data);
            notifyPageStateChanged();
        } else {
            this.loadInterceptor.loadData(this, data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (this.loadInterceptor.isReady()) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            this.pageState.setUrl(historyUrl);
            this.notifyPageStateChanged();
        } else {
            this.loadInterceptor.loadDataWithBaseURL(this, baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (this.loadInterceptor.isReady() || this.notHomepage) {
            this.stopLoading();
            super.loadUrl(url);
            this.pageState.setUrl(url);
            this.notifyPageStateChanged();
        } else {
            this.loadInterceptor.loadUrl(this, url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (this.loadInterceptor.isReady()) {
            super.loadUrl(url, headers);
            this.pageState.setUrl(url);
            this.notifyPageStateChanged();
        } else {
            this.loadInterceptor.loadUrlWithHeaders(this, url, headers);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ThemeManager.getInstance().isNightMode()) {
            // Dim overlay on top of page content
            canvas.drawColor(-1728053248);
        }
    }

    /**
     * Passes notifyScrollChange through unchanged, so listeners can tell which scrolls they should
     * report.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollChangeListener != null) {
            this.scrollChangeListener.onScrollChangeExtra(this, l, t, oldl, oldt, this.notifyScrollChange);
        }
    }

    /**
     * Pinch detection runs on every event before the nested scroll handling. The event then always
     * goes on to WebView's own handling, whatever the nested parent consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        this.handlePinchZoom(event);
        // Switches on the unmasked action, so pointer down and up events match no case here. Only
        // handlePinchZoom sees them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                this.performClick();
                this.stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves up. For example, a lastTouchY of 500
                // and a rawY of 480 give 20. If the parent consumes part of that, the event is
                // shifted by scrollConsumed[1].
                int eventRawY = (int) event.getRawY();
                int deltaY = this.lastTouchY - eventRawY;
                if (this.dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.scrollOffset)) {
                    event.offsetLocation(0.0F, this.scrollConsumed[1]);
                }
                this.lastTouchY = eventRawY;
                break;
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = (int) event.getRawY();
                this.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.stopNestedScroll();
                break;
        }

        // Sends VISIBLE once the page has scrolled at least one view height with flip-top enabled,
        // and GONE when it is back at the top. Both depend on flipTopVisibility being set from
        // outside, because these events do not change it.
        if (PreferenceStore.getInstance().getBoolean("prisario_flip_top_on_off", ConfigManager.getInstance().getConfig().flipTop)
                && this.getScrollY() >= this.getHeight() && this.flipTopVisibility == View.GONE) {
            this.sendPageEvent(View.VISIBLE);
        } else if (this.getScrollY() == 0 && this.flipTopVisibility == View.VISIBLE) {
            this.sendPageEvent(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    protected void onWindowVisibilityChanged(int visibility) {
        // The activated and enabled states follow the window's visibility. They are set before
        // super runs.
        this.setActivated(visibility == View.VISIBLE);
        this.setEnabled(visibility == View.VISIBLE);
        super.onWindowVisibilityChanged(visibility);
    }

    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Marks loadInterceptor ready first, so that loads after a restore are not deferred. pageState
     * is then rebuilt from the restored history.
     */
    public WebBackForwardList restoreState(Bundle inState) {
        loadInterceptor.markReady();
        WebBackForwardList webBackForwardList = super.restoreState(inState);
        pageState.updateFromHistory(webBackForwardList);
        return webBackForwardList;
    }

    public WebBackForwardList saveState(Bundle outState) {
        return super.saveState(outState);
    }

    public void setCreateByWebSet(boolean createByWebSet) {
        this.createdByWebSet = createByWebSet;
    }

    public void setFlipTopVisibility(int visibility) {
        this.flipTopVisibility = visibility;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    public void setNotHomepage(boolean notHomepage) {
        this.notHomepage = notHomepage;
    }

    public void setOnLeftRightSlideListener(LeftRightSlideListener listener) {
        this.leftRightSlideListener = listener;
    }

    public void setOnScrollChangeListenerExtra(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public void setTracelessMode(boolean tracelessMode) {
        this.preferences.setTraceless(tracelessMode);
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setWebChromeClientInterface(WebViewEventListener listener) {
        this.webChromeClientInterface = listener;
    }

    public void setWebViewClientInterface(WebChromeEventListener listener) {
        this.webViewClientInterface = listener;
    }

    @SuppressLint("AddJavascriptInterface")
    public void setupPreferences(WebViewSettings newPrefs) {
        boolean isFirstTime = this.preferences == null;
        WebSettings settings = this.getSettings();

        if (isFirstTime || this.preferences.isJavaScriptEnabled() != newPrefs.isJavaScriptEnabled()) {
            settings.setJavaScriptEnabled(newPrefs.isJavaScriptEnabled());
            settings.setJavaScriptCanOpenWindowsAutomatically(newPrefs.isJavaScriptEnabled());
        }
        addJavascriptInterface(new JavascriptBridge(), "JSWebViewInterface");

        if (isFirstTime || this.preferences.getTextZoom() != newPrefs.getTextZoom()) {
            settings.setTextZoom(newPrefs.getTextZoom());
        }
        if (!isFirstTime) {
            this.preferences.sync();
            newPrefs.sync();
        }
        // Saving passwords and form data depends on the global traceless mode, not on newPrefs.
        if (AppSettings.getInstance().isTracelessMode()) {
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
        } else if (isFirstTime || this.preferences.isSavePassword() != newPrefs.isSavePassword()) {
            settings.setSavePassword(newPrefs.isSavePassword());
            settings.setSaveFormData(newPrefs.isSavePassword());
        }
        if (isFirstTime || this.preferences.isMultipleWindowsEnabled() != newPrefs.isMultipleWindowsEnabled()) {
            settings.setSupportMultipleWindows(newPrefs.isMultipleWindowsEnabled());
        }
        if (isFirstTime || this.preferences.isBlockNetworkImage() != newPrefs.isBlockNetworkImage()) {
            settings.setBlockNetworkImage(false);
        }
        // Mode 0 always loads images. Mode 1 loads them only when getNetworkState is not 0. Any
        // other mode turns automatic image loading off.
        if (isFirstTime || this.preferences.getImageMode() != newPrefs.getImageMode()) {
            int imageMode = newPrefs.getImageMode();
            boolean shouldLoadImages = (imageMode == 0) ||
                    (imageMode == 1 && ClipboardUtil.getNetworkState(this.context) != 0);
            settings.setLoadsImagesAutomatically(shouldLoadImages);
        }
        // Mode 0 passes an empty string, which makes WebView use its default user agent. Mode 1
        // sets the fixed string. Other modes leave the current agent unchanged.
        if (isFirstTime || this.preferences.getUserAgentMode() != newPrefs.getUserAgentMode()) {
            switch (newPrefs.getUserAgentMode()) {
                case 0:
                    settings.setUserAgentString("");
                    break;
                case 1:
                    settings.setUserAgentString("Windows NT 6.1");
                    break;
            }
        }
        if (isFirstTime || this.preferences.isSupportZoom() != newPrefs.isSupportZoom()) {
            settings.setSupportZoom(newPrefs.isSupportZoom());
        }
        this.preferences = newPrefs;
    }

    /**
     * The wrapper and the resulting mode are kept so that WebViewHandler can replay a search click
     * and finishActionMode can close the mode. On M and newer the incoming callback is cast to
     * Callback2.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) {
        this.actionModeCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new ActionModeCallback2Wrapper((ActionMode.Callback2) callback) : new ActionModeCallbackWrapper(callback);
        this.actionMode = super.startActionMode(this.actionModeCallback);
        return this.actionMode;
    }

    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        this.actionModeCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new ActionModeCallback2Wrapper((ActionMode.Callback2) callback) : new ActionModeCallbackWrapper(callback);
        this.actionMode = super.startActionMode(this.actionModeCallback, type);
        return this.actionMode;
    }

    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    /**
     * Before stopping, pageState's URL is aligned with the current history entry when that entry
     * has a different non-empty URL. Only the title notification is sent.
     */
    public void stopLoading() {
        WebBackForwardList backForwardList = this.copyBackForwardList();
        WebHistoryItem currentItem = backForwardList != null ? backForwardList.getCurrentItem() : null;
        if (currentItem != null) {
            String itemUrl = currentItem.getUrl();
            if (!TextUtils.isEmpty(itemUrl) && !itemUrl.equals(this.pageState.getUrl())) {
                this.pageState.setUrl(itemUrl);
                this.notifyTitleChanged();
            }
        }
        super.stopLoading();
    }

    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    public void finishActionMode() {
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
    }

    /**
     * The AdAgentBase is created lazily and shared by both the show and hide calls.
     */
    public void showSelectionMenu() {
        if (pageScroller == null) {
            pageScroller = new AdAgentBase(this);
        }
        pageScroller.show();
    }

    public void hideSelectionMenu() {
        if (pageScroller == null) {
            pageScroller = new AdAgentBase(this);
        }
        pageScroller.hide();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private class ActionModeCallback2Wrapper extends ActionMode.Callback2 {
        private ActionMode.Callback2 wrappedCallback2;

        ActionModeCallback2Wrapper(ActionMode.Callback2 callback) {
            this.wrappedCallback2 = callback;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // A click counts as a search when its upper-cased title contains SEARCH, one of the
            // two other literal titles, or the system search_go label.
            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                String menuTitleUpper = item.getTitle().toString().toUpperCase();
                String searchTitle = context.getString(android.R.string.search_go).toUpperCase();
                if (menuTitleUpper.contains("SEARCH") || menuTitleUpper.contains("搜索") || menuTitleUpper.contains("搜尋") || menuTitleUpper.contains(searchTitle)) {
                    // The first search click is consumed while searchScript runs. If the bridge
                    // then reports an invalid selection, selectionPending is set and the click is
                    // replayed. The replay clears the flag and reaches the wrapped callback.
                    if (!selectionPending) {
                        pendingMenuItem = item;
                        evaluateJavascript(searchScript, null);
                        return true;
                    } else {
                        selectionPending = false;
                    }
                }
            }
            return wrappedCallback2.onActionItemClicked(mode, item);
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return wrappedCallback2.onCreateActionMode(mode, menu);
        }

        public void onDestroyActionMode(ActionMode mode) {
            wrappedCallback2.onDestroyActionMode(mode);
        }

        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            wrappedCallback2.onGetContentRect(mode, view, outRect);
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return wrappedCallback2.onPrepareActionMode(mode, menu);
        }
    }

    private class ActionModeCallbackWrapper implements ActionMode.Callback {
        private ActionMode.Callback wrappedCallback;

        ActionModeCallbackWrapper(ActionMode.Callback callback) {
            this.wrappedCallback = callback;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Mirrors the Callback2 wrapper's search interception for the plain callback used
            // below M.
            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                String menuTitleUpper = item.getTitle().toString().toUpperCase();
                String searchTitle = context.getString(android.R.string.search_go).toUpperCase();
                if (menuTitleUpper.contains("SEARCH") || menuTitleUpper.contains("搜索") || menuTitleUpper.contains("搜尋") || menuTitleUpper.contains(searchTitle)) {
                    if (!selectionPending) {
                        pendingMenuItem = item;
                        evaluateJavascript(searchScript, null);
                        return true;
                    } else {
                        selectionPending = false;
                    }
                }
            }
            return wrappedCallback.onActionItemClicked(mode, item);
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return wrappedCallback.onCreateActionMode(mode, menu);
        }

        public void onDestroyActionMode(ActionMode mode) {
            wrappedCallback.onDestroyActionMode(mode);
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return wrappedCallback.onPrepareActionMode(mode, menu);
        }
    }

    public boolean isCreatedByWebSet() {
        return this.createdByWebSet;
    }

    public boolean isHomepage() {
        return "file:///android_asset/home/home_page.html".equals(this.getUrl());
    }

    public boolean isNotHomepage() {
        return this.notHomepage;
    }

    public boolean isTraceless() {
        return this.preferences.isTraceless();
    }

    /**
     * Registered under the name JSWebViewInterface in setupPreferences. The page calls it with a
     * type tag and a content string. Empty content is ignored, and any exception is swallowed.
     */
    public class JavascriptBridge {

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void show(String type, String content) {
            LogUtils.logDebug("SelectionLog", "SelectedText = " + content);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            try {
                if ("GetContentImage".equals(type)) {
                    // The bridge runs off the UI thread, which clears and reads the image list, so
                    // the images are added there.
                    final String[] imageUrls = content.split("\\$");
                    post(() -> {
                        for (String imageUrl : imageUrls) {
                            customWebViewClient.addDownload(customWebViewClient.getImageList(), imageUrl, "image/*");
                        }
                    });
                } else if ("PrisaRio_WebView_Content".equals(type)) {
                    // Only the invalid marker produces an event, of type 1200. Any other content
                    // for this type is ignored.
                    if ("PrisaRio_WebView_Content_Invalid".equals(content)) {
                        MainThreadDispatcher.getInstance().dispatch(new RefreshEvent(1200));
                    }
                } else if ("PrisaRio_Web_Support_Zoom".equals(type)) {
                    checkUserScalable(content);
                } else if ("PrisaRio_Ad_Block_Url".equals(type)) {
                    // Sends the content as the data of an event with type 1203.
                    RefreshEvent refreshEvent = new RefreshEvent(1203);
                    refreshEvent.setData(content);
                    MainThreadDispatcher.getInstance().dispatch(refreshEvent);
                } else if ("Get_Selected_Text".equals(type)) {
                    if ("PrisaRio_Get_Selected_Text_Invalid".equals(content)) {
                        // removeMessages ensures that only one replay of the pending search click
                        // is queued, even when several invalid reports arrive together.
                        selectionPending = true;
                        uiHandler.removeMessages(0);
                        uiHandler.sendEmptyMessage(0);
                    } else {
                        // Valid selected text is sent as event data with type 1201.
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setDataAndType(content, 1201);
                        MainThreadDispatcher.getInstance().dispatch(refreshEvent);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public interface LeftRightSlideListener {
    }

     public interface ScrollChangeListener {
        /**
         * Called from onScrollChanged with the new and old scroll positions and the
         * notifyScrollChange flag.
         */
        void onScrollChangeExtra(WebView webView, int l, int t, int oldl, int oldt, boolean notify);
    }
}
