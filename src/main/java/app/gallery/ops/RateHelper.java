package app.gallery.ops;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtil;
import ratedialog.RateDialog;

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
     * The rate entry of the settings screen: the rate dialog, light, with a gift row when the gift
     * wall is on; four or five stars go on to the store page.
     */
    public void showRateDialog(final Activity activity) {
        RateDialog.showRateDialog(activity, new RateDialog.RateDialogListener() {
            @Override
            public void onRateDialogResult(boolean storeRate, boolean cancel) {
                if (storeRate && !cancel) {
                    rateApp(activity);
                }
            }
        }, false, false, true, true);
    }
}
