package app.lock.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import adcheck.AdActivityChecker;
import adfilter.AdActivityFilter;
import adpolicy.AdPolicyManager;
import adrequest.ExitRequest;
import adrequest.FeatureRequest;
import adrequest.InterstitialRequest;
import ads.AdConfig;
import ads.AdManager;
import app.util.LogUtils;
import app.gift.GiftManager;
import gift.GiftConfig;

/**
 * Static entry points that configure and trigger the ad and gift managers; all ad state lives in
 * AdManager, except the suppressAd flag.
 */
public class AdHelper {
    private static boolean suppressAd;
    // Set while the browser's home grid is hidden; its tile ads are then skipped.
    private static boolean paused;

    /**
     * Marks the launch as coming from an ACTION_VIEW intent only once; a null or non-view intent
     * leaves the flag untouched.
     */
    public static void handleViewIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
                && !AdManager.getInstance().isViewIntentLaunch()) {
            AdManager.getInstance().setViewIntentLaunch(true);
        }
    }

    public static void warmUp(Context context) {
    }

    /**
     * Gift ads load but never show on their own, and the same goes for regular ads. Type 6 is
     * turned off and types 4 and 2 are turned on.
     */
    public static void initAds(Context context) {
        GiftConfig giftConfig = new GiftConfig()
                .setAutoShow(false).setAutoLoad(true);
        GiftManager.getInstance().init(context, giftConfig);
        AdConfig adConfig = new AdConfig()
                .setAutoShow(false)
                .setAdTypeEnabled(6, false)
                .setAdTypeEnabled(4, true)
                .setAdTypeEnabled(2, true)
                .setActivityFilter(new AdActivityFilter() {
                    @Override
                    public boolean filter(Activity activity) {
                        // The filter and checker read the current policy on every call, so a
                        // policy swapped in later still applies.
                        return AdPolicyManager.getInstance().getPolicy().filterActivity(activity);
                    }
                })
                .setActivityChecker(new AdActivityChecker() {
                    @Override
                    public boolean check(Activity activity) {
                        return AdPolicyManager.getInstance().getPolicy().checkActivity(activity);
                    }
                });

        AdManager.getInstance().init(context, adConfig);
        // Only these three placements are preloaded. The main and exit interstitials are requested
        // only when shown.
        AdManager.getInstance().preloadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");

        if (LogUtils.debugEnabled) {
            AdManager.getInstance().enableDebug();
        }
    }

    public static void setSuppressAd(boolean suppress) {
        suppressAd = suppress;
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    /**
     * Shows the main interstitial before a home tile opens, then runs next; with ads paused or
     * suppressed next runs at once.
     */
    public static void showAdThen(Activity activity, Runnable next) {
        if (paused || suppressAd) {
            next.run();
            return;
        }
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN",
                new InterstitialRequest(activity)
                        .setShowLoading(false)
                        .setCancelable(false)
                        .setOnFinished(next));
    }

    /**
     * Clears suppressAd before showing, so an earlier suppression does not outlive this call.
     */
    public static void showMainInterstitial(Activity activity, Runnable onClosed) {
        setSuppressAd(false);
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN",
                new InterstitialRequest(activity)
                        .setShowLoading(true)
                        .setCancelable(false)
                        .setOnFinished(onClosed));
    }

    /**
     * Exit flow with no dialog, rating or native view; it exits the app once the request finishes.
     */
    public static void showExitInterstitial(Activity activity, Runnable onClosed) {
        setSuppressAd(false);
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT",
                new ExitRequest(activity)
                        .setShowDialog(false)
                        .setShowRating(false)
                        .setShowNative(false)
                        .setExitApp(true)
                        .setOnFinished(onClosed));
        // Resets the view-intent flag so the next launch is judged fresh by handleViewIntent.
        AdManager.getInstance().setViewIntentLaunch(false);
    }

    /**
     * Does not touch suppressAd. The request carries the "weather" feature tag and an interval of
     * 20.
     */
    public static void showFeaturesInterstitial(Activity activity, Runnable onClosed) {
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES",
                new FeatureRequest(activity, "weather")
                        .setShowLoading(false)
                        .setCancelable(false)
                        .setInterval(20)
                        .setOnFinished(onClosed));
    }
}
