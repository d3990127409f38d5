/*
 * Turns vertical swipes over a fullscreen container into screen brightness changes on the left
 * half and media volume changes on the right half, with a centered icon-and-percent overlay shown
 * while adjusting. Adding a child inflates the overlay into the layout, reads the saved brightness
 * and current volume as 0–100 percentages and applies that brightness to the hosting Activity's
 * window. Removing a child detaches the overlay and hands brightness back to the system. Touches
 * are inspected in dispatchTouchEvent before normal dispatch, and the overlay fades out when the
 * finger lifts.
 */
package com.android.webviewlib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ScreenUtils;

import app.webview.Drawables;
import app.webview.Layouts;
import app.webview.ViewIds;

import data.PreferenceStore;

public class BridgeFullLayout extends FrameLayout
{
    private final AudioManager audioManager;

    private final View overlayView;
    private final FrameLayout.LayoutParams overlayParams;
    private final AppCompatImageView overlayIcon;
    private final TextView overlayText;
    private final int maxVolume;
    private final int screenWidth;
    /**
     * Pixels of vertical travel per one percent of brightness or volume; for a 2000-pixel-high
     * screen, 2000 × 0.6 / 100 = 12, so a full 0–100 sweep spans 60% of the screen height.
     */
    private final int gestureStep;

    private float downX;
    private float downY;
    /**
     * Snapshots taken on ACTION_DOWN; each move recomputes the level from these plus the total
     * travel since the down point, so truncation does not pile up across move events.
     */
    private int startBrightness;
    private int startVolume;
    /**
     * Current levels as 0–100 percentages; the value -1 is reserved in setBrightness for handing
     * control back to the system.
     */
    private int brightness;
    private int volume;
    private ValueAnimator fadeAnimator;

    /**
     * When true, dispatchTouchEvent skips all gesture handling and passes events straight to the
     * children.
     */
    private boolean interceptEnabled = false;

    /**
     * Gestures are processed only while attached is true, which is set once a child is added and
     * cleared on removal; adjusting latches true for the rest of a gesture once a vertical swipe
     * is recognised.
     */
    private boolean attached = false;
    private boolean adjusting = false;

    public BridgeFullLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("InflateParams")
    public BridgeFullLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        screenWidth =  ScreenUtils.getScreenWidth(context);

        // 定义移动手指设置音量屏幕的多少高度进行调整
        gestureStep = (int)((ScreenUtils.getScreenHeight(context) * 0.6f) / 100.0f);

