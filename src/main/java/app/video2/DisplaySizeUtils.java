/*
 * Computes pixel sizes for a video surface from the screen size. getScreenSize reads the display's
 * real metrics through reflection and falls back to ScreenUtils for any side that comes out zero;
 * the sizing methods all start from it. fitSize shrinks the full screen rectangle to a target
 * aspect ratio so that one side still fills the screen. The ratio-named helpers and fitVideoSize
 * go through fitSize, while the width-fit and height-fit variants take one screen side directly.
 * Every result is a [width, height] array.
 */
package app.video2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

import app.util.ScreenUtils;

public class DisplaySizeUtils {
    /**
     * 屏幕尺寸， Pixel
     *
     * @return [width, height]
     */
    public static int[] getScreenSize(Activity activity) {
        int widthPixels = 0;
        int heightPixels = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        // getRealMetrics is looked up and called through reflection. Any exception leaves both
        // sides at 0, and the checks below then replace each zero side separately with the
        // ScreenUtils value.
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (widthPixels <= 0)
            widthPixels = ScreenUtils.getScreenWidth(activity);
        if (heightPixels <= 0)
            heightPixels = ScreenUtils.getScreenHeight(activity);
        return new int[]{widthPixels, heightPixels};
    }

    /**
     * 按比例适应屏幕显示
     *
     * @param scale         比例
     * @param supportsRatio 未使用
     */
    public static float[] fitSize(Activity activity, float scale, float supportsRatio) {
        // supportsRatio is never read. getScreenSize runs once for each side, so the display is
        // queried twice.
        int managerWidth = DisplaySizeUtils.getScreenSize(activity)[0];
        int managerHeight = DisplaySizeUtils.getScreenSize(activity)[1];
        float innerWidth = managerWidth;
        float innerHeight = managerHeight;
        // Example: on a 1080x2400 screen (ratio 0.45) with scale 16/9 ≈ 1.78, scale is at least
        // the screen ratio, so the width stays 1080 and the height becomes 1080 / 1.78 ≈ 607.5. A
        // scale below the screen ratio keeps the full height and narrows the width instead.
        if (scale >= innerWidth / innerHeight) {
            innerHeight = innerWidth / scale;
        } else {
            innerWidth = innerHeight * scale;
        }
        return new float[]{innerWidth, innerHeight};
    }


    public static float[] fitVideoSize(Activity activity, int videoWidth, int videoHeight) {
        int managerWidth = DisplaySizeUtils.getScreenSize(activity)[0];
        int managerHeight = DisplaySizeUtils.getScreenSize(activity)[1];
        // A video that fits inside the screen on both sides keeps its own size and is never
        // enlarged. Otherwise it is scaled down by its own ratio: 1920x1080 on a 1080x2400 screen
        // goes through fitSize with 1.78 and becomes 1080x607.5.
        if (managerWidth >= videoWidth && managerHeight >= videoHeight) {
            return new float[]{videoWidth, videoHeight};
        } else {
            final float screenRatio = ((float) managerWidth)
                    / managerHeight;
            return fitSize(activity, (float) videoWidth / videoHeight, screenRatio);
        }
    }


    /**
     * @fun 计算16:9模式的size
     */

    public static float[] getSize16x9(Activity activity, float videoRatio) {
        return fitSize(activity, 16f / 9f, videoRatio);
    }

    /**
     * @fun 计算2:1模式的size
     */
    public static float[] getSize2x1(Activity activity, float videoRatio) {
        return fitSize(activity, 2f / 1f, videoRatio);
    }


    /**
     * @fun 计算4:3模式的size
     */
    public static float[] getSize4x3(Activity activity, float videoRatio) {
        return fitSize(activity, 4f / 3f, videoRatio);
    }

    /**
     * @fun 按视频比例计算size
     */
    public static float[] getSizeByRatio(Activity activity, float ratio) {
        return fitSize(activity, ratio, ratio);
    }


    public static float[] getFullSize(Activity activity) {
        return new float[]{getScreenSize(activity)[0], getScreenSize(activity)[1]};
    }

    /**
     * The width fills the screen and the height follows the ratio, so the height can exceed the
     * screen. A videoRatio of 0 gives an infinite float height.
     */
    public static float[] getWidthFitSize(Activity activity, float videoRatio) {
        float width = getScreenSize(activity)[0];
        float height = width / videoRatio;
        return new float[]{width, height};
    }

    public static float[] getHeightFitSize(Activity activity, float videoRatio) {
        float height = getScreenSize(activity)[1];
        float width = videoRatio * height;
        return new float[]{width, height};
    }


    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // Looks up the platform dimension named status_bar_height. If no such resource exists, the
        // method returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0)
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        return statusHeight;
    }
}
