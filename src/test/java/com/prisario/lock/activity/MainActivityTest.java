package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.lock.LockPhone;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lock.AppLockPreferences;
import app.lock.unlock.AppListManager;
import app.lock.unlock.AppLockManager;
import app.locker.LockerDatabase;
import app.main.ui.MainFragment;
import app.util.AppActivityTracker;
import locker.app.safe.applocker.R;

/**
 * The main screen: with a password set, the user opens the app from the launcher and finds the
 * installed apps by category; a tap on a row locks that app; the tiles open the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test is a new start of the app's process: no screen shown yet, and the app list,
        // the locked apps and the database connection, held in singletons, start over.
        AppActivityTracker.getInstance().setForeground(false);
        LockPhone.forget(AppListManager.class, AppLockManager.class, LockerDatabase.class);
        // A phone has shared storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("emulated/0");
        app = RuntimeEnvironment.getApplication();
        // The password was set on the first start.
        AppLockPreferences.getInstance().setNumberPassword("1234");
        LockPhone.install("com.whatsapp", "WhatsApp", 0);
        LockPhone.install("com.spotify.music", "Spotify", 0);
        LockPhone.install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
    }

    /** Usage access and drawing over other apps, the two grants the lock needs. */
    private void grantPermissions() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Taps the launcher icon and follows the splash (which loads the app list) to the main screen. */
    private ActivityController<MainActivity> openMainScreen() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The list is loaded off the main thread; the loading view goes once it is in.
        View loading = main.get().findViewById(R.id.load_view_id);
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    private static RecyclerView currentList(MainActivity activity) {
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        ViewPager pager = activity.findViewById(R.id.app_info_view_pager);
        return main.getPageFragment(pager.getCurrentItem()).requireView().findViewById(R.id.app_info_rv);
    }

    private static List<String> rows(MainActivity activity) {
        RecyclerView list = currentList(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_info_name)).getText().toString());
        }
        return names;
    }

    private static View row(MainActivity activity, int position) {
        return currentList(activity).getChildAt(position);
    }

    private static boolean switchOn(View row) {
        return row.findViewById(R.id.app_info_sw).isSelected();
    }

    private static void selectTab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsAppsByCategoryAndLocksTheTappedOneAcrossARestart() throws Exception {
        grantPermissions();
        ActivityController<MainActivity> controller = openMainScreen();
        MainActivity activity = controller.get();
        assertEquals(List.of("Settings", "Spotify", "WhatsApp"), rows(activity));
        // Tabs: All, Hot, System, Social, Player, Payment.
        selectTab(activity, 2);
        assertEquals(List.of("Settings"), rows(activity));
        selectTab(activity, 3);
        assertEquals(List.of("WhatsApp"), rows(activity));
        selectTab(activity, 4);
        assertEquals(List.of("Spotify"), rows(activity));

        selectTab(activity, 0);
        row(activity, 2).performClick();
        assertTrue(switchOn(row(activity, 2)));
        assertEquals(List.of("com.whatsapp"), LockerDatabase.getInstance().getLockedApps());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertEquals(List.of("Settings", "Spotify", "WhatsApp"), rows(activity));
        assertFalse(switchOn(row(activity, 0)));
        assertTrue(switchOn(row(activity, 2)));
    }

    @Test
    public void lockingWaitsForPermissionsAndUnlockingForConfirmation() throws Exception {
        MainActivity activity = openMainScreen().get();
        // Without usage access a tap only asks for the permissions.
        row(activity, 2).performClick();
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions.isShowing());
        assertFalse(switchOn(row(activity, 2)));
        assertEquals(List.of(), LockerDatabase.getInstance().getLockedApps());

        // The user grants them in the settings screen and comes back: the tapped app is locked.
        permissions.findViewById(R.id.set_permission).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        grantPermissions();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(permissions.isShowing());
        assertTrue(switchOn(row(activity, 2)));
        assertEquals(List.of("com.whatsapp"), LockerDatabase.getInstance().getLockedApps());

        // A tap on a locked app asks first; cancel keeps it locked, confirm unlocks it.
        row(activity, 2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(switchOn(row(activity, 2)));
        row(activity, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(switchOn(row(activity, 2)));
        assertEquals(List.of(), LockerDatabase.getInstance().getLockedApps());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tiles = {R.id.search_iv_id, R.id.settings_iv_id, R.id.vault_layout, R.id.browser_layout,
                R.id.intruder_layout, R.id.theme_layout};
        Class<?>[] screens = {SearchActivity.class, SettingActivity.class, VaultActivity.class,
                WebBrowserActivity.class, AnonymousAccessActivity.class, ThemeSettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
