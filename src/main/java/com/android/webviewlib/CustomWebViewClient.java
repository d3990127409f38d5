/*
 * Watches a browser view's navigation and resource traffic and routes special links to other apps,
 * offers media resources for download, and shows dialogs for form resubmission, HTTP login and
 * certificate errors. Each resource request passes through handleDownloadUrl, which sends video,
 * audio and image URLs through addDownload into a shared list that is emptied whenever a page
 * starts or a new URL is loaded. When ad blocking is on, every thirtieth request looks up the
 * current host's blocking class names on a background task and injects the bundled scripts into
 * the page. Navigation decisions are made in shouldOverrideUrlLoading, which returns true for
 * links handed off to dialer, mail, store, maps, video or other installed apps.
 */
package com.android.webviewlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.Snackbar;

import app.theme.ThemeManager;

import com.android.webviewlib.entity.DownloadFile;

import app.webview.ViewIds;
import app.webview.Layouts;
import app.webview.ResultCode;
import app.webview.UrlKeys;
import app.webview.WebChromeEventListener;

import config.ConfigManager;

import data.BookmarkDatabase;
import data.PreferenceStore;

import app.blockcache.AdBlockStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.browser.MenuUtils;

import app.common.ClipboardUtil;

import task.AsyncTaskRunner;
import task.BackgroundTask;
import task.ResultCallback;
import task.ResultHolder;

import app.util.AppActivityTracker;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;

public class CustomWebViewClient extends WebViewClient {

    /**
     * Both script templates are loaded once, when the class is initialised, from the application
     * held by the activity tracker; they contain the placeholder PRISARIO_AD_MARK, which is
     * replaced per host before injection.
     */
    private static final String adBlockScript = ClipboardUtil.loadScript(AppActivityTracker.getInstance().getApplication(), UrlKeys.adBlockScript);
    private static final String privateAdBlockScript = ClipboardUtil.loadScript(AppActivityTracker.getInstance().getApplication(), UrlKeys.privateAdBlockScript);
    /**
     * Counts resource requests across all pages for this client, so the thirty-request ad-block
     * interval carries over page loads and is never reset.
     */
    private final AtomicInteger requestCount = new AtomicInteger();

    private final Activity activity;
    private final PackageManager packageManager;
    private final WebChromeEventListener pageListener;
    /**
     * Read by callers through isDownloadPrompt; set back to true whenever a media file is detected
     * or a page or navigation starts.
     */
    private boolean downloadPrompt = true;
    /**
     * Copy-on-write so callers reading getDownloadFiles can iterate while request threads append.
     */
    private final List<DownloadFile> downloadFiles;
    private final ArrayList<DownloadFile> detectedFiles;

