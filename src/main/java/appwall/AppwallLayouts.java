package appwall;

import locker.app.safe.applocker.R;

/**
 * Layouts of the rate dialog.
 */
public final class AppwallLayouts {

    public static final int LANDSCAPE = R.layout.rate_dialog_landscape;
    public static final int PORTRAIT = R.layout.rate_dialog_portrait;
}
