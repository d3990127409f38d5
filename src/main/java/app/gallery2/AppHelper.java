/*
 * Thin static facade that forwards each call unchanged to AdHelper: a view intent, a boolean
 * handed to setSuppressAd, and an activity with a callback.
 */
package app.gallery2;

import android.app.Activity;
import android.content.Intent;

import app.lock.unlock.AdHelper;

public class AppHelper {

    public static void applyIntent(Intent intent){
        AdHelper.handleViewIntent(intent);
    }

    public static void setEnabledFlag(boolean enabled){
        AdHelper.setSuppressAd(enabled);
    }

    public static void runWithActivity(Activity activity, Runnable runnable){
        AdHelper.showFeaturesInterstitial(activity,runnable);
    }
}
