package com.prisario.lock.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.passwordui.PatternLockView;
import com.prisario.lock.LockPhone;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lock.AppLockPreferences;
import app.lock.AppUtils;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.locker.LockerDatabase;
import auth.FingerprintHelper;
import locker.app.safe.applocker.R;

/**
 * Locking (the service watches the foreground app and covers a locked one with the password
 * overlay; a new app is offered for locking) and the app's own relock, played as a phone: apps are
 * installed and brought to the front through the package and usage-stats shadows, and time passes
 * on the service's polling thread and the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockServiceTest {
    private static final String CHAT = "com.example.chat";
    private static final String HOME = "com.example.launcher";

    private Application app;
    private ServiceController<LockService> service;

    @Before
    public void phone() throws Exception {
        newProcess();
        ShadowEnvironment.addExternalDir("emulated/0");
        app = RuntimeEnvironment.getApplication();
        // The user has set the PIN 1234 and granted usage access and drawing over other apps.
        AppLockPreferences.getInstance().setPasswordModel(1000);
        AppLockPreferences.getInstance().setNumberPassword("1234");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        LockPhone.install(CHAT, "Chat", 0);
        LockPhone.install(HOME, "Home", 0);
        // The system starts the service the application asked for at its start.
        service = Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void stop() throws Exception {
        PasswordLockScreen.getInstance().hideLock();
        service.destroy();
        newProcess();
    }

    @Test
    public void lockedAppAsksForThePinAndTheRightOneLetsTheUserIn() {
        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));

        bringToFront(CHAT);
        View overlay = overlay();
        assertNotNull("the locked app is covered", overlay);
        assertEquals("Enter your PIN", text(overlay, R.id.title));

        LockPhone.typePin(overlay, "9999");
        assertEquals(app.getString(R.string.wrong_password), text(overlay, R.id.error));
        assertEquals(1, PasswordLockScreen.getInstance().getFailCount());
        assertNotNull("a wrong PIN keeps the app covered", overlay());

        LockPhone.typePin(overlay, "1234");
        passTime(1000);
        assertNull("the right PIN uncovers the app", overlay());
        passTime(2000);
        assertNull("the app stays open while the user is in it", overlay());

        // Re-lock at once (the default): leaving and coming back asks again.
        bringToFront(HOME);
        bringToFront(CHAT);
        assertNotNull(overlay());
    }

    @Test
    public void newAppIsOfferedForLockingAndLockLocksIt() {
        String game = "com.example.game";
        LockPhone.install(game, "Game", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game)));
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Game was just installed. Lock it now to keep it private?",
                text(dialog.findViewById(android.R.id.content), R.id.dialog_remind_tv));
        dialog.findViewById(R.id.dialog_lock_bt).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(AppLockManager.getInstance().isPackageLocked(game));
        assertTrue(LockerDatabase.getInstance().getLockedApps().contains(game));
        bringToFront(game);
        assertNotNull("the new app is locked from now on", overlay());
    }

    @Test
    public void returningToThisAppAsksForThePinAndGoesBackToTheScreenLeft() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        bringToFront(app.getPackageName());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Home, and back to the app a while later.
        main.pause().stop();
        bringToFront(HOME);
        passTime(5000);
        bringToFront(app.getPackageName());
        main.restart().start().resume();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        main.pause();
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, next).setup();
        LockPhone.typePin(lock.get().getWindow().getDecorView(), "9999");
        assertFalse("a wrong PIN keeps the lock", lock.get().isFinishing());
        LockPhone.typePin(lock.get().getWindow().getDecorView(), "1234");
        assertTrue(lock.get().isFinishing());

        // The screen the user left comes back, and it does not ask again.
        main.resume();
        lock.pause().stop().destroy();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void restoringTheDefaultsReLocksAtOnceAgain() {
        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));
        bringToFront(CHAT);
        View overlay = overlay();
        // Re-lock after the screen turns off: the app stays open until then.
        overlay.findViewById(R.id.re_lock_settings).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) windowWith(R.id.recycler_view).findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        LockPhone.typePin(overlay, "1234");
        passTime(1000);

        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.restore_default_settings).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, app.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();

        bringToFront(HOME);
        bringToFront(CHAT);
        assertNotNull("immediately after leaving: it asks again", overlay());
    }

    @Test
    public void anAppWhoseLockIsRemovedStaysOpenWhenTheReLockChoiceChanges() {
        // Locked twice over (the app list adds the app it remembers again), re-lock after screen off.
        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));
        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));
        bringToFront(CHAT);
        View overlay = overlay();
        overlay.findViewById(R.id.re_lock_settings).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) windowWith(R.id.recycler_view).findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        LockPhone.typePin(overlay, "1234");
        passTime(1000);

        // The lock is removed once; then the settings' re-lock goes back to "immediately".
        AppLockManager.getInstance().removeLockedApp(AppUtils.getAppInfo(app, CHAT));
        assertFalse(AppLockManager.getInstance().isPackageLocked(CHAT));
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.setting_re_lock_setting).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(0).performClick();

        bringToFront(HOME);
        bringToFront(CHAT);
        assertNull("an app no longer locked is not covered", overlay());
    }

    @Test
    public void withTheIconHiddenTheNotificationOpensTheApp() throws Exception {
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.hide_app_lock_rl).performClick();
        Activity hide = Robolectric.buildActivity(HideAppLockActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        hide.findViewById(R.id.hide_icon_layout).performClick();

        // As on a phone, only an activity that is declared and enabled opens.
        shadowOf(app).checkActivities(true);
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPatternDrawnTwiceOnTheFirstPasswordScreenIsTheOneALockedAppTakes() {
        Intent first = new Intent(app, ALPasswordActivity.class).putExtra("key_operation", "init_password");
        ActivityController<ALPasswordActivity> setUp = Robolectric.buildActivity(ALPasswordActivity.class, first).setup();
        View screen = setUp.get().getWindow().getDecorView();
        screen.findViewById(R.id.style_layout).performClick();
        drawPattern(screen, 0, 1, 2, 5, 8);
        drawPattern(screen, 0, 1, 2, 5, 8);
        assertEquals("0,1,2,5,8", AppLockPreferences.getInstance().getPatternPassword());
        setUp.pause().stop().destroy();

        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));
        bringToFront(CHAT);
        View overlay = overlay();
        drawPattern(overlay, 0, 3, 6, 7, 8);
        passTime(1000);
        assertNotNull("another pattern keeps the app covered", overlay());
        drawPattern(overlay, 0, 1, 2, 5, 8);
        passTime(1000);
        assertNull(overlay());
    }

    // The rules the locking rests on.

    @Test
    public void customRelockTimeChosenOnTheOverlayKeepsTheAppOpenUntilItPasses() {
        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));
        bringToFront(CHAT);
        View overlay = overlay();
        overlay.findViewById(R.id.re_lock_settings).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView choices = (RecyclerView) windowWith(R.id.recycler_view).findViewById(R.id.recycler_view);
        assertEquals(app.getString(R.string.re_lock_custom_time), text(choices.getChildAt(2), R.id.title));
        choices.getChildAt(2).performClick();
        // The time picker suggests 30 seconds; the user saves it.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(2, AppLockPreferences.getInstance().getInt("save_lock_type", 0));
        assertEquals(30L, AppLockPreferences.getInstance().getLong("save_custom_times", 0));

        LockPhone.typePin(overlay, "1234");
        passTime(1000);
        bringToFront(HOME);
        bringToFront(CHAT);
        assertNull("back within 30 s: still open", overlay());
        passTime(30000);
        bringToFront(HOME);
        bringToFront(CHAT);
        assertNotNull("30 s later it asks again", overlay());
    }

    @Test
    public void wrongPinsOfferTheForgottenPasswordThenLockTheKeypadForAWhile() {
        AppLockPreferences.getInstance().putString("save_secret_question", "First pet?");
        AppLockPreferences.getInstance().putString("save_secret_answer", "Rex");
        AppLockManager.getInstance().addLockedApp(AppUtils.getAppInfo(app, CHAT));
        bringToFront(CHAT);
        View overlay = overlay();
        for (int i = 0; i < 3; i++) {
            LockPhone.typePin(overlay, "0000");
            passTime(1000);
        }
        assertEquals(3, PasswordLockScreen.getInstance().getFailCount());
        View forgot = overlay.findViewById(R.id.forgot_layout);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(ALPasswordActivityEx.class.getName(), reset.getComponent().getClassName());
        assertEquals("forget_password", reset.getStringExtra("key_operation"));

        LockPhone.typePin(overlay, "0000");
        passTime(1000);
        LockPhone.typePin(overlay, "0000");
        passTime(1000);
        assertTrue(text(overlay, R.id.title), text(overlay, R.id.title).startsWith("Too many attempts"));
        LockPhone.typePin(overlay, "1234");
        passTime(1000);
        assertNotNull("the keypad takes nothing while locked", overlay());
    }

    /** Robolectric keeps the app's singletons from test to test; a phone starts a new process. */
    private static void newProcess() throws Exception {
        LockPhone.forget(AppLockManager.class, PasswordLockScreen.class, LockerDatabase.class, FingerprintHelper.class);
    }

    /**
     * The system logs the app as moved to the foreground; the service polls for a while. The event
     * is stamped a millisecond back, since the service's query ends just before its own wall-clock
     * time and the polls here come faster than a phone's.
     */
    private void bringToFront(String packageName) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName, System.currentTimeMillis() - 1,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        passTime(200);
    }

    /** Time passes on the service's polling thread and on the main thread, 100 ms at a time. */
    private static void passTime(long millis) {
        List<Looper> monitors = new ArrayList<>();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("LockLooperTask".equals(looper.getThread().getName())) monitors.add(looper);
        }
        for (long t = 0; t < millis; t += 100) {
            for (Looper monitor : monitors) shadowOf(monitor).idleFor(Duration.ofMillis(100));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The lock overlay in the window manager, or null. */
    private View overlay() {
        return windowWith(R.id.password_operation_view);
    }

    private View windowWith(int id) {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (View view : views) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }

    /** Drags a finger over the given cells (0-8, row by row) of the 3x3 grid. */
    private static void drawPattern(View root, int... cells) {
        PatternLockView grid = root.findViewById(R.id.pattern_lock);
        float w = grid.getWidth(), h = grid.getHeight(), unit = Math.min(w, h) / 20f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (w - 20 * unit) / 2 + (cells[i] % 3 * 7 + 3) * unit;
            float y = (h - 20 * unit) / 2 + (cells[i] / 3 * 7 + 3) * unit;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + cells.length * 10, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
