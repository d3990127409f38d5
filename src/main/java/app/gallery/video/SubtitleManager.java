/*
 * Runs a floating video window over other apps, plus a full-screen, touch-through layer holding a
 * close indicator that is shown while the window is pressed. show() attaches a VideoControlView at
 * a fixed corner and registers receivers for configuration changes and screen off. The
 * DragTouchListener handed to that view calls back into this class: a press adds the layer, a drag
 * moves or resizes the window, and a release removes the layer and, after a drop at the bottom
 * edge, resets the play state and stops the engine. floatParams, savedX/savedY and atBottom are
 * shared by the drag callbacks and ConfigChangeReceiver. destroy() unregisters the receivers and
 * removes the floating view.
 */
package app.gallery.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import app.video2.PlayerManager;

import app.player.MediaSourceFactory;

import app.res2.LayoutRes;
import app.res2.DrawableIds;
import app.res2.ViewResourceIds;

import app.util.AppActivityTracker;
import app.util.DensityUtil;
import app.util.ScreenUtils;

public class SubtitleManager implements DragTouchListener.DragCallback {
    private ConfigChangeReceiver configReceiver;

    private final Context context;
    private FrameLayout container;
    private VideoControlView floatView;
    private final WindowManager.LayoutParams floatParams;
    private final WindowManager windowManager;
    private final WindowManager systemWindowManager;
    private final WindowManager.LayoutParams fullParams;
    private TextView label;
    /**
     * Lower and upper bounds for resizing, taken from the screen width at construction; they are
     * not refreshed on rotation.
     */
    private final int halfWidth;
    private final int screenWidth;
    /**
     * Last dragged position, reapplied by ConfigChangeReceiver after a configuration change.
     */
    private int savedX;
    private int savedY;
    /**
     * True while the window's bottom edge reaches the screen height during a drag; onRelease then
     * stops playback.
     */
    private boolean atBottom = false;
    private ScreenOffReceiver screenOffReceiver;

    public SubtitleManager() {
        context = AppActivityTracker.getInstance().getApplication();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatParams = new WindowManager.LayoutParams();
        floatParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        floatParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys stay with the app beneath; not touch modal, so touches outside
        // the window pass to the windows behind it.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        floatParams.gravity = Gravity.START | Gravity.TOP;

        screenWidth = ScreenUtils.getScreenWidth(context);
        // Example on a 1080 px wide screen: halfWidth 540, start width 648 and height 648*9/16 =
        // 364.
        halfWidth = (int) (screenWidth * 0.5f);
        int min = (int) (screenWidth * 0.6F);
        floatParams.x = savedX = DensityUtil.dp2px(context, 6.0f);
        floatParams.y = savedY = DensityUtil.dp2px(context, 60.0f);
        floatParams.width = min;
        floatParams.height = heightFor(min);
        this.systemWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.fullParams = new WindowManager.LayoutParams();
        this.fullParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        this.fullParams.format = PixelFormat.RGBA_8888;
        // The full-screen layer is not touchable, so adding it on press does not take the gesture
        // away from the floating window.
        this.fullParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        int sdkInt = Build.VERSION.SDK_INT;

        // The real size includes the system bars; an extra 64 dp with a navigation bar, or 24 dp
        // without one, makes the layer taller than the display.
        if (systemWindowManager != null) {
            Display defaultDisplay = this.systemWindowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            this.fullParams.width = point.x;
            WindowManager.LayoutParams layoutParams = this.fullParams;
            if (ScreenUtils.hasNavigationBar(context)) {
                layoutParams.height = point.y + DensityUtil.dp2px(context, 64.0f);
            } else {
                layoutParams.height = point.y + DensityUtil.dp2px(context, 24.0f);
            }
        } else {
            this.fullParams.width = ScreenUtils.getScreenWidth(context);
            this.fullParams.height = ScreenUtils.getScreenHeight(context);
        }

        int overlayType;
        // Both overlays use TYPE_PHONE before API 26 and TYPE_APPLICATION_OVERLAY from API 26 on,
        // where apps may no longer use the older type.
        if (sdkInt < Build.VERSION_CODES.O) {
            overlayType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        floatParams.type = overlayType;
        this.fullParams.type = overlayType;
    }

    private void addFloatView() {
        // The view and its DragTouchListener are created once and reused across show() calls.
        if (floatView == null) {
            floatView = new VideoControlView(context);
            floatView.setGestureDetector(new DragTouchListener(this));
        }
        // Skipped while the view is already in a window, so a repeated show() does not add it
        // twice.
        if (floatView.getParent() == null) {
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.createFloating(null));
            try {
                windowManager.addView(floatView, floatParams);
                // Each attach puts the window back at 6 dp, 60 dp and resets the saved position,
                // but keeps the width from the last resize. A failed add leaves the view detached
                // and raises no error.
                floatParams.x = savedX = DensityUtil.dp2px(context, 6.0f);
                floatParams.y = savedY = DensityUtil.dp2px(context, 60.0f);
                windowManager.updateViewLayout(floatView, floatParams);
            } catch (Exception e) {
            }
        }
    }

