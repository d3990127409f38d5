package app.resource;

import locker.app.safe.applocker.R;

public final class AppwallColors {

    public static final int openButtonBackground = R.color.open_button_background;
}
