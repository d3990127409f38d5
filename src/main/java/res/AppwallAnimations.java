package res;

import locker.app.safe.applocker.R;

public final class AppwallAnimations {

    public static final int loading = R.anim.gift_loading;
}
