/*
 * Sets the colors, transparency and icon shade of a Window's status and navigation bars; the
 * Activity variants just pass activity.getWindow() on. Each method reads the decor view's current
 * system UI flags, sets or clears bits through BitUtil and writes them back, so bits from earlier
 * calls stay unless a method clears them. The two style-setting methods first set flags that let
 * content draw under the bars. They then hand off to applyStatusBarIconMode or
 * applyStatusBarAndNavBar, which set the status bar color again.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import androidx.core.graphics.ColorUtils;

import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

public class WindowBarUtils {
    /** 透明处理 */
    public static void makeStatusBarTransparent(Activity activity) {
        makeWindowTransparent(activity.getWindow());
    }

    public static void setStatusBarTransparentLight(Activity activity, boolean dark) {
        // dark goes through as the icon flag: true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which
        // asks for dark icons on a light bar.
        makeWindowTransparentWithIcons(activity.getWindow(), dark);
    }

    /** 设置状态栏颜色 */
    public static void applyStatusBarStyle(Activity activity, boolean lightStatusIcon, int statusBarColor, boolean matchingNavigationColor, boolean lightNavigationIcon, int navigationColor) {
        applyWindowStatusBarStyle(activity.getWindow(), lightStatusIcon, statusBarColor, matchingNavigationColor, lightNavigationIcon, navigationColor);
    }

    /** 扩充状态栏高度 */
    public static void adjustViewHeightToStatusBar(View paddingView) {
        // First sets the view's height to the reported status bar height. Then, on API 28 and up
        // with an Activity context, it reads the real top inset after layout and grows the view
        // only if that inset is more than 3 dp larger. For example, with a status bar of 72 px at
        // density 3, the limit is 72 + 9 = 81, so an inset of 96 sets the height to 96 and an
        // inset of 80 leaves it alone. The deferred step never shrinks the view.
        int sdkInt = Build.VERSION.SDK_INT;
        if (paddingView == null || paddingView.getParent() == null) {
            return;
        }
        final Context context = paddingView.getContext();
        final int statusHeight = ScreenUtils.getStatusBarHeight(context);
        final ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = statusHeight;
            paddingView.setLayoutParams(layoutParams);
        }
        if (sdkInt < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return;
        }
        // Root window insets are available only once the view is attached, so they are read in a
        // posted runnable; a null result still returns early.
        paddingView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = paddingView.getRootWindowInsets();
                if (insets == null) {
                    return;
                }
                int inset = 0;
                // The Insets-returning getter needs API 29; below that, the cutout's safe top
                // inset is the only source read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Insets systemInsets = insets.getSystemWindowInsets();
                    if (systemInsets != null) {
                        inset = systemInsets.top;
                    }
                }
                // The cutout fallback also runs on API 29 and up when the system inset reports 0.
                if (inset <= 0) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        inset = cutout.getSafeInsetTop();
                    }
                }
                if (inset <= statusHeight + DensityUtil.dp2px(context, 3.0f)) {
                    return;
                }
                if (layoutParams != null) {
                    layoutParams.height = inset;
                    paddingView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /** 设置导航栏颜色 */
    public static void setNavigationBarColor(Activity activity, int navigationColor, boolean lightNavigationIcon) {
        applyNavigationBarColor(activity.getWindow(), navigationColor, lightNavigationIcon);
    }

    public static void makeWindowTransparent(Window window) {
        // A color of 0 makes the status bar fully transparent, and false clears the light-status
        // flag.
        makeWindowTransparentWithIcons(window, false);
    }

    public static void makeNavigationBarTransparent(Activity activity) {
        makeWindowNavigationBarTransparent(activity.getWindow());
    }

    /**
     * Clears translucent navigation and lets layout reach under both bars, with light navigation
     * icons turned off. From API 29, contrast enforcement is also turned off, so the system adds
     * no scrim behind the transparent bar.
     */
    public static void makeWindowNavigationBarTransparent(Window window) {
        int sdkInt = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int flag = BitUtil.combineFlags(window.getDecorView().getSystemUiVisibility(),SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        flag = BitUtil.clearFlags(flag, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.getDecorView().setSystemUiVisibility(flag);
        // setNavigationBarColor takes effect only while the window draws the system bar
        // backgrounds and translucent navigation is cleared, which the earlier steps ensure.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (sdkInt >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
    }

    public static void makeWindowTransparentWithIcons(Window window, boolean lightStatusIcon) {
        applyTransparentStatusBar(window, lightStatusIcon, 0);
    }

    public static void applyTransparentStatusBar(Window window, boolean lightStatusIcon, int backgroundColor) {
        // The window must draw bar backgrounds, with translucent status cleared, for
        // setStatusBarColor to apply; the layout flags then let content draw under the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(backgroundColor);
        int flag = window.getDecorView().getSystemUiVisibility() | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        applyStatusBarIconMode(window, lightStatusIcon, backgroundColor);
    }

    public static void applyWindowStatusBarStyle(Window window, boolean lightStatusIcon, int statusBarColor, boolean matchingNavigationColor, boolean lightNavigationIcon, int navigationColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flag = window.getDecorView().getSystemUiVisibility();
        int translucentFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        flag |= SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Only when matchingNavigationColor is true are translucent navigation cleared and layout
        // extended under the navigation bar; otherwise lightNavigationIcon and navigationColor are
        // ignored and the bar stays transparent.
        if (matchingNavigationColor) {
            translucentFlag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            flag |= SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.clearFlags(translucentFlag);
        window.getDecorView().setSystemUiVisibility(flag);
        window.setStatusBarColor(statusBarColor);
        // Always set to transparent here; only the matching branch below paints navigationColor
        // over it.
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (sdkInt >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        if (matchingNavigationColor) {
            applyStatusBarAndNavBar(window, lightStatusIcon, statusBarColor, lightNavigationIcon, navigationColor);
        } else {
            applyStatusBarIconMode(window, lightStatusIcon, statusBarColor);
        }
    }

    public static void applyNavigationBarColor(Window window, int navigationColor, boolean lightNavigationIcon) {
        int sdkInt = Build.VERSION.SDK_INT;
        int flag = window.getDecorView().getSystemUiVisibility();
        // true asks for dark navigation icons on a light bar, and false switches them back.
        if (lightNavigationIcon) flag = BitUtil.combineFlags(flag, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        else flag = BitUtil.clearFlags(flag, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.getDecorView().setSystemUiVisibility(flag);
        window.setNavigationBarColor(navigationColor);
        if (sdkInt >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
    }

    public static void setStatusBarDarkIcons(Activity activity, boolean dark) {
        setWindowStatusBarDarkIcons(activity.getWindow(), dark);
    }

    public static void setStatusBarDarkIconsWithColor(Activity activity, boolean dark, int backgroundColor) {
        applyStatusBarIconMode(activity.getWindow(), dark, backgroundColor);
    }

    public static void setWindowStatusBarDarkIcons(Window window, boolean dark) {
        applyStatusBarIconMode(window, dark, 0);
    }

    /**
     * dark sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and backgroundColor is written as the
     * status bar color.
     */
    public static void applyStatusBarIconMode(Window window, boolean dark, int backgroundColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        int flag = window.getDecorView().getSystemUiVisibility();
        if (dark) {
            flag = BitUtil.combineFlags(flag, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            flag = BitUtil.clearFlags(flag, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        window.getDecorView().setSystemUiVisibility(flag);
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (sdkInt >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(backgroundColor);
        } else {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so below it the icons stay
            // light and the bar is darkened instead, by compositing 0x33 black over it: white
            // 0xFFFFFFFF becomes 0xFFCCCCCC, and transparent 0 becomes 0x33000000.
            if (dark) {
                window.setStatusBarColor(ColorUtils.compositeColors(0x33000000, backgroundColor));
            } else {
                window.setStatusBarColor(backgroundColor);
            }
        }
    }

    /**
     * Sets both icon flags in one visibility write, then the two colors. Only the status bar color
     * gets the pre-API-23 darkening; the navigation color is always written as given.
     */
    public static void applyStatusBarAndNavBar(Window window, boolean lightStatusIcon, int statusBarBackgroundColor, boolean lightNavigationIcon, int navigationBarColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        int flag = window.getDecorView().getSystemUiVisibility();
        if (lightStatusIcon) flag = BitUtil.combineFlags(flag, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        else flag = BitUtil.clearFlags(flag, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (lightNavigationIcon) flag = BitUtil.combineFlags(flag, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        else flag = BitUtil.clearFlags(flag, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.getDecorView().setSystemUiVisibility(flag);
        if (sdkInt >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(statusBarBackgroundColor);
        } else {
            if (lightStatusIcon) {
                window.setStatusBarColor(ColorUtils.compositeColors(0x33000000, statusBarBackgroundColor));
            } else {
                window.setStatusBarColor(statusBarBackgroundColor);
            }
        }
        window.setNavigationBarColor(navigationBarColor);
    }
}
