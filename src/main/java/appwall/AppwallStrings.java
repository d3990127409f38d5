package appwall;

import locker.app.safe.applocker.R;

/**
 * The rate dialog's pictures: the face for each star count and the window backgrounds.
 */
public final class AppwallStrings {

    public static final int STAR_ICON_1 = R.drawable.rate_face_1;
    public static final int STAR_ICON_2 = R.drawable.rate_face_2;
    public static final int STAR_ICON_3 = R.drawable.rate_face_3;
    public static final int STAR_ICON_4 = R.drawable.rate_face_4;
    public static final int STAR_ICON_5 = R.drawable.rate_face_5;
    public static final int DIALOG_BG_DARK = R.drawable.dialog_background_dark;
    public static final int DIALOG_BG_LIGHT = R.drawable.dialog_background_light;
}
