package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Callbacks a WebView host forwards. onCreateWindow returns the WebView that hosts the new window.
 */
public interface WebViewEventListener {
    WebView onCreateWindow(WebView webView);

    void onProgressChanged(WebView webView, int progress);

    void onReceivedIcon(WebView webView, Bitmap bitmap);

    void onReceivedTitle(WebView webView, String title);

    /**
     * The page's touch icon url, which history and bookmarks keep as their image.
     */
    void recordVisit(WebView webView, String url);

    boolean onShowFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
