/*
 * Turns a web view long press into a context menu and carries out the chosen action. A message
 * arrives with the hit-test type in what, the HitTestResult in obj and page details in its Bundle.
 * handleMessage then builds the menu listener for that type and passes this object along with it.
 * The action methods copy, open, download, share or set a wallpaper from the URL found in that
 * data. For images, a background request stores the remote size in contentLength, which saveImage
 * hands to the download dialog and which also fills the dialog's size field if it comes back after
 * the dialog is open.
 */
package com.android.webviewlib;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.WebView.HitTestResult;
import android.widget.TextView;

import app.webview.ViewIds;
import app.webview.ResultCode;
import app.webview.AppSettings;

import dialog.DownloadDialog;

import download.DownloadHelper;
import download.DownloadManager;

import webview.menu.ImageMenuListener;
import webview.menu.UrlMenuListener;
import webview.menu.LinkMenuListener;
import webview.menu.ImageLinkMenuListener;

import app.browser.MenuUtils;

import app.util.FileUtils;
import app.util.ToastUtils;

import app.common.ClipboardUtil;

import task.AsyncTaskRunner;
import task.BackgroundTask;
import task.ResultCallback;
import task.ResultHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 长按操作类
 * Class which contains actions for webview long press.
 */

public class WebActions extends Handler {

    //download directory
    public static final String downloadDir = FileUtils.getDownloadDir();
    // where an image is kept while it is shared
    public static final String cacheDir = downloadDir;
    /**
     * Remote size of the last long-pressed image in bytes, or -1 when it is unknown or still being
     * fetched.
     */
    private long contentLength = -1;
    /**
     * Last dialog opened by saveImage, kept so a content length that comes back later can still be
     * written into it.
     */
    private DownloadDialog downloadDialog;
    private ActionHandler listener;
    /**
     * Held weakly so pending messages and background results never keep the tab manager alive;
     * handleMessage and the size callback do nothing once it is gone.
     */
    private final WeakReference<WebViewTabManager> browserRef;

    WebActions(WebViewTabManager browser) {
        browserRef = new WeakReference<>(browser);
    }

    /**
     * Image-oriented lookup that prefers the hit-test extra and only falls back to the Bundle's
     * "url"; getLinkUrl uses the opposite order, so image actions target the image source and link
     * actions target the anchor.
     */
    public static String resolveUrl(Bundle data, HitTestResult result) {
        String url = result.getExtra();
        if (TextUtils.isEmpty(url))
            url = (String) data.get("url");
        return url;
    }