    CustomWebViewClient(Activity activity, WebChromeEventListener pageListener) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.pageListener = pageListener;
        downloadFiles = new CopyOnWriteArrayList<>();
        detectedFiles = new ArrayList<>();
    }

    /**
     * Shows a failure toast only when no dialer could be opened for the number.
     */
    private void handleTelUrl(String url) {
        if (!MenuUtils.openDialer(activity, url)) {
            ToastUtils.show(activity, ResultCode.callFailed);
        }
    }

    /**
     * Reloads the view after the mail client opens; on failure only a toast appears and the page
     * is left as it is.
     */
    private void handleMailtoUrl(WebView view, String url) {
        if (MenuUtils.openMailClient(activity, url)) {
            view.reload();
        } else {
            ToastUtils.show(activity, ResultCode.emailFailed);
        }
    }

    private boolean isCustomScheme(String url) {
        return url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("youku://") || url.startsWith("xlscheme://") || url.startsWith("itpc://");
    }

    private void handleDownloadUrl(String url) {
        try {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            LogUtils.logDebug("shouldInterceptRequest", "mimeType: " + mimeType);
            LogUtils.logDebug("shouldInterceptRequest", "url: " + url);
            if (mimeType == null || TextUtils.isEmpty(mimeType) || url == null || TextUtils.isEmpty(url)) {
                return;
            }
            if (MenuUtils.isVideoType(mimeType) || MenuUtils.isAudioType(mimeType) || MenuUtils.isImageType(mimeType)) {
                // Lock held across addDownload so its check-then-add over the list runs as one
                // step when several request threads report media at once.
                synchronized (downloadFiles) {
                    addDownload(downloadFiles, url, mimeType);
                }
                this.downloadPrompt = true;
            } else {
                MenuUtils.isDocumentType(mimeType);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Asks the server for the file's length on a background task and stores it on the entry
     * afterwards, so the entry is already in the list before its size is known.
     */
    private void fetchFileSize(final DownloadFile downloadFile, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncTaskRunner.with(this).doInBackground(new BackgroundTask<CustomWebViewClient, String, Integer, Long>() {

            @Override
            public Long run(CustomWebViewClient parent, ResultHolder<Integer> publisher, String... params) {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(params[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    // The long variant exists only from API 24; older devices fall back to the int
                    // length.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return urlConnection.getContentLengthLong();
                    } else {
                        return (long) urlConnection.getContentLength();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Reached after any exception, so a size of -1 means the request failed; a server
                // that sends no length also yields -1.
                return -1L;
            }
        }).onPostExecute(new ResultCallback<CustomWebViewClient, Long>() {

            @Override
            public void onResult(CustomWebViewClient parent, Long size) {
                // Only writes the size while the task still has its owning client.
                if (parent != null) {
                    downloadFile.setTotalSize(size);
                }
            }
        }).execute(new String[]{url});
    }

    /**
     * Rejects a URL already in the list, then guesses a file name from the URL and media type and
     * rejects that too if another entry has the same name. For example, two different query
     * strings on ".../a.jpg" can both guess "a.jpg", so only the first is kept. The size request
     * starts before the name check.
     */
    public void addDownload(List<DownloadFile> downloadList, String url, String mediaType) {
        DownloadFile downloadFile = new DownloadFile(System.currentTimeMillis());
        for (int i = 0; i < downloadList.size(); i++) {
            String downUrl = downloadList.get(i).getUrl();
            if (url.equals(downUrl)) {
                return;
            }
        }
        downloadFile.setUrl(url);
        downloadFile.setMediaType(mediaType);
        String guessFileName = URLUtil.guessFileName(url, null, mediaType);
        downloadFile.setFileName(guessFileName);
        fetchFileSize(downloadFile, url);
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getFileName().equals(downloadFile.getFileName())) {
                return;
            }
        }
        downloadList.add(downloadFile);
    }

    /**
     * Returns the live list, not a copy; it is cleared on every page start and navigation.
     */
    public ArrayList<DownloadFile> getImageList() {
        return this.detectedFiles;
    }

    /**
     * Returns the live thread-safe list that handleDownloadUrl fills.
     */
    public List<DownloadFile> getDownloadFiles() {
        return this.downloadFiles;
    }

    public boolean isDownloadPrompt() {
        return downloadPrompt;
    }

    public void setDownloadPrompt(boolean downloadPrompt) {
        this.downloadPrompt = downloadPrompt;
    }

    @Override
    public void onFormResubmission(WebView view, final Message message, final Message resendMessage) {
        MessageParams params = MenuUtils.createMessageParams(this.activity);
        params.title = activity.getString(ResultCode.formResubmitTitle);
        params.message = activity.getString(ResultCode.formResubmitMessage);
        params.cancelable = false;
        params.button3Text = activity.getString(ResultCode.formResubmitConfirm);
        params.button1Text = activity.getString(ResultCode.cancel);
        params.button3Listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resendMessage.sendToTarget();
            }
        };
        params.button1Listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                message.sendToTarget();
            }
        };
        MessageDialog.show(this.activity, params);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.pageListener != null) {
            this.pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.downloadFiles.clear();
        this.detectedFiles.clear();
        this.downloadPrompt = true;
        if (this.pageListener != null) {
            this.pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (LogUtils.debugEnabled) {
            Log.e("CustomWebViewClient", "onReceivedError->errorCode:" + errorCode + "\ndescription:" + description + "\nfailingUrl:" + failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.pageListener != null) {
            this.pageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onReceivedHttpAuthRequest(WebView webView, final HttpAuthHandler authHandler, String host, String realm) {
        final MessageParams params = MenuUtils.createMessageParams(this.activity);
        params.title = activity.getString(ResultCode.securityWarning);
        params.customView = this.activity.getLayoutInflater().inflate(Layouts.httpAuthDialog, null);
        final AppCompatEditText usernameField = params.customView.findViewById(ViewIds.username);
        final AppCompatEditText passwordField = params.customView.findViewById(ViewIds.password);
        ViewUtils.setBackground(usernameField, MenuUtils.getInputStyle(this.activity.getResources()));
        ViewUtils.setBackground(passwordField, MenuUtils.getInputStyle(this.activity.getResources()));
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        params.cancelable = false;
        params.button3Text = activity.getString(ResultCode.authConfirm);
        params.button1Text = activity.getString(ResultCode.cancel);
        params.button3Listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String username = ClipboardUtil.getText(usernameField);
                String password = ClipboardUtil.getText(passwordField);
                authHandler.proceed(username, password);
            }
        };
        params.button1Listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                authHandler.cancel();
            }
        };
        // Themes the custom view before the dialog is shown so the inflated fields match the
        // current theme.
        ThemeManager.getInstance().applyThemeToView(params.customView);
        MessageDialog.show(this.activity, params);
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
        MessageParams params = MenuUtils.createMessageParams(this.activity);
        params.title = activity.getString(ResultCode.securityWarning);
        params.message = activity.getString(ResultCode.sslErrorMessage);
        params.cancelable = false;
        params.button3Text = activity.getString(ResultCode.sslContinue);
        params.button1Text = activity.getString(ResultCode.cancel);
        params.button3Listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.proceed();
            }
        };
        params.button1Listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.cancel();
            }
        };
        MessageDialog.show(this.activity, params);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // Redraws only when the view is on screen, then lets the default handling run.
        if (view.isShown()) {
            view.postInvalidate();
        }
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        handleDownloadUrl(url);
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (ConfigManager.getInstance().getConfig().adBlockEnabled) {
            // Re-apply the ad block rules of the current site every 30 requests
            int countCurrent = this.requestCount.incrementAndGet();
            // Fires on the 30th, 60th, 90th request and so on, and only when the ad-block
            // preference is on, defaulting to the config value. The zero check skips the single
            // case where the counter wraps back to zero after overflow.
            if (countCurrent != 0 && countCurrent % 30 == 0 && PreferenceStore.getInstance().getBoolean("prisario_ad_block", ConfigManager.getInstance().getConfig().adBlockDefault)) {
                CustomWebView customWebView = (CustomWebView) view;
                // The host is taken from the page state's URL rather than the request URL, so
                // rules apply to the page's site even when the request goes to another domain.
                if (customWebView != null && customWebView.pageState != null) {
                    AsyncTaskRunner.with(customWebView).doInBackground(new BackgroundTask<CustomWebView, String, Void, String[]>() {

                        @Override
                        public String[] run(CustomWebView customWebView, ResultHolder<Void> publisher, String... params) {
                            // Looks up two class markers for the page host: index 0 from the
                            // bookmark database for the shared script, index 1 from the ad-block
                            // store for the private script. Returns null when the URL is empty or
                            // parsing or lookup fails, which skips injection.
                            if (!TextUtils.isEmpty(params[0])) {
                                try {
                                    Uri uri = Uri.parse(params[0]);
                                    String host = uri.getAuthority();
                                    LogUtils.logDebug("AdBlockLog", "广告屏蔽 网站 = " + host);
                                    return new String[]{BookmarkDatabase.getInstance().getAdBlockClass(host), AdBlockStore.getInstance().getDivClass(host)};
                                } catch (Exception ignored) {
                                }
                            }
                            return null;
                        }
                    }).onPostExecute(new ResultCallback<CustomWebView, String[]>() {

                        @Override
                        public void onResult(CustomWebView customWebView, String[] adClasses) {
                            // Each script is injected only if its own marker is non-empty, so a
                            // host can receive one, both or neither.
                            if (customWebView != null && adClasses != null) {
                                if (!TextUtils.isEmpty(adClasses[0])) {
                                    LogUtils.logDebug("AdBlockLog", "广告屏蔽 标记 = " + adClasses[0]);
                                    customWebView.evaluateScript(adBlockScript.replace("PRISARIO_AD_MARK", adClasses[0]));
                                }
                                if (!TextUtils.isEmpty(adClasses[1])) {
                                    LogUtils.logDebug("AdBlockLog", "私有 广告屏蔽 标记 = " + adClasses[1]);
                                    customWebView.evaluateScript(privateAdBlockScript.replace("PRISARIO_AD_MARK", adClasses[1]));
                                }
                            }
                        }
                    }).execute(new String[]{customWebView.pageState.getUrl()});
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Any navigation starts a fresh page context, so detected media lists are emptied and the
        // download prompt is re-armed here as in onPageStarted.
        this.downloadFiles.clear();
        this.detectedFiles.clear();
        this.downloadPrompt = true;
        if (url.startsWith("mailto:")) {
            handleMailtoUrl(view, url);
            return true;
        } else if (url.startsWith("tel:")) {
            handleTelUrl(url);
            return true;
        } else if (url.startsWith("market://") || url.startsWith("http://play.google.com/store/apps") || url.startsWith("https://play.google.com/store/apps")) {
            if (MenuUtils.openInPackage(this.activity, "com.android.vending", url)) {
                return true;
            }
        } else if (url.startsWith("http://maps.google.com") || url.startsWith("https://maps.google.com")) {
            if (MenuUtils.openInPackage(this.activity, "com.google.android.apps.maps", url)) {
                return true;
            }
        } else if (url.startsWith("http://www.youtube.com") || url.startsWith("https://www.youtube.com")) {
            if (MenuUtils.openInPackage(this.activity, "com.google.android.youtube", url)) {
                return true;
            }
        } else if (url.startsWith("intent://")) {
            if (MenuUtils.openIntentUrl(this.activity, url)) {
                return true;
            }
        } else if ((!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("javascript://") && !url.startsWith("inline://")) || isCustomScheme(url)) {
            ResolveInfo resolveInfo = MenuUtils.resolveActivity(this.packageManager, url);
            if (resolveInfo != null) {
                String message = String.format(view.getContext().getString(ResultCode.openWithApp), new Object[]{resolveInfo.activityInfo.loadLabel(this.packageManager)});
                Snackbar.make(view, message, 5000).setAction(view.getContext().getString(ResultCode.openAction), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MenuUtils.openExternalUrl(CustomWebViewClient.this.activity, url);
                    }
                }).show();
                return true;
            }
            if (!url.startsWith("cid:")) {
                return true;
            }
        }
        // The default result is only logged; this method always returns false at this point, so
        // the view loads the URL itself.
        boolean result = super.shouldOverrideUrlLoading(view, url);
        if (LogUtils.debugEnabled && !result) {
            Log.e("CustomWebViewClient", "shouldOverrideUrlLoading false -->" + url);
        }
        return false;
    }
}
