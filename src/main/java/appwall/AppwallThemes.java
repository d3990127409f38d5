package appwall;

import locker.app.safe.applocker.R;

public final class AppwallThemes {

    public static final int DIALOG = R.style.CommonDialogTheme;
}
