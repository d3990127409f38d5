package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.LockPhone;
import com.prisario.view.button.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.lock.AppLockPreferences;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.DeviceAdminManager;
import app.lock.unlock.PasswordLockScreen;
import app.lock.unlock.SoundManager;
import app.locker.LockerDatabase;
import locker.app.safe.applocker.R;

/**
 * The settings screen, opened from the main screen's tile: its switches and choices are stored,
 * its password rows open the password screens, and restoring the defaults keeps the password.
 * Fingerprint unlock needs an enrolled finger and then unlocks the lock overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        newProcess();
        ShadowEnvironment.addExternalDir("emulated/0");
        app = RuntimeEnvironment.getApplication();
        AppLockPreferences.getInstance().setPasswordModel(1000);
        AppLockPreferences.getInstance().setNumberPassword("1234");
    }

    @After
    public void tearDown() throws Exception {
        PasswordLockScreen.getInstance().hideLock();
        newProcess();
    }

    private static void newProcess() throws Exception {
        LockPhone.forget(AppLockManager.class, PasswordLockScreen.class, LockerDatabase.class, app.fingerprint.FingerprintHelper.class, auth.FingerprintHelper.class, SoundManager.class, DeviceAdminManager.class);
    }

    private static boolean on(Activity activity, int switchId) {
        return ((SwitchButton) activity.findViewById(switchId)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the latest single-choice dialog; it closes 200 ms later. */
    private static void choose(int row) {
        ShadowLooper.idleMainLooper();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        rows.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void switchesAndReLockAreStoredAndRestoringTheDefaultsKeepsThePassword() {
        Activity settings = LockPhone.openSettings();
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        settings.findViewById(R.id.app_lock_enable_layout).performClick();
        assertFalse(AppLockManager.getInstance().isLockEnabled());
        settings.findViewById(R.id.new_app_layout).performClick();
        assertFalse(prefs.getBoolean("save_new_app_lock", true));
        settings.findViewById(R.id.vibration_when_layout).performClick();
        assertFalse(prefs.getBoolean("save_open_vibration", true));
        settings.findViewById(R.id.random_keyword).performClick();
        assertTrue(prefs.getBoolean("random_keyboard", false));
        settings.findViewById(R.id.display_app_locke_on_unlock_layout).performClick();
        assertFalse(prefs.getBoolean("display_app_locker_on_unlock", true));
        assertFalse(on(settings, R.id.vibration_when_cb));
        assertTrue(on(settings, R.id.random_keyword_cb));

        // Turning the new-app reminder back on asks first.
        settings.findViewById(R.id.new_app_layout).performClick();
        assertFalse(prefs.getBoolean("save_new_app_lock", false));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertTrue(prefs.getBoolean("save_new_app_lock", false));

        settings.findViewById(R.id.setting_re_lock_setting).performClick();
        choose(1);
        assertEquals(1, prefs.getInt("save_lock_type", 0));
        assertEquals(app.getString(R.string.setting_re_lock_after_screen), text(settings, R.id.setting_re_lock_setting_value));

        settings.findViewById(R.id.use_english_layout).performClick();
        assertTrue(prefs.getBoolean("save_use_english", false));

        settings.findViewById(R.id.restore_default_settings).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm));
        ShadowLooper.idleMainLooper();
        assertTrue(AppLockManager.getInstance().isLockEnabled());
        assertTrue(prefs.getBoolean("save_open_vibration", true));
        assertFalse(prefs.getBoolean("random_keyboard", false));
        assertFalse(prefs.getBoolean("save_use_english", false));
        assertEquals(0, prefs.getInt("save_lock_type", 0));
        assertEquals("1234", prefs.getNumberPassword());
        assertEquals(1000, prefs.getPasswordModel());
    }

    @Test
    public void passwordRowsOpenThePasswordScreenAndTheHintIsStoredTrimmed() {
        Activity settings = LockPhone.openSettings();
        assertEquals(app.getString(R.string.digit_pin_4), text(settings, R.id.setting_password_type_value));
        // No pattern yet: choosing the pattern sets one first.
        settings.findViewById(R.id.setting_password_type).performClick();
        choose(0);
        assertOperation(shadowOf(settings).getNextStartedActivity(), ALPasswordActivity.class, "setting_pattern");
        settings.findViewById(R.id.change_password_rl).performClick();
        assertOperation(shadowOf(settings).getNextStartedActivity(), ALPasswordActivity.class, "modify_password");
        settings.findViewById(R.id.security_question_rl).performClick();
        assertOperation(shadowOf(settings).getNextStartedActivity(), ALPasswordActivity.class, "setting_secret_guard");

        // A 6-digit PIN already set: switching to it asks for it, and the type changes once verified.
        AppLockPreferences.getInstance().setNumberPassword6("123456");
        settings.findViewById(R.id.setting_password_type).performClick();
        choose(2);
        Intent verify = shadowOf(settings).getNextStartedActivity();
        assertOperation(verify, ALPasswordActivity.class, "verify_number_6_password");
        shadowOf(settings).receiveResult(verify, Activity.RESULT_OK, null);
        assertEquals(3000, AppLockPreferences.getInstance().getPasswordModel());
        assertEquals(app.getString(R.string.digit_pin_6), text(settings, R.id.setting_password_type_value));

        settings.findViewById(R.id.password_hint).performClick();
        Activity hint = Robolectric.buildActivity(PasswordHintActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) hint.findViewById(R.id.password_hint_input)).setText("  my first dog  ");
        hint.findViewById(R.id.password_hint_save).performClick();
        assertEquals("my first dog", AppLockPreferences.getInstance().getPasswordHint());
        assertTrue(hint.isFinishing());
    }

    @Test
    public void changingThePasswordToASixDigitPinLocksWithTheNewPinOnly() {
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.change_password_rl).performClick();
        ActivityController<ALPasswordActivity> change = Robolectric.buildActivity(ALPasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        // The style switch turns the 4-digit keypad into a 6-digit one.
        change.get().findViewById(R.id.style_layout).performClick();
        LockPhone.typePin(change.get().getWindow().getDecorView(), "246802");
        LockPhone.typePin(change.get().getWindow().getDecorView(), "246802");
        assertTrue(change.get().isFinishing());
        change.pause().stop().destroy();

        ShadowSettings.setCanDrawOverlays(true);
        PasswordLockScreen.getInstance().showLock();
        View overlay = overlay();
        LockPhone.typePin(overlay, "1234");
        assertNotNull("the old PIN is refused", findOverlay());
        for (int i = 0; i < 4; i++) overlay.findViewById(R.id.erase).performClick();
        LockPhone.typePin(overlay, "246802");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(findOverlay());
    }

    private static void assertOperation(Intent intent, Class<?> screen, String operation) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(operation, intent.getStringExtra("key_operation"));
    }

    @Test
    @Config(qualifiers = "w360dp-h560dp-xhdpi")
    public void fingerprintNeedsAnEnrolledFingerThenUnlocksTheOverlayAndKeepsTheKeypadWhole() {
        FingerprintManager manager = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingerprints = Shadow.extract(manager);
        fingerprints.setIsHardwareDetected(true);
        Activity settings = LockPhone.openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.finger_print_layout).getVisibility());

        // No finger enrolled: the dialog explains, and the switch stays off when it closes.
        settings.findViewById(R.id.finger_print_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(on(settings, R.id.finger_print_cb));

        fingerprints.setDefaultFingerprints(1);
        settings.findViewById(R.id.finger_print_layout).performClick();
        assertTrue(on(settings, R.id.finger_print_cb));
        assertTrue(AppLockPreferences.getInstance().getBoolean("save_fingerprint_model", false));

        // The overlay offers the fingerprint below a whole keypad; a good scan unlocks.
        ShadowSettings.setCanDrawOverlays(true);
        PasswordLockScreen.getInstance().showLock();
        ShadowLooper.idleMainLooper();
        View overlay = overlay();
        View fingerprintRow = overlay.findViewById(R.id.fingerprint_layout);
        assertEquals(View.VISIBLE, fingerprintRow.getVisibility());
        Rect row = new Rect();
        fingerprintRow.getGlobalVisibleRect(row);
        for (int id : new int[]{R.id.key0, R.id.erase}) {
            Rect key = new Rect();
            assertTrue(overlay.findViewById(id).getGlobalVisibleRect(key));
            // The round keys are square when whole.
            assertEquals("the keypad's bottom row is whole", key.width(), key.height(), 1);
            assertTrue("and clear of the fingerprint row", key.bottom <= row.top);
        }
        Intent sensor = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerprintTransparentActivity.class.getName(), sensor.getComponent().getClassName());
        Robolectric.buildActivity(FingerprintTransparentActivity.class, sensor).setup();
        fingerprints.authenticationSucceeds();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(findOverlay());
    }

    @Test
    public void hideAppLockTakesTheIconOffTheLauncherAndBringsItBack() {
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.hide_app_lock_rl).performClick();
        Activity hide = Robolectric.buildActivity(HideAppLockActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ComponentName icon = new ComponentName(app, "com.prisario.lock.activity.Launcher");
        hide.findViewById(R.id.hide_icon_layout).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(icon));
        assertTrue(on(hide, R.id.hide_icon_cb));
        hide.findViewById(R.id.hide_icon_layout).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(icon));
    }

    @Test
    public void uninstallProtectionAsksForDeviceAdmin() {
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.uninstall_protection_layout).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.uninstall_protection_activate));
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);

        // The same request from the protection screen the vault opens; granted, the screen closes.
        UninstallProtectionActivity.start(settings);
        ActivityController<UninstallProtectionActivity> screen = Robolectric.buildActivity(UninstallProtectionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.enable).performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(screen.get()).getNextStartedActivity().getAction());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unlockAnimationStoresTheChosenStyleAndEachPreviewTellsItApart() throws Exception {
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.unlock_animation_layout).performClick();
        Activity animation = Robolectric.buildActivity(UnlockAnimationActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView styles = animation.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        Set<Integer> previews = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            styles.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            ImageView preview = styles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.animation);
            for (int wait = 0; wait < 500 && preview.getDrawable() == null; wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            preview.getDrawable().setBounds(0, 0, 8, 8);
            preview.getDrawable().draw(new Canvas(shown));
            previews.add(shown.getPixel(4, 4));
        }
        assertEquals("one plain look per style", 5, previews.size());

        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        animation.findViewById(R.id.save).performClick();
        assertEquals(1, AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0));
        assertTrue(animation.isFinishing());
    }

    @Test
    public void specialPermissionsDialogAsksForEachInTurnAndTheRowGoesOnceAllAreGranted() {
        Activity settings = LockPhone.openSettings();
        View row = settings.findViewById(R.id.special_permission_layout);
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_layout_1).getVisibility());
        dialog.findViewById(R.id.set_permission).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.intent.getAction());
        // The user allows it and comes back: the dialog closes, the auto-start permission is left.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_layout_1).getVisibility());
        dialog.findViewById(R.id.set_permission).performClick();
        assertNotNull("the auto-start settings open", shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void intruderAlertSoundsAfterTheChosenNumberOfWrongPins() {
        Activity settings = LockPhone.openSettings();
        settings.findViewById(R.id.alert_in_incorrect).performClick();
        Activity alert = Robolectric.buildActivity(AlertInIncorrectActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        alert.findViewById(R.id.alert_enable_layout).performClick();
        assertTrue(SoundManager.getInstance().isSoundOn());

        // How many wrong PINs: a custom count outside 6 to 20 is refused, 12 and then 2 are taken.
        alert.findViewById(R.id.alert_times_layout).performClick();
        Activity times = Robolectric.buildActivity(TimesSettingActivity.class, shadowOf(alert).getNextStartedActivity()).setup().get();
        ((EditText) times.findViewById(R.id.custom_times_edit)).setText("25");
        times.findViewById(R.id.custom_times_layout).performClick();
        assertEquals(app.getString(R.string.anonymous_toast_range_remind), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppLockPreferences.getInstance().getAlertInIncorrectErrorTimes());
        // 12 is taken; 15 typed after it is dropped when 2 is tapped before its 2-second pause ends.
        ((EditText) times.findViewById(R.id.custom_times_edit)).setText("12");
        times.findViewById(R.id.custom_times_layout).performClick();
        assertEquals(12, AppLockPreferences.getInstance().getAlertInIncorrectErrorTimes());
        ((EditText) times.findViewById(R.id.custom_times_edit)).setText("15");
        times.findViewById(R.id.two_times_layout).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, AppLockPreferences.getInstance().getAlertInIncorrectErrorTimes());
        assertTrue(times.findViewById(R.id.two_times_checkbox).isSelected());

        // The overlay plays the chosen sound from the second wrong PIN on.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowSettings.setCanDrawOverlays(true);
        PasswordLockScreen.getInstance().showLock();
        View overlay = overlay();
        LockPhone.typePin(overlay, "0000");
        assertFalse(playing(players));
        LockPhone.typePin(overlay, "0000");
        assertTrue(playing(players));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarsShowTheirTitleAndBackArrowWhole() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.startActivity(new Intent(host, HideAppLockActivity.class));
        UninstallProtectionActivity.start(host);
        UnlockAnimationActivity.launch(host);
        host.startActivity(TimesSettingActivity.createIntent(host, "AlertInIncorrect"));
        host.startActivity(TimesSettingActivity.createIntent(host, "IntruderGallery"));
        ThemeSettingActivity.launch(host, false, 0);
        for (Intent intent; (intent = shadowOf(host).getNextStartedActivity()) != null; ) {
            Activity screen = open(intent);
            String name = screen.getClass().getSimpleName();
            View title = screen.findViewById(R.id.title_text);
            Rect shown = new Rect();
            assertTrue(name, title.getGlobalVisibleRect(shown));
            assertEquals(name + ": the title is whole", title.getHeight(), shown.height());
            Toolbar toolbar = (Toolbar) title.getParent();
            Drawable back = toolbar.getNavigationIcon();
            if (back == null) {
                continue; // the theme list has no back arrow
            }
            // An arrow pointing left: its head and shaft are drawn, the corner behind the head is not.
            Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            back.setBounds(0, 0, 24, 24);
            back.draw(new Canvas(icon));
            assertTrue(name, Color.alpha(icon.getPixel(12, 12)) > 0 && Color.alpha(icon.getPixel(5, 12)) > 0);
            assertEquals(name + ": no disc", 0, Color.alpha(icon.getPixel(18, 6)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean playing(List<MediaPlayer> players) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    /** Taps the view that shows the given label (buttons may show it in capitals), as a user does. */
    private static boolean tap(View view, String label) {
        if (view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private View overlay() {
        View overlay = findOverlay();
        assertNotNull(overlay);
        return overlay;
    }

    private View findOverlay() {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.password_operation_view) != null) return view;
        }
        return null;
    }
}
