/*
 * String resource ids for the banner texts; the policy message is a format string that takes the
 * link text as its argument.
 */
package app.privacy;

public final class StringIds {
    public StringIds() {
    }

    public static final int stringAgreeButton;
    public static final int stringDisagreeButton;
    public static final int stringPolicyMessage;
    public static final int stringPolicyLinkText;

    static {
        stringAgreeButton = 2131886319;
        stringDisagreeButton = 2131887160;
        stringPolicyMessage = 2131887164;
        stringPolicyLinkText = 2131887165;
    }
}
