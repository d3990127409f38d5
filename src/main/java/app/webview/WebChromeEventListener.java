/*
 * Receives page start, page finish and load error callbacks for a WebView, with the url and
 * favicon where the callback gives them.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebChromeEventListener {
    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
