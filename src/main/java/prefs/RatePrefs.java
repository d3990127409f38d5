package prefs;

import android.content.Context;

import app.util.AppActivityTracker;

/**
 * Whether the user has rated the app (given four or five stars in the rate dialog).
 */
public class RatePrefs {

    public static void setRated(boolean rated) {
        AppActivityTracker.getInstance().getApplication().getSharedPreferences("rate", Context.MODE_PRIVATE)
                .edit().putBoolean("rated", rated).apply();
    }
}
