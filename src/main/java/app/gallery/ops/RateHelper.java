package app.gallery.ops;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtil;

/**
 * Rate helper for Gallery functionality.
 */
public class RateHelper {

    private static final RateHelper instance = new RateHelper();

    public static RateHelper getInstance() {
        return instance;
    }

    /**
     * Does nothing.
     */
    public static void initialize(Context context) {
    }

    /**
     * Opens this app's page in the store, where the user rates it.
     */
    public static void rateApp(Context context) {
        AppUtil.rateApp(context);
    }

    /**
     * The rate entry of the menus.
     */
    public static void show(Activity activity) {
        rateApp(activity);
    }

    /**
     * The rate entry of the settings screen.
     */
    public void showRateDialog(Activity activity) {
        rateApp(activity);
    }
}
