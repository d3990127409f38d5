package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.lock.AppLockPreferences;
import app.privacy.PrivacyPolicyHelper;
import app.util.AppActivityTracker;
import com.prisario.lock.module.service.LockService;
import locker.app.safe.applocker.R;

/**
 * The launch: the splash, the privacy sheet where it applies, and the screen that follows; and
 * what the Application starts (the lock service).
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void freshProcess() {
        // A phone has shared storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("emulated/0");
        // Each test is a new process; the tracker is a static singleton that would keep the last
        // test's foreground mark.
        AppActivityTracker.getInstance().setForeground(false);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private WelcomeActivity launch() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash waits 1.5 s before the (stand-in) interstitial.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void agreeingToThePolicyOpensFirstPasswordAndIsRemembered() {
        Locale.setDefault(Locale.GERMANY);
        WelcomeActivity activity = launch();
        // Until the user answers, the sheet holds the start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.privacy_agree).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("init_password", next.getStringExtra("key_operation"));
        assertTrue(activity.isFinishing());
        // The next launch goes straight on without the sheet.
        assertNull(launch().findViewById(R.id.privacy_agree));
    }

    @Test
    public void disagreeingClosesTheApp() {
        Locale.setDefault(Locale.FRANCE);
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.privacy_disagree).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PrivacyPolicyHelper.isPolicyAgreed(activity));
    }

    @Test
    public void storedPasswordOpensTheMainScreen() {
        Locale.setDefault(Locale.US);
        AppLockPreferences.getInstance().setPatternPassword("0125");
        WelcomeActivity activity = launch();

        assertNull(activity.findViewById(R.id.privacy_agree));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void applicationStartsTheLockServiceAndStoresTheLockerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertEquals(110, AppLockPreferences.getInstance().getInt("app_locker_version", 0));
    }
}
