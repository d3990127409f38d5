package appwall;

import locker.app.safe.applocker.R;

public final class AppwallMessages {

    public static final int THANKS = R.string.rate_thanks;
}
