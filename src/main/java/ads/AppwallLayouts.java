package ads;

import locker.app.safe.applocker.R;

public final class AppwallLayouts {

    public static final int giftItem = R.layout.gift_item;
    public static final int giftAdItem = R.layout.gift_ad_item;
    public static final int nativeAdItem = R.layout.native_ad_item;
}
