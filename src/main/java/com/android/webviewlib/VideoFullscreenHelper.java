/*
 * Moves a WebView custom view into the Activity's web_view_video container, a BridgeFullLayout,
 * for fullscreen playback, and later restores the earlier state. enterFullscreen saves the
 * requested orientation and system UI flags, switches to landscape and immersive mode, adds the
 * view and keeps the screen on. exitFullscreen removes the added views, puts the saved values back
 * and notifies WebView through its callback. Adding and removing views also switches the
 * container's brightness and volume gestures on and off.
 */
package com.android.webviewlib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.util.LogUtils;
import app.util.ToastUtils;

import app.webview.ResultCode;

import java.util.LinkedList;
import java.util.List;

public class VideoFullscreenHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    /**
     * One shared params instance makes the added view fill the container.
     */
    private static final android.widget.FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private final BridgeFullLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Views added by enterFullscreen; exitFullscreen removes them all.
     */
    private final List<View> addedViews;
    private final Activity activity;
    private VideoView videoView;
    private int savedSystemUiVisibility;
    /**
     * exitFullscreen skips restoring the orientation only when this equals Integer.MIN_VALUE.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean fullscreen = false;
    private MediaPlayer.OnCompletionListener completionListener;

    VideoFullscreenHelper(Activity activity) {
        this.addedViews = new LinkedList<>();
        this.activity = activity;
        // Resolved by name at runtime; when the id does not exist, throw null raises
        // NullPointerException and no helper is built. The later null checks still apply when the
        // id exists but findViewById returns null.
        int id = activity.getResources().getIdentifier("web_view_video", "id", activity.getPackageName());
        if(id > 0) {
            fullscreenContainer = activity.findViewById(id);
        }
        else {
            LogUtils.logError("DevLog", "BridgeFullView：Activity中没有找到id = web_view_video");
            throw null;
        }
    }

    /**
     * Depth-first search returning the first VideoView in child order, or null when the tree holds
     * none.
     */
    private VideoView findVideoView(View view)
    {
        if(view instanceof VideoView) {
            return (VideoView)view;
        }
        if(view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup)view;
            for(int i = 0; i < group.getChildCount(); i++)
            {
                View child = group.getChildAt(i);
                VideoView result = findVideoView(child);
                if(result != null) {
                    return result;
                }
            }
        }
        return null; // 没有找到返回 null
    }

    public void enterFullscreen(View view, int orientation, WebChromeClient.CustomViewCallback callback) {
        if(fullscreenContainer == null) {
            return;
        }
        if(!isFullscreen()) {
            fullscreen = true;
            customViewCallback = callback;
            videoView = findVideoView(view);
            if(videoView != null)
            {
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }

            savedOrientation = activity.getRequestedOrientation();
            // Example: with portrait (1) requested and 0 passed the values differ, so the Activity
            // switches to user landscape; equal values leave orientation unchanged.
            if(savedOrientation != orientation) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
            savedSystemUiVisibility = fullscreenContainer.getSystemUiVisibility();
            fullscreenContainer.setBackgroundColor(Color.BLACK);
            fullscreenContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Adding to the container also attaches its gesture overlay and applies the saved
            // brightness.
            fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
            addedViews.add(view);
            fullscreenContainer.setKeepScreenOn(true);
        }
    }

    public void exitFullscreen() {
        if(fullscreenContainer == null) {
            return;
        }
        if(isFullscreen()) {
            fullscreenContainer.setOnKeyListener(null);
            fullscreen = false;
            if(videoView != null)
            {
                videoView.setOnCompletionListener(null);
                videoView.setOnErrorListener(null);
            }
            completionListener = null;
            while(!addedViews.isEmpty()) {
                // Each removal goes through the container's removeView, which also restores system
                // brightness and turns its gestures off.
                fullscreenContainer.removeView(addedViews.remove(0));
            }
            fullscreenContainer.setSystemUiVisibility(savedSystemUiVisibility);
            if(savedOrientation != Integer.MIN_VALUE && savedOrientation != activity.getRequestedOrientation()) {
                activity.setRequestedOrientation(savedOrientation);
            }
            fullscreenContainer.setSystemUiVisibility(savedSystemUiVisibility);
            fullscreenContainer.setBackgroundColor(Color.TRANSPARENT);
            fullscreenContainer.setKeepScreenOn(false);

            // Exceptions from the callback are swallowed and the reference cleared, so WebView is
            // notified at most once per session.
            if(customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                }
                catch(Exception ignored) {}
                customViewCallback = null;
            }

            // Focus returns to the window's decor view once the custom view is gone.
            activity.getWindow().getDecorView().requestFocus();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setInterceptEnable(boolean enable) {
        if(fullscreenContainer != null) {
            fullscreenContainer.setInterceptEnable(enable);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Forwards only while a listener is set; exitFullscreen clears it.
        if(completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        ToastUtils.show(activity, ResultCode.video_error);
        return true;
    }
}
