/*
 * Runs the launch screen and decides where the user goes next. If the privacy policy still needs
 * an answer, it is shown in the bottom view, and nothing moves on until the user agrees or
 * refuses. Otherwise, or after agreeing, startWithDelay warms up ads, waits 1.5 seconds and shows
 * an interstitial. Its callback then calls enterNextScreen, which opens the main screen or
 * password setup and ends this activity. handleCreate can skip all of this and route straight on
 * when the app is already in the foreground.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.lock.AppHelper;
import app.lock.AppLockPreferences;
import app.lock.IntentHelper;
import app.lock.unlock.AdHelper;
import app.lock.unlock.AppListManager;
import app.privacy.PrivacyCallback;
import app.privacy.PrivacyPolicyHelper;
import app.privacy.PrivacyPolicyOptions;
import app.util.AppActivityTracker;
import app.util.UiHandler;
import app.util.WindowBarUtils;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import locker.app.safe.applocker.R;

public class WelcomeActivity extends BaseLockActivity {

    /**
     * The ad warm-up starts first, with the application context. The 1500 ms delay is posted on
     * the shared UI handler. The next screen opens only from the interstitial's completion
     * runnable, so the route depends on the ad flow calling it back.
     */
    private void startWithDelay() {
        AdHelper.warmUp(getApplicationContext());
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdHelper.showMainInterstitial(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        enterNextScreen();
                    }
                });
            }
        }, 1500L);
    }

    /**
     * Any one stored credential counts as set. For example, with only a 6-digit code saved, the
     * pattern and 4-digit checks fail but the third passes, so the main activity opens. With all
     * three empty, the password screen starts in "init_password" mode.
     */
    private void enterNextScreen() {
        String pattern = AppLockPreferences.getInstance().getPatternPassword();
        String password4 = AppLockPreferences.getInstance().getNumberPassword();
        String password6 = AppLockPreferences.getInstance().getNumberPassword6();
        if (!TextUtils.isEmpty(pattern) || !TextUtils.isEmpty(password4) || !TextUtils.isEmpty(password6)) {
            IntentHelper.openMainActivity(this, true);
        } else {
            ALPasswordActivity.start(this, "init_password");
        }
        // This runs after both branches, so the welcome screen never stays on the back stack
        // behind the next screen.
        AndroidUtil.end(this);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Both bars get color 0 with dark icons. The flags then hide navigation and lay content
        // out full-screen behind the bars.
        WindowBarUtils.setStatusBarDarkIconsWithColor(this, true, 0);
        WindowBarUtils.setNavigationBarColor(this, 0, true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Ads and the app list are set up before the policy check, so they run whether or not the
        // policy is shown.
        AdHelper.initAds(getApplicationContext());
        AppListManager.getInstance().reload(false);
        if (PrivacyPolicyHelper.shouldShowPolicy(this)) {
            // The policy view goes into bottom_view, tinted with the welcome theme color. Its
            // options give local HTML files and URLs, each with a separate Chinese variant.
            PrivacyPolicyHelper.show(this, (ViewGroup) findViewById(R.id.bottom_view), false,
                getResources().getColor(R.color.welcome_theme), new PrivacyCallback() {
                    @Override
                    public PrivacyPolicyOptions getOptions() {
                        return new PrivacyPolicyOptions()
                            .setPolicyFile("AppPrivacy.html")
                            .setPolicyFileCn("AppPrivacy_cn.html")
                            .setPolicyUrl(AppHelper.getPrivacyPolicyUrl())
                            .setPolicyUrlCn(AppHelper.getPrivacyPolicyUrlCn());
                    }

                    // Agreeing (already stored by PrivacyPolicyView) continues into the normal
                    // delayed start.
                    @Override
                    public void onAgree() {
                        startWithDelay();
                    }

                    // Disagreeing closes the app; the policy shows again on the next launch.
                    @Override
                    public void onDisagree() {
                        AndroidUtil.end(WelcomeActivity.this);
                    }
                });
        } else {
            startWithDelay();
        }
    }

    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        // Returning false while the policy is pending leaves the normal view setup to run, so
        // initViews can show the policy.
        if (PrivacyPolicyHelper.shouldShowPolicy(this)) {
            return false;
        }
        // When the tracker reports the app in the foreground, the delay and interstitial are
        // skipped. The next screen opens with no transition animation, and true is returned.
        if (AppActivityTracker.getInstance().isForeground()) {
            enterNextScreen();
            overridePendingTransition(0, 0);
            return true;
        }
        // The base class returns false here, so this is the same result as the pending-policy
        // case.
        return super.handleCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Permission callbacks are left empty; the base class reports that no storage permission is
     * needed.
     */
    @Override
    public void showPermissionRationale(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }
}
