package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels and orientation checks for layouts and dialogs.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * real = true includes the system bars, so it gives the full panel width.
     */
    public static int getScreenWidth(Context context, boolean real) {
        return real ? getRealSize(context).x : getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * real = true includes the status and navigation bars.
     */
    public static int getScreenHeight(Context context, boolean real) {
        return real ? getRealSize(context).y : getScreenHeight(context);
    }

    public static int getShortSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * Falls back to the app's display size when there is no window service.
     */
    private static Point getRealSize(Context context) {
        Point point = new Point(getScreenWidth(context), getScreenHeight(context));
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            manager.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A tablet is 600 dp or more on its shortest side, whatever the orientation.
     */
    public static boolean isTablet(Context context) {
        return getSmallestWidthDp(context) >= 600;
    }

    /**
     * Wide means the current width is 600 dp or more, as on a tablet or a phone in landscape.
     */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static int getSmallestWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The system bars take the difference between the real size and the app's size; in landscape
     * the navigation bar may sit at the side.
     */
    public static boolean hasNavigationBar(Context context) {
        Point real = getRealSize(context);
        return real.y > getScreenHeight(context) || real.x > getScreenWidth(context);
    }

    /**
     * A dialog width as a share of the screen width, for example 0.9f gives 90%.
     */
    public static int getWidthByRatio(Context context, float ratio) {
        return getWidthByRatio(context, context.getResources().getConfiguration(), ratio);
    }

    /**
     * Takes the width from the given configuration, so a dialog can be sized for a rotation before
     * the display metrics follow.
     */
    public static int getWidthByRatio(Context context, Configuration configuration, float ratio) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (configuration.screenWidthDp * metrics.density * ratio);
    }

    /**
     * List dialogs may take half of the screen height in landscape and two thirds in portrait.
     */
    public static int getLandscapeHeightLimit(Context context) {
        return getScreenHeight(context) / 2;
    }

    public static int getPortraitHeightLimit(Context context) {
        return getScreenHeight(context) * 2 / 3;
    }
}
