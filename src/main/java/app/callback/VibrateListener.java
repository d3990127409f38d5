package app.callback;

/**
 * Asks for a short vibration when a pattern node or a key is hit.
 */
public interface VibrateListener {
    void onVibrate();
}
