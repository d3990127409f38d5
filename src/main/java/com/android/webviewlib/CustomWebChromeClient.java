/*
 * Bridges WebView browser-chrome events to the app: page progress, icons, titles and file chooser
 * requests go to the WebViewEventListener, and popup windows are created through it. Geolocation
 * prompts are answered from a per-origin choice kept in BookmarkDatabase, or asked through a
 * dialog whose answer is then saved. Fullscreen video is delegated to a VideoFullscreenHelper, a
 * new one for each onShowCustomView and dropped on onHideCustomView. The URL recorded in
 * onProgressChanged later decides whether the fullscreen container's brightness and volume
 * gestures are switched off.
 */
package com.android.webviewlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.dialog3.BaseDialog;
import app.dialog3.MessageDialog;
import app.util.LogUtils;

import app.webview.ResultCode;
import app.webview.WebViewEventListener;

import data.BookmarkDatabase;

import app.browser.MenuUtils;

public class CustomWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener
{
    private final Activity activity;
    private final WebViewEventListener eventListener;
    /**
     * Non-null only between onShowCustomView and onHideCustomView.
     */
    private VideoFullscreenHelper fullscreenHelper;
    /**
     * Refreshed on each progress callback and read by onShowCustomView.
     */
    private String currentUrl;
    private int progress;

    CustomWebChromeClient(Activity activity, WebViewEventListener eventListener) {
        this.activity = activity;
        this.eventListener = eventListener;
    }

    public VideoFullscreenHelper getVideoFullscreenHelper() {
        return fullscreenHelper;
    }

