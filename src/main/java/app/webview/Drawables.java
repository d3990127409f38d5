package app.webview;

import locker.app.safe.applocker.R;

/**
 * Icons of the fullscreen video's brightness and volume gestures.
 */
public final class Drawables {
    public static final int ic_brightness = R.drawable.web_ic_brightness;
    public static final int ic_volume = R.drawable.web_ic_volume;
}
