/*
 * Base for this app's lock screens. It wraps the base context, forwards resume, configuration and
 * destroy events to ActivityLifecycleHelper, and turns off theming and the storage permission. On
 * every resume it opens LockActivity if the lock service is ready, a password exists and no
 * LockActivity is already tracked. It also keeps a static top inset shared by all activities: the
 * status bar height, or a display cutout's safe inset when that is clearly taller. The value is
 * applied as the height of a view with id action_bar_margin_top.
 */
package com.prisario.lock.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import app.lifecycle.ActivityLifecycleHelper;
import app.lock.AppHelper;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.util.AppActivityTracker;
import app.util.DensityUtil;
import app.util.NotchUtils;
import app.util.ScreenUtils;
import app.util.UiHandler;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.LockActivity;

public abstract class BaseLockActivity extends BaseGalleryActivity {

    // -1: not measured yet, -2: cutout adds no extra top inset
    public static int displayCutoutTop = -1;

    /**
     * Only a positive measured inset is used. Both -1 (unmeasured) and -2 (cutout not taller) fall
     * back to the status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        return displayCutoutTop > 0 ? displayCutoutTop : ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * Null insets or no cutout returns early and leaves displayCutoutTop at -1, so a later
     * applyTopMargin call posts another check. Example: status bar 72 px, 3 dp = 9 px at density
     * 3. A 90 px inset beats 81, so it is stored and the margin is reapplied; an 80 px inset
     * stores -2.
     */
    private static void adjustForDisplayCutout(View rootView, Context context) {
        WindowInsets insets = rootView.getRootWindowInsets();
        if (insets == null) {
            return;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return;
        }
        int cutoutTopInset = cutout.getSafeInsetTop();
        int margin = DensityUtil.dp2px(context, 3.0f);
        if (cutoutTopInset > ScreenUtils.getStatusBarHeight(context) + margin) {
            displayCutoutTop = cutoutTopInset;
            applyTopMargin(context, rootView);
        } else {
            displayCutoutTop = -2;
        }
    }

    public static void applyTopMargin(Context context, View rootView) {
        if (rootView == null) {
            return;
        }
        // The id is looked up by name, so layouts without it return 0 and are skipped.
        int marginViewId = context.getResources().getIdentifier("action_bar_margin_top", "id", context.getPackageName());
        if (marginViewId > 0) {
            View marginView = rootView.findViewById(marginViewId);
            if (marginView != null) {
                ViewGroup.LayoutParams params = marginView.getLayoutParams();
                if (params == null) {
                    // Missing params are replaced with MATCH_PARENT width; the height is set on
                    // the next line either way.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                params.height = getStatusBarHeight(context);
                marginView.setLayoutParams(params);
            }
        }
        // The check runs only on API 28+, where DisplayCutout exists, and only while unmeasured.
        // Once a value (positive or -2) is stored, no activity posts it again. The 500 ms delay
        // lets the root view attach and receive insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutoutTop == -1) {
            UiHandler.getInstance().postDelayed(() -> BaseLockActivity.adjustForDisplayCutout(rootView, context), 500L);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityLifecycleHelper.wrapContext(newBase));
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        NotchUtils.enableNotchSupport(this);
        AppHelper.applyWindowStyle(this);
        applyTopMargin(this, view);
    }

    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean needsStoragePermission() {
        return false;
    }

    /**
     * An existing LockActivity anywhere in the tracker stops this, so repeated resumes never stack
     * a second lock screen.
     */
    public void startLockIfNeeded() {
        for (Activity activity : AppActivityTracker.getInstance().getActivities()) {
            if (activity instanceof LockActivity) {
                return;
            }
        }
        if (AppLockManager.getInstance().isLockServiceReady() && PasswordLockScreen.hasPassword()) {
            LockActivity.start(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLifecycleHelper.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLifecycleHelper.onActivityDestroy(this);
    }

    @Override
    protected void onResume() {
        // The helper is notified before super.onResume. The lock check runs last, after the
        // activity has resumed.
        ActivityLifecycleHelper.onActivityResume(this);
        super.onResume();
        startLockIfNeeded();
    }
}
