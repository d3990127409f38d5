/*
 * Sizes the video TextureView and its control overlay for VideoPlayActivity, and applies window
 * settings: fullscreen flags, bar colors, the requested orientation with its icon, and an ad
 * container's size. computeVideoSize uses the video dimensions PlayerManager reports and picks a
 * DisplaySizeUtils strategy by layout id. layoutVideoView multiplies that size by a zoom factor
 * and applies it, using the full screen when the video size is unknown. The orientation choices
 * come from PlayerPreferences.
 */
package app.video2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.activity.VideoPlayActivity;

import app.res2.DrawableIds;
import app.util.ScreenUtils;

public class VideoLayoutUtils {


    public static float[] computeVideoSize(VideoPlayActivity activity, int layoutId) {
        int with;
        int height;
        // with holds the engine's video height and height holds its video width, so scale is
        // reported height divided by reported width. Example: 1920 wide by 1080 high gives with
        // 1080, height 1920 and scale 0.5625.
        with = PlayerManager.getInstance().getVideoHeight();
        height = PlayerManager.getInstance().getVideoWidth();
        // If either value is 0 the result is [0, 0], which layoutVideoView replaces with the full
        // screen size.
        if(with == 0 || height == 0){
            return new float[]{0, 0};
        }
        float scale = (float) with / height;
        float[] displaySize;
        // Layout ids: 1 is full screen, 2 is native size capped to the screen, 3 is 2:1, 4 is
        // 16:9, 5 is 4:3, 6 fills the width and 7 fills the height. 0 and any unlisted id size by
        // the video's own ratio.
        switch (layoutId) {
            default:
                displaySize = DisplaySizeUtils.getSizeByRatio(activity, scale);
                break;
            case 1:
                displaySize = DisplaySizeUtils.getFullSize(activity);
                break;
            case 2:
                displaySize = DisplaySizeUtils.fitVideoSize(activity, with, height);
                break;
            case 4:
                displaySize = DisplaySizeUtils.getSize16x9(activity, scale);
                break;
            case 5:
                displaySize = DisplaySizeUtils.getSize4x3(activity, scale);
                break;
            case 3:
                displaySize = DisplaySizeUtils.getSize2x1(activity, scale);
                break;
            case 6:
                displaySize = DisplaySizeUtils.getWidthFitSize(activity, scale);
                break;
            case 7:
                displaySize = DisplaySizeUtils.getHeightFitSize(activity, scale);
                break;
        }
        return displaySize;
    }

    public static void adjustAdSize(Activity activity, NativeAdsContainer mNativeAdsContainer) {
        LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) mNativeAdsContainer.getLayoutParams();
        // Requires LinearLayout parameters on the container. Example: a short side of 1080 gives
        // 720 wide by 540 high.
        pl.width = ScreenUtils.getShortSide(activity) * 2 / 3;
        pl.height = ScreenUtils.getShortSide(activity) / 2;
        mNativeAdsContainer.setLayoutParams(pl);
    }

    /**
     * All three flags are switched together, so fullscreen hides the status bar and the navigation
     * bar and makes the mode sticky.
     */
    public static void setFullscreen(Activity activity, boolean fullscreen) {
        SystemUiUtils.setHideNavigation(activity, fullscreen);
        SystemUiUtils.setLowProfile(activity, fullscreen);
        SystemUiUtils.setImmersive(activity, fullscreen);
    }

    public static void setStatusBarColors(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
        // setStatusBarColor and setNavigationBarColor to take effect. The layout flags let content
        // extend behind both bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int uiFlag = window.getDecorView().getSystemUiVisibility();
        int uiOptions = uiFlag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    public static void setOrientationIcon(ImageView orientation) {
        int screenOrientationType = PlayerPreferences.getInstance().getScreenOrientation();
        int orientationIcon;
        // Preference 1 selects the portrait icon, 2 the landscape icon and any other value the
        // auto icon.
        switch (screenOrientationType) {
            case 1:
                orientationIcon = DrawableIds.orientationPortrait;
                break;
            case 2:
                orientationIcon = DrawableIds.orientationLandscape;
                break;
            default:
                orientationIcon = DrawableIds.orientationAuto;
                break;
        }
        orientation.setImageResource(orientationIcon);
    }

    public static void setOrientationMode(VideoPlayActivity activity) {
        int screenOrientationType = PlayerPreferences.getInstance().getScreenOrientation();
        int screenOrientation;
        // The sensor variants let the device flip within the chosen orientation; the default
        // follows the sensor freely.
        switch (screenOrientationType) {
            case 1:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 2:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        activity.setRequestedOrientation(screenOrientation);
    }

    public static void layoutVideoView(VideoPlayActivity activity, TextureView surfaceView, View controlView, int layoutId, float zoom) {
        // Without a surface nothing is changed, including the control view.
        if (surfaceView == null) {
            return;
        }
        float[] displaySize = VideoLayoutUtils.computeVideoSize(activity, layoutId);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        // Each side is handled separately. A zero side falls back to the screen size; otherwise it
        // is multiplied by zoom and truncated. Example: 1080x607.5 at zoom 1.5 gives 1620x911.
        lp.width = displaySize[0] == 0 ? DisplaySizeUtils.getScreenSize(activity)[0] : (int) (displaySize[0] * zoom);
        lp.height = displaySize[1] == 0 ? DisplaySizeUtils.getScreenSize(activity)[1] : (int) (displaySize[1] * zoom);

        // The control overlay is resized to match the video only while the controls are visible.
        // Otherwise it keeps its previous size.
        if(activity.isControlsVisible()){
            FrameLayout.LayoutParams cp = (FrameLayout.LayoutParams) controlView.getLayoutParams();
            cp.width = lp.width;
            cp.height = lp.height;
            controlView.setLayoutParams(cp);
        }
        surfaceView.setLayoutParams(lp);
    }
}
