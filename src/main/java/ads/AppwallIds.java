package ads;

import locker.app.safe.applocker.R;

/**
 * View ids of the app wall's gift and native-ad items.
 */
public final class AppwallIds {

    public static final int giftItem = R.id.gift_item;
    public static final int giftContent = R.id.gift_content;
    public static final int giftIcon = R.id.gift_icon;
    public static final int giftTitle = R.id.gift_title;
    public static final int giftDetails = R.id.gift_details;
    public static final int giftPoster = R.id.gift_poster;
    public static final int giftAction = R.id.gift_action;
    public static final int nativeAdContainer = R.id.native_ad_container;
    public static final int admobNativeLayout = R.id.admob_native_layout;
}
