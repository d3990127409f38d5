/*
 * Turns single system UI visibility flags on or off on a view, by default an activity's decor
 * view. It reads the current flags and ORs in or masks out only the given bits, so other flags are
 * kept. Each boolean setter controls one flag: setHideNavigation controls
 * SYSTEM_UI_FLAG_FULLSCREEN, setLowProfile controls SYSTEM_UI_FLAG_HIDE_NAVIGATION, setImmersive
 * controls SYSTEM_UI_FLAG_IMMERSIVE_STICKY and setLayoutFullscreen controls
 * SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.
 */
package app.video2;

import android.app.Activity;
import android.view.View;

public class SystemUiUtils {

    public static void addSystemUiFlags(Activity activity, int flag) {
        addViewSystemUiFlags(activity.getWindow().getDecorView(), flag);
    }

    public static void addViewSystemUiFlags(View view, int flags) {
        // Example: current flags 0x4 with flags 0x2 give 0x6.
        view.setSystemUiVisibility(flags | view.getSystemUiVisibility());
    }

    public static void clearSystemUiFlags(Activity activity, int flag) {
        clearViewSystemUiFlags(activity.getWindow().getDecorView(), flag);
    }

    public static void clearViewSystemUiFlags(View view, int flags) {
        // Example: current flags 0x6 with flags 0x2 give ~0x2 & 0x6 = 0x4.
        view.setSystemUiVisibility(~flags & view.getSystemUiVisibility());
    }

    public static void setHideNavigation(Activity activity, boolean hide) {
        if (hide) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setLowProfile(Activity activity, boolean visible) {
        if (visible) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        if (immersive) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void setLayoutFullscreen(Activity activity, boolean layoutFullscreen) {
        if (layoutFullscreen) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
