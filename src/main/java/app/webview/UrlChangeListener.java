package app.webview;

/**
 * Hears the url the visible tab now shows.
 */
public interface UrlChangeListener {
    void onUrlChanged(String url);
}