        // Inflated without a parent so addView can later place it, wrap-sized and centered, on top
        // of the first child added.
        overlayView = LayoutInflater.from(context).inflate(Layouts.gesture_overlay, null);
        overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        overlayParams.gravity = Gravity.CENTER;
        overlayIcon = overlayView.findViewById(ViewIds.gesture_icon);
        overlayText = overlayView.findViewById(ViewIds.gesture_text);
    }

    public void setInterceptEnable(boolean enable) {
        interceptEnabled = enable;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        // Adding the overlay re-enters this override; on the nested call the overlay already has a
        // parent, so recursion stops after one level and the reads below run twice.
        if(overlayView.getParent() == null) {
            addView(overlayView, overlayParams);
        }

        attached = true;
        brightness = PreferenceStore.getInstance().getBrightness();
        // Stream volume becomes a truncated percentage: 7 of a maximum 15 gives 7 / 15 × 100 =
        // 46.67, stored as 46.
        volume = (int)((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)maxVolume * 100);
        setBrightness(brightness);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if(interceptEnabled) {
            return super.dispatchTouchEvent(event);
        }

        if(attached)
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A fade still running from the previous gesture is cancelled; its cancel
                    // listener hides the overlay and restores alpha, so a new vertical move shows
                    // it fully opaque.
                    if(fadeAnimator != null && fadeAnimator.isRunning()) {
                        fadeAnimator.cancel();
                    }

                    adjusting = false;
                    downX = event.getX();
                    downY = event.getY();
                    startBrightness = brightness;
                    startVolume = volume;
                    // The half of the screen where the finger lands decides for the whole gesture
                    // whether it controls brightness or volume; the same test is repeated in
                    // setBrightnessOrVolume and on ACTION_UP.
                    if (downX <= screenWidth / 2.0f) {
                        overlayIcon.setImageResource(Drawables.ic_brightness);
                    } else {
                        overlayIcon.setImageResource(Drawables.ic_volume);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // 判断Y轴变化大于X轴则为上下滑动，上下滑动用于调整亮度和音量
                    float distanceX = Math.abs(downX - event.getX());
                    float distanceY = Math.abs(downY - event.getY());
                    // Only vertical travel of at least 10 pixels that also exceeds horizontal
                    // travel starts adjusting; short or mostly sideways moves change nothing.
                    if(distanceY >= 10 && distanceY > distanceX) {
                        overlayView.setVisibility(VISIBLE);
                        adjusting = true;
                    }
                    // 如果现在是上下滑动，那么就设置亮度或者音量
                    if (adjusting) {
                        setBrightnessOrVolume(event);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // The fade runs on every lift, even when no adjustment started; either way the
                    // overlay ends up GONE.
                    fadeOutOverlay();
                    // Pairs the custom touch handling with a click so accessibility services see
                    // one on each lift.
                    performClick();
                    // 如果现在是上下滑动,那么设置亮度或音量,并保存亮度
                    if (adjusting) {
                        // The lift position is applied once more so it counts; only brightness is
                        // persisted, since volume is kept by the system stream itself.
                        setBrightnessOrVolume(event);
                        if (downX <= screenWidth / 2.0f) {
                            PreferenceStore.getInstance().saveBrightness(brightness);
                        }
                    }
                    break;
                }
            }
        }
        // Events always continue to the children afterwards, so a video view below still receives
        // the same taps and swipes.
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("SetTextI18n")
    private void setBrightnessOrVolume(MotionEvent event) {
        if (downX <= screenWidth / 2.0f) {
            // Upward travel (downY greater than the current y) raises the value: with gestureStep
            // 12 and a 60-pixel upward move, 60 / 12 = 5, so 40 becomes 45. Integer division drops
            // partial steps before the clamp to 0–100.
            brightness = startBrightness + (int) (downY - event.getY()) / gestureStep;
            brightness = Math.max(0, Math.min(100, brightness));
            overlayText.setText(brightness+"%");
            setBrightness(brightness);
        } else {
            volume = startVolume + (int) (downY - event.getY()) / gestureStep;
            volume = Math.max(0, Math.min(100, volume));
            overlayText.setText(volume+"%");
            // The percentage is mapped back to stream units with truncation: 50% of a maximum 15
            // is 7.5, set as 7; flags 0 shows no system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((float) volume / 100 * maxVolume), 0);
        }
    }

    /**
     * Example: 35 becomes a window brightness of 0.35, while -1 maps to BRIGHTNESS_OVERRIDE_NONE
     * so the window follows the system setting; nothing happens when the context is not an
     * Activity.
     */
    private void setBrightness(int brightness) {
        // 获取当前的 Activity
        Context context = this.getContext();
        if(context instanceof Activity) {
            Activity activity = (Activity) context;

            // 获取当前窗口的 LayoutParams
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

            // 调整屏幕亮度 (根据系统规则，范围为 0.0 到 1.0)
            layoutParams.screenBrightness = (brightness == -1 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : (float)brightness / 100);

            // 应用新的 LayoutParams
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void removeView(View view)
    {
        super.removeView(view);
        // Removing the overlay re-enters this override; the nested call finds it already detached
        // and stops, so setBrightness(-1) runs twice.
        if(overlayView.getParent() != null) {
            removeView(overlayView);
        }

        // The brightness override is dropped whenever any child leaves, returning the window to
        // system brightness.
        setBrightness(-1);
        attached = false;
    }

    private void fadeOutOverlay()
    {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // Created once and reused, so its listeners are attached only at creation and never stack
        // up across fades.
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(1f, 0f); // 从完全不透明到完全透明
            fadeAnimator.setDuration(300); // 动画时长 300ms
            fadeAnimator.setInterpolator(new LinearInterpolator());
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    overlayView.setAlpha(alpha); // 更新透明度
                }
            });

            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    overlayView.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // End and cancel both hide the overlay and restore full alpha, leaving it
                    // ready to reappear opaque on the next swipe.
                    overlayView.setVisibility(View.GONE);
                    overlayView.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    overlayView.setVisibility(View.GONE);
                    overlayView.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
        }

        // 开始动画
        fadeAnimator.start();
    }
}
