package app.webview;

/**
 * Receives one string result; the caller decides what it means.
 */
public interface UrlChangeListener {
    void onResult(String result);
}
