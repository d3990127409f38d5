/*
 * Lets the host react to the banner's answer and supply policy options.
 */
package app.privacy;

public interface PrivacyCallback {

    void onAgree();

    void onDisagree();

    PrivacyPolicyOptions getOptions();
}
