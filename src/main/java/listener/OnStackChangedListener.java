package listener;

/**
 * Handed to SimpleWebView.setOnStackChangedListener, which keeps no listener.
 */
public interface OnStackChangedListener {
}
