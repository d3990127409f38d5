package appwall;

import locker.app.safe.applocker.R;

/**
 * View ids of the rate dialog and its gift row.
 */
public final class AppwallIds {

    public static final int TITLE = R.id.rate_title;
    public static final int SUBTITLE = R.id.rate_subtitle;
    public static final int LAYOUT = R.id.rate_layout;
    public static final int RESULT_IMAGE = R.id.rate_result_image;
    public static final int STARS_CONTAINER = R.id.rate_stars;
    public static final int STAR_HINT = R.id.rate_star_hint;
    public static final int SUBMIT = R.id.rate_submit;
    public static final int CANCEL = R.id.rate_cancel;
    public static final int GIFT_STUB = R.id.rate_gift_stub;
    public static final int GIFT_BG = R.id.rate_gift_bg;
    public static final int GIFT_IMAGE = R.id.rate_gift_image;
    public static final int GIFT_TITLE = R.id.rate_gift_title;
    public static final int DESCRIPTION = R.id.rate_gift_description;
    public static final int ACTION_LINK = R.id.rate_action_link;
}