    @Override
    public Bitmap getDefaultVideoPoster()
    {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        if(LogUtils.debugEnabled) {
            Log.e("CustomChromeClient", "getVideoLoadingProgressView");
        }
        // A small spinner is shown while WebView buffers fullscreen video.
        return new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Finished playback leaves fullscreen through the same path as WebView's own hide request.
        onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        // Only popups opened by a user gesture are handled here; the rest go to the default
        // implementation, which creates no window.
        if(isUserGesture && eventListener != null && resultMsg != null)
        {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            if(transport != null)
            {
                // The listener supplies the new WebView; sending resultMsg hands it to the opener
                // so the popup loads there, and returning true tells WebView a window was made.
                WebView newWebView = eventListener.onCreateWindow(webView);
                if(newWebView != null)
                {
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            }
        }
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The quota is raised to the current total plus the estimated size, so each request is
        // granted.
        quotaUpdater.updateQuota(totalQuota + estimatedDatabaseSize);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Closes every open dialog tracked by BaseDialog, not only the location prompt.
        BaseDialog.dismissAll();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    {
        if(callback == null) {
            return;
        }
        // Stored mode per origin: -1 denies, 1 allows, 0 asks. The third invoke argument true asks
        // WebView to retain the answer for that origin; any other mode leaves the callback
        // uninvoked.
        int mode = BookmarkDatabase.getInstance().getRequestLocationMode(origin);
        LogUtils.logDebug("DevLog", "GeolocationPermissions url = "+origin+" mode = "+mode);
        switch(mode)
        {
            case -1:
                callback.invoke(origin, false, true);
                break;
            case 1:
                callback.invoke(origin, true, true);
                break;
            case 0:{
                // Button 3 allows and button 1 denies; each choice is saved as 1 or -1, so the
                // next request from that origin is answered without a dialog.
                MessageDialog.MessageParams messageParams = MenuUtils.createMessageParams(activity);
                messageParams.message = "\""+MenuUtils.getHost(origin)+"\" "+activity.getString(ResultCode.location_request);
                messageParams.button3Text = activity.getString(ResultCode.allow);
                messageParams.button1Text = activity.getString(ResultCode.deny);
                messageParams.button3Listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.invoke(origin, true, true);
                        BookmarkDatabase.getInstance().saveRequestLocation(origin, 1);
                    }
                };
                messageParams.button1Listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.invoke(origin, false, true);
                        BookmarkDatabase.getInstance().saveRequestLocation(origin, -1);
                    }
                };
                MessageDialog.show(activity, messageParams);
                break;
            }
        }
    }

    @Override
    public void onHideCustomView()
    {
        if(LogUtils.debugEnabled) {
            Log.e("CustomChromeClient", "onHideCustomView");
        }
        if(fullscreenHelper != null) {
            // Clearing the helper after exit makes a repeated hide a no-op.
            fullscreenHelper.exitFullscreen();
            fullscreenHelper = null;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress)
    {
        currentUrl = webView.getUrl();
        // Progress given to the listener is floored at 10: 0 and 3 both become 10, while 55 stays
        // 55.
        this.progress = Math.max(progress, 10);
        if(eventListener != null) {
            eventListener.onProgressChanged(webView, this.progress);
        }
        if(LogUtils.debugEnabled) {
            Log.e("CustomWebViewClient", "onProgressChanged:"+this.progress);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        if(eventListener != null) {
            eventListener.onReceivedIcon(webView, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title)
    {
        try
        {
            String url = webView.getUrl();
            if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url))
            {
                // Example: url "abcdef/gh" and title "abcdef" compare "abcdef/g" with "abcde",
                // which it contains, so the title is skipped; title "Home" compares "Hom", which
                // is not found, so it is forwarded.
                int urlLength = url.length();
                int titleLength = title.length();
                // Compares at most the first 31 characters; substring(0, urlLength-1) drops the final
                // one. Titles matching the start of the URL are skipped as page titles.
                urlLength = Math.min(urlLength, 32);
                titleLength = Math.min(titleLength, 32);
                if(!url.substring(0, urlLength-1).contains(title.substring(0, titleLength-1)))
                {
                    if(eventListener != null) {
                        eventListener.onReceivedTitle(webView, title);
                    }
                }
            }
        }
        catch(Exception ex) {
            // Any exception is only logged, and that title is not forwarded.
            LogUtils.logDebugError(ex.getMessage());
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
    {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        if(this.eventListener != null) {
            // The touch-icon callback also serves as the point where a visit is recorded.
            this.eventListener.recordVisit(view, url);
        }

        String webUrl = view.getUrl();
        // The page URL keys the history and bookmark entries, and the icon URL is stored as their
        // image.
        BookmarkDatabase.getInstance().updateHistoryImage(webUrl, url);
        BookmarkDatabase.getInstance().updateBookmarkImage(webUrl, url);
    }

    @Override
    public void onShowCustomView(View view, int orientation, CustomViewCallback customViewCallback)
    {
        if(LogUtils.debugEnabled) {
            Log.e("CustomChromeClient", "onShowCustomView:"+view.getClass().getName());
            Log.e("CustomChromeClient", "onShowCustomView requestedOrientation:"+orientation);
        }
        // A previous fullscreen session is closed before a new helper replaces it.
        if(fullscreenHelper != null) {
            fullscreenHelper.exitFullscreen();
        }

        // The helper constructor throws when the Activity has no view with id web_view_video, and
        // that exception propagates out of this callback.
        fullscreenHelper = new VideoFullscreenHelper(activity);
        fullscreenHelper.enterFullscreen(view, orientation, customViewCallback);
        // 网址为空或是 YouTube 页面时，不处理亮度和音量手势
        fullscreenHelper.setInterceptEnable(currentUrl == null || currentUrl.toLowerCase().contains(".youtube.com"));
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // 0 is the value of ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the helper rotates only
        // when the Activity is requesting a different orientation.
        onShowCustomView(view, 0, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams)
    {
        // The listener claims the request by returning true; otherwise the default implementation
        // runs, which returns false and shows no chooser.
        if(eventListener != null && eventListener.onShowFileChooser(callback, fileChooserParams)) {
            return true;
        }
        return super.onShowFileChooser(webView, callback, fileChooserParams);
    }
}
