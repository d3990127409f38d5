package appwall;

import locker.app.safe.applocker.R;

/**
 * Text and gift row colours of the rate dialog, dark and light.
 */
public final class AppwallColors {

    public static final int ACCENT_DARK = R.color.rate_accent_dark;
    public static final int ACCENT_LIGHT = R.color.rate_accent_light;
    public static final int SUBTITLE_DARK = R.color.rate_subtitle_dark;
    public static final int SUBTITLE_LIGHT = R.color.rate_subtitle_light;
    public static final int GIFT_BG_DARK = R.color.rate_gift_bg_dark;
    public static final int GIFT_BG_LIGHT = R.color.rate_gift_bg_light;
}
