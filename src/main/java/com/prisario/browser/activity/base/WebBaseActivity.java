/*
 * Base activity for the browser screens that applies the saved theme style, full-screen and
 * status-bar settings, navigation bar colour, screen brightness and the secure-window flag. It
 * also starts the lock screen on each resume once a lock password exists. It is registered as a
 * ThemeManager listener from shouldSkipInit until onDestroy, and refreshTheme re-runs the style
 * and window-theme steps on an existing screen.
 */
package com.prisario.browser.activity.base;

import android.view.View;
import android.view.WindowManager;

import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.ui.BrowserUiUtils;
import app.ui.PrefsStore;
import app.util.WindowBarUtils;

import app.theme.ThemeManager;

import com.android.ijoysoftlib.base.BaseActivity;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import app.settings.AppSettings;

import brightness.BrightnessUtils;

public abstract class WebBaseActivity extends BaseActivity implements ThemeManager.ThemeListener {
    @Override
    public void beforeCreate() {
        super.beforeCreate();
        // refreshTheme calls this method again, so the theme style can be re-applied after the
        // activity is created.
        setTheme(BrowserUiUtils.getThemeStyleRes());
    }

    @Override
    protected void initView() {
        // Immersive screens are always full screen; other screens follow the saved
        // "prisario_is_full_sceen" preference, which defaults to false.
        setFullScreen(useImmersiveStatusBar() || PrefsStore.getInstance().getBoolean("prisario_is_full_sceen", false));
        // The status bar colour comes from the stored "LockWindowStyle" int and is 0 when nothing
        // is saved.
        setStatusBarColor(PrefsStore.getInstance().getInt("LockWindowStyle", 0));
        WindowBarUtils.makeStatusBarTransparent(this);
        applyWindowTheme();
    }

    @Override
    public boolean shouldSkipInit() {
        // Registration is paired with removeListener in onDestroy; without that removal, the
        // ThemeManager singleton would keep this activity in its listener set after destruction.
        ThemeManager.getInstance().addListener(this);
        return super.shouldSkipInit();
    }

    @Override
    public void applyDefaultTopMargin() {
        // Only the saved preference is used here, not useImmersiveStatusBar as in initView.
        applyTopMargin(contentView, PrefsStore.getInstance().getBoolean("prisario_is_full_sceen", false));
    }

    @Override
    public void applyTopMargin(View view, boolean isFullScreen) {
        // 优先使用自己获取的刘海尺寸.
        if (BaseLockActivity.displayCutoutTop > 0) {
            cutoutTop = BaseLockActivity.displayCutoutTop;
        }
        super.applyTopMargin(view, isFullScreen);
    }

    /**
     * Applies the current theme to the content view and the system bars.
     */
    public void applyWindowTheme() {
        ThemeManager.getInstance().applyThemeToView(contentView);
        // Status-bar icons are dark when shouldUseLightMode is true, and the navigation bar takes
        // the theme background colour together with the light-mode flag.
        WindowBarUtils.setStatusBarDarkIcons(this, BrowserUiUtils.shouldUseLightMode(this));
        boolean isLightMode = BrowserUiUtils.isLightMode(this);
        WindowBarUtils.setNavigationBarColor(this, ThemeManager.getInstance().getBackgroundColor(), isLightMode);
    }

    /**
     * 应用安全窗口标志
     */
    public void applySecureFlag() {
        // This runs on every resume, so a change to the secure-window setting takes effect when
        // the user returns to this screen.
        if (AppSettings.getInstance().isSecureWindow()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBrightness();
        applySecureFlag();
        // Both conditions are checked on every resume, so the lock screen is launched each time
        // the activity comes back to the foreground.
        if (AppLockManager.getInstance().isLockServiceReady() && PasswordLockScreen.hasPassword()) {
            LockActivity.start(this);
        }
    }

    public void refreshTheme() {
        // Any exception is dropped, which leaves the screen in whatever state it reached before
        // the failing step.
        try {
            this.beforeCreate();
            this.applyWindowTheme();
        } catch (Exception ignore) {
        }
    }

    public void applyBrightness() {
        // When "prisario_mBrightnessBySys" is true (the default), -1.0f is passed. Otherwise the
        // stored level is used, and it falls back to the current brightness when nothing is saved.
        BrightnessUtils.setBrightness(this,
                PrefsStore.getInstance().getBoolean("prisario_mBrightnessBySys", true) ? -1.0f
                        : PrefsStore.getInstance().getInt("prisario_mBrightness", BrightnessUtils.getBrightness(this)));
    }
}
