// Stand-in for the ad SDK wrapper's ad-load listener (outside ad library, not available here).
package app.ads;

public interface AdListener {
    void onLoadStart();

    void onLoadResult(boolean success);

    void onAdClosed();

    void onAdOpened();
}
