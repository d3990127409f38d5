package app.privacy;

import locker.app.safe.applocker.R;

/**
 * View ids of the policy bar layout; privacyTag is the tag key under which the container holds
 * the shown bar.
 */
public final class ViewIds {
    public static final int agreeButton = R.id.privacy_agree;
    public static final int disagreeButton = R.id.privacy_disagree;
    public static final int policyText = R.id.privacy_policy_text;
    public static final int privacyTag = R.id.privacy_tag;
}