    /**
     * Writes the image to imagePath on a background task and runs successCallback on the result
     * callback only when the task returns 1. Any failure, including a file that cannot be created,
     * ends quietly with -1 and the callback is skipped.
     */
    public static void downloadImageThen(String imgUrl, String imagePath, Runnable successCallback) {
        AsyncTaskRunner.with(null).doInBackground(new BackgroundTask<Void, String, Void, Integer>() {

            @Override
            public Integer run(Void param, ResultHolder<Void> resultHolder, String... params) {
                HttpURLConnection connection = null;
                InputStream is = null;
                BufferedOutputStream bos = null;
                FileOutputStream fos = null;
                File imageFile;

                try {
                    imageFile = new File(imagePath);
                    // An existing file is reused and overwritten by the FileOutputStream below
                    // rather than being replaced.
                    if (!imageFile.exists()) {
                        File downloadDirFile = new File(downloadDir);
                        if (!downloadDirFile.exists()) {
                            if (downloadDirFile.mkdirs() && !imageFile.createNewFile()) {
                                return -1;
                            }
                        } else {
                            if (!imageFile.createNewFile())
                                return -1;
                        }
                    }

                    // JPEG and PNG base64 data URIs are decoded locally with no network request;
                    // anything else is fetched over HTTP.
                    if (params[0].contains("data:image/jpeg;base64,") || params[0].contains("data:image/png;base64,")) {
                        fos = new FileOutputStream(imageFile);
                        bos = new BufferedOutputStream(fos);
                        bos.write(MenuUtils.decodeDataUri(params[0]));
                    } else {
                        connection = (HttpURLConnection) new URL(params[0]).openConnection();
                        connection.connect();
                        is = connection.getInputStream();
                        fos = new FileOutputStream(imageFile);
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1 KB chunks until read reports end of stream.
                        while ((len = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }

                    return 1;
                } catch (IOException | ClassCastException e) {
                    return -1;
                } finally {
                    // Each stream is closed separately, with its own exception swallowed, so one
                    // failed close does not stop the connection from being disconnected.
                    if (bos != null) {
                        try {
                            bos.flush();
                            bos.close();
                        } catch (Exception ignore) {
                        }
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignore) {
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignore) {
                        }
                    }

                    if (connection != null) connection.disconnect();
                }
            }
        }).onPostExecute(new ResultCallback<Void, Integer>() {

            @Override
            public void onResult(Void param, Integer result) {
                if (result == 1 && successCallback != null) successCallback.run();
            }
        }).execute(imgUrl);
    }

    public void copyImageUrl(Bundle data, HitTestResult result, WebViewTabManager browser) {
        ClipboardUtil.copyToClipboard(browser.activity, resolveUrl(data, result));
        ToastUtils.show(browser.activity, ResultCode.copied);
    }

    public void copyLinkUrl(Bundle data, HitTestResult result, WebViewTabManager browser) {
        ClipboardUtil.copyToClipboard(browser.activity, getLinkUrl(data, result));
        ToastUtils.show(browser.activity, ResultCode.copied);
    }

    public void saveImage(Bundle data, HitTestResult result, WebViewTabManager browser) {
        // The file name is the current time in milliseconds plus ".png", and contentLength is
        // whatever the fetch started in handleMessage has stored by now, so it may still be -1.
        downloadDialog = DownloadHelper.showDownloadDialog(browser.activity, resolveUrl(data, result),
                System.currentTimeMillis() + ".png", "image/png", contentLength);
    }

    public void downloadLink(Bundle data, HitTestResult result, WebViewTabManager browser) {
        String linkUrl = getLinkUrl(data, result);
        if (linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
            try {
                String[] segments = linkUrl.split("\\?")[0].split("/");
                String fileName = "DownloadLink.html";
                if (segments.length > 1) fileName = segments[segments.length - 1] + ".html";
                if (fileName.length() >= 30) fileName = "DownloadLink.html";

                // Any exception from name parsing or from starting the download is swallowed, so a
                // bad link simply downloads nothing.
                DownloadManager.getInstance().startDownload(linkUrl, fileName, "text/html");
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        WebViewTabManager browser = browserRef.get();
        if (browser == null) return;
        Bundle data = msg.getData();
        HitTestResult result = (HitTestResult) msg.obj;

        // Although default is listed first, Java still matches the named cases first; every other
        // hit-test type gets the plain URL menu.
        switch (msg.what) {
            default:
                UrlMenuListener urlListener = new UrlMenuListener(browser,
                        WebActions.this);
                urlListener.setHitTest(data, result);
                urlListener.showMenu();
                break;
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                ImageLinkMenuListener imgLinkListener = new ImageLinkMenuListener(browser,
                        WebActions.this);
                imgLinkListener.setHitTest(data, result);
                imgLinkListener.showMenu();
                break;
            case HitTestResult.SRC_ANCHOR_TYPE:
                LinkMenuListener linkListener = new LinkMenuListener(browser,
                        WebActions.this);
                linkListener.setHitTest(data, result);
                linkListener.showMenu();
                break;
            case HitTestResult.IMAGE_TYPE:
                // The size request is started before the menu appears, so it can finish while the
                // user picks an entry such as save.
                fetchContentLength(result.getExtra());
                browser.getCurrentView().evaluateScript(CustomWebView.selectionScript);
                ImageMenuListener imageListener = new ImageMenuListener(browser,
                        WebActions.this);
                imageListener.setHitTest(data, result);
                imageListener.showMenu();
                break;
        }
    }

    /**
     * open the link in current or a new tab based on the newTab parameter
     */
    public void openLink(Bundle data, HitTestResult result, WebViewTabManager browser, boolean newTab) {
        String url = getLinkUrl(data, result);
        browser.loadUrlInCurrentOrNew(url, newTab);
    }

    /**
     * Prefers the Bundle's "url" and falls back to the hit-test extra when that is empty; it may
     * return null when both are absent.
     */
    public String getLinkUrl(Bundle data, HitTestResult result) {
        String url = (String) data.get("url");
        if (TextUtils.isEmpty(url)) url = result.getExtra();
        return url;
    }

    /**
     * Opens the link in a new tab, a private one when traceless is set.
     */
    public void openInNewTab(Bundle data, HitTestResult result, WebViewTabManager browser, boolean traceless) {
        browser.loadUrlWithTraceless(getLinkUrl(data, result), true, traceless);
    }

    public void openInCurrentTab(Bundle data, HitTestResult result, WebViewTabManager browser) {
        openLink(data, result, browser, false);
    }

    // The link's text, which the page hands over as "title".
    public void copyText(Bundle data, HitTestResult result, WebViewTabManager browser) {
        ClipboardUtil.copyToClipboard(browser.activity, data.getString("title"));
        ToastUtils.show(browser.activity, ResultCode.copied);
    }

    public void openImage(Bundle data, HitTestResult result, WebViewTabManager browser) {
        browser.loadUrlInCurrentOrNew(resolveUrl(data, result), false);
    }

    public void openLinkWithSetting(Bundle data, HitTestResult result, WebViewTabManager browser, boolean javaScriptEnabled) {
        // Writes the global setting only when it differs from the requested value, and always
        // opens the link in a new tab afterwards.
        if (AppSettings.getInstance().isEnabled() != javaScriptEnabled) {
            AppSettings.getInstance().setEnabled(javaScriptEnabled);
        }
        openLink(data, result, browser, true);
    }

    public void fetchContentLength(final String url) {
        // Reset first so a size left over from a previous image is never shown for this one; an
        // empty URL leaves it at -1.
        contentLength = -1;
        if (TextUtils.isEmpty(url)) return;
        AsyncTaskRunner.with(this).doInBackground(new BackgroundTask<WebActions, String, Integer, Long>() {

            @Override
            public Long run(WebActions webActions, ResultHolder<Integer> progressPublisher, String... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(params[0]).openConnection();
                    connection.connect();
                    // From API 24 the long variant is used so sizes above the int range are not
                    // lost; older versions get the int value, which is negative when the server
                    // gives no length.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return connection.getContentLengthLong();
                    }
                    return (long) connection.getContentLength();
                } catch (IOException | ClassCastException e) {
                    return -1L;
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }).onPostExecute(new ResultCallback<WebActions, Long>() {

            @Override
            public void onResult(WebActions webActions, Long result) {
                if (webActions != null) {
                    // The result is stored even when it is -1, but the dialog text changes only
                    // for a positive size while the dialog is showing.
                    contentLength = result;
                    WebViewTabManager browser = browserRef.get();
                    if (browser != null) {
                        if (contentLength > 0 && WebActions.this.downloadDialog != null && WebActions.this.downloadDialog.isShowing()) {
                            try {
                                // A missing or differently typed view throws here and is ignored,
                                // leaving the dialog's text unchanged.
                                TextView contentTextview = WebActions.this.downloadDialog.findViewById(ViewIds.fileSize);
                                contentTextview.setText(Formatter.formatFileSize(browser.activity, WebActions.this.contentLength));
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            }
        }).execute(url);
    }

    public ActionHandler getActionHandler() {
        return listener;
    }

    public void setActionHandler(ActionHandler listener) {
        this.listener = listener;
    }

    /**
     * 壁纸设置
     * set the image for the wallpaper
     */
    public void setWallpaper(Bundle data, HitTestResult result, WebViewTabManager browser) {
        AsyncTaskRunner.with(null).doInBackground(new BackgroundTask<Void, String, Void, Bitmap>() {

            @Override
            public Bitmap run(Void param, ResultHolder<Void> resultHolder, String... params) {
                HttpURLConnection connection = null;
                InputStream is;

                try {
                    connection = (HttpURLConnection) new URL(params[0]).openConnection();
                    connection.connect();
                    is = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                    is.close();
                    return bitmap;
                } catch (IOException | ClassCastException e) {
                    return null;
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }).onPostExecute(new ResultCallback<Void, Bitmap>() {

            @Override
            public void onResult(Void param, Bitmap result) {
                if (result != null) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(browser.activity);
                    try {
                        wallpaperManager.setBitmap(result);
                        ToastUtils.show(browser.activity, ResultCode.wallpaperSet);
                    } catch (IOException ignored) {
                    }
                }
            }
        }).execute(resolveUrl(data, result));
    }

    public void shareLink(Bundle data, HitTestResult result, WebViewTabManager browser) {
        // Sends the link as plain text through a chooser whose title and subject both use the
        // share string.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, browser.activity.getString(ResultCode.share));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getLinkUrl(data, result));
        Intent shareIntent = Intent.createChooser(sendIntent, browser.activity.getString(ResultCode.share));
        browser.activity.startActivity(shareIntent);
    }

    /**
     * Receiver for a selected menu action, stored through setActionHandler; this class only keeps
     * and returns it.
     */
    public interface ActionHandler {
        void onActionSelected(int type, String action, Bundle data, HitTestResult result);
    }
}