    private void ensureContainer() {
        if (container == null) {
            // Inflated once; label is the close indicator whose background onDrag switches.
            container = (FrameLayout) LayoutInflater.from(context).inflate(LayoutRes.layout_floating_close, null);
            label = container.findViewById(ViewResourceIds.floating_close_text);
        }
    }

    private int heightFor(int width) {
        // Keeps a 16:9 aspect with integer division, so a width of 540 gives a height of 303.
        return (width * 9) / 16;
    }

    private void detachViews() {
        try {
            // The receiver fields keep their values after unregistering; show() unregisters them
            // again inside its own catch blocks.
            if (configReceiver != null) {
                context.unregisterReceiver(configReceiver);
            }
            if (screenOffReceiver != null) {
                context.unregisterReceiver(screenOffReceiver);
            }
        } catch (Exception e) {
        }
        // Reads floatView without a null check, so destroy() needs an earlier show(). Only the
        // floating view is removed here; hideContainer removes the full-screen layer.
        if (floatView.getParent() != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception ex) { }
        }
    }

    @Override
    public void onRelease() {
        // The layer is removed on every release; hideContainer swallows the error when the layer
        // is not attached.
        hideContainer();
        // Released over the bottom close area: leave the floating mode and stop
        if (atBottom) {
            hideContainer();
            // A drop at the bottom resets the play state and stops the engine; this method does
            // not remove the floating view.
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.forDefault());
            PlayerManager.getInstance().stopEngine();
        }
    }

    @Override
    public void onPress() {
        // Each touch down adds the full-screen layer, and the ensureContainer call inside sets
        // label before any drag.
        showContainer();
    }

    @Override
    public void onClick(View v) {
        // Taps on the resize handle are ignored; any other tap calls toggleControls.
        if (v.getId() != ViewResourceIds.floating_resize) {
            floatView.toggleControls();
        }
    }

    @Override
    public void onDrag(View v, int dx, int dy) {
        if (v.getId() == ViewResourceIds.floating_resize) {
            // Width follows only the horizontal delta, clamped from half to full screen width. For
            // example, width 1000 plus dx 200 on a 1080 screen gives 1080, and further drags to
            // the right cause no layout update.
            int min = MathUtils.clamp(floatParams.width + dx, halfWidth, screenWidth);
            if (floatParams.width != min) {
                floatParams.width = min;
                floatParams.height = heightFor(min);
                windowManager.updateViewLayout(floatView, floatParams);
            }
        } else {
            // Position is clamped on the left, right and top. The bottom is not clamped; reaching
            // it sets atBottom instead.
            floatParams.x += dx;
            floatParams.y += dy;
            if (floatParams.x <= 0) {
                floatParams.x = 0;
            }
            if (floatParams.x + floatParams.width >= ScreenUtils.getScreenWidth(context)) {
                // The right clamp reads the current screen width, not the screenWidth cached at
                // construction.
                floatParams.x = ScreenUtils.getScreenWidth(context) - floatParams.width;
            }
            if (floatParams.y <= 0) {
                floatParams.y = 0;
            }
            // Example: with a screen height of 2000 and a window height of 364, atBottom is set
            // once y reaches 1636.
            atBottom = floatParams.y + floatParams.height >= ScreenUtils.getScreenHeight(context);

            // The close label shows its active background only while atBottom is set.
            if (atBottom && container != null) {
                label.setBackgroundResource(DrawableIds.floating_close_active);
            } else {
                label.setBackgroundResource(DrawableIds.floating_close_normal);
            }
            savedX = floatParams.x;
            savedY = floatParams.y;
            windowManager.updateViewLayout(floatView, floatParams);
        }
    }

    public void destroy() {
        detachViews();
    }

    public void hideContainer() {
        try {
            // Throws, and the error is ignored, when the layer is not attached or not yet
            // inflated.
            systemWindowManager.removeView(container);
        } catch (Exception ex) { }
    }

    public void showContainer() {
        ensureContainer();
        try {
            // Added with the current fullParams, then resized to the current real display size so
            // the layer follows rotation. If addView fails, for example because the layer is
            // already attached, the resize is skipped too.
            systemWindowManager.addView(container, fullParams);
            Display defaultDisplay = systemWindowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            fullParams.width = point.x;

            if (ScreenUtils.hasNavigationBar(context)) {
                fullParams.height = point.y + DensityUtil.dp2px(context, 64.0f);
            } else {
                fullParams.height = point.y + DensityUtil.dp2px(context, 24.0f);
            }

            systemWindowManager.updateViewLayout(container, fullParams);
        } catch (Exception ex) { }
    }

    public void show() {
        // Clears any bottom-drop flag and restores the normal close background left over from an
        // earlier session.
        atBottom = false;
        addFloatView();

        if (label != null) {
            label.setBackgroundResource(DrawableIds.floating_close_normal);
        }

        // New receivers are registered on every show() after the previous pair is unregistered;
        // destroy() unregisters the latest pair.
        if (configReceiver != null) {
            try {
                context.unregisterReceiver(configReceiver);
            } catch (Exception e) { }
        }
        if (screenOffReceiver != null) {
            try {
                context.unregisterReceiver(screenOffReceiver);
            } catch (Exception e) { }
        }
        IntentFilter configFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        configReceiver = new ConfigChangeReceiver();
        context.registerReceiver(configReceiver, configFilter);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        context.registerReceiver(screenOffReceiver, screenOffFilter);
    }

    /**
     * Static, so it holds no reference to the manager and reaches the player only through the
     * PlayerManager singleton.
     */
    static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                new Thread() {
                    @Override
                    public void run() {
                        // Playback stops on screen off only while the play state's type is 2; the
                        // check runs on a new thread.
                        if (PlayerManager.getInstance().getPlayState().getType() == 2) {
                            PlayerManager.getInstance().stopPlayback();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * An inner class, because it rewrites the manager's floatParams from savedX and savedY.
     */
    class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED) && windowManager != null) {
                // Restores the last dragged position and clamps it to the new screen width. For
                // example, a saved x of 1500 with width 648 on a 1080 wide screen becomes 432.
                // Width and the bottom edge are not adjusted.
                floatParams.x = savedX;
                floatParams.y = savedY;
                if (floatParams.x <= 0) {
                    floatParams.x = 0;
                }
                if (floatParams.x + floatParams.width >= ScreenUtils.getScreenWidth(SubtitleManager.this.context)) {
                    floatParams.x = ScreenUtils.getScreenWidth(SubtitleManager.this.context) - floatParams.width;
                }
                if (floatParams.y <= 0) {
                    floatParams.y = 0;
                }
                windowManager.updateViewLayout(floatView, floatParams);
            }
        }
    }
}
