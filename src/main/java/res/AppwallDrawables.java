package res;

import locker.app.safe.applocker.R;

public final class AppwallDrawables {

    public static final int dialog_background = R.drawable.dialog_background;
}
