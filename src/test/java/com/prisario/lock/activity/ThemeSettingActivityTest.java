package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.LockPhone;
import com.prisario.lock.module.service.LockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.lock.AppHelper;
import app.lock.AppLockPreferences;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.locker.LockerDatabase;
import app.resource2.ResourceConfig;
import app.resource2.ResourceUpdater;
import app.resource2.ThemeCatalog;
import app.settings.AppSettings;
import app.util.FileUtils;
import locker.app.safe.applocker.R;

/**
 * Themes, from the main screen's tile: the categories, a category's PIN and pattern looks, the
 * colour screens and the "more" grids; what is picked is stored and shown on the lock overlay.
 * The catalogue comes from the stand-in theme server (stubs/themeserver/), which the lock service
 * asks for a newer version at its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeSettingActivityTest {
    private Application app;
    private ServiceController<LockService> service;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // The resource folder is named once per process; a new install starts without it.
        FileUtils.delete(new File(ResourceUpdater.resourceDir));
        ShadowEnvironment.addExternalDir("emulated/0");
        app = RuntimeEnvironment.getApplication();
        AppLockPreferences.getInstance().setPasswordModel(1000);
        AppLockPreferences.getInstance().setNumberPassword("1234");
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> new File(ResourceUpdater.resourceDir, "config.xml").exists()
                && ResourceConfig.getInstance().getNumberItems().size() == 4);
    }

    @After
    public void tearDown() throws Exception {
        PasswordLockScreen.getInstance().hideLock();
        service.destroy();
        newProcess();
    }

    private static void newProcess() throws Exception {
        LockPhone.forget(AppLockManager.class, PasswordLockScreen.class, LockerDatabase.class, ResourceConfig.class, ResourceUpdater.class, ThemeCatalog.class, AppSettings.class);
    }

    @Test
    public void picksALookAndAWallpaperThatTheOverlayShows() {
        // The theme tile opens the categories.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.theme_layout).performClick();
        Activity themes = open(shadowOf(main).getNextStartedActivity());
        RecyclerView categories = themes.findViewById(R.id.recycler_view);
        assertEquals(List.of("Color", "Lovely", "Gradient", "Light", "Minimalism"), texts(categories, R.id.title));

        // Colour: the two built-in PIN looks and the built-in pattern look, each over its colours.
        categories.getChildAt(0).findViewById(R.id.click).performClick();
        Activity colours = open(shadowOf(themes).getNextStartedActivity());
        RecyclerView pins = colours.findViewById(R.id.pin_recycler_view);
        RecyclerView patterns = colours.findViewById(R.id.pattern_recycler_view);
        assertEquals("0001", texts(pins, R.id.theme_style_name).get(0));
        pins.getChildAt(1).performClick();
        assertEquals("0002", AppLockPreferences.getInstance().getNumberStyle());
        assertEquals("0002", AppLockPreferences.getInstance().getNumberStyleBackground2());
        assertEquals(View.VISIBLE, pins.getChildAt(1).findViewById(R.id.theme_style_selected).getVisibility());
        assertEquals(View.GONE, pins.getChildAt(0).findViewById(R.id.theme_style_selected).getVisibility());
        patterns.getChildAt(2).performClick();
        assertEquals("0002", AppLockPreferences.getInstance().getPatternStyle());
        assertEquals("0003", AppLockPreferences.getInstance().getPatternStyleBackground2());

        // More colours for the second PIN look: the whole palette in a grid.
        colours.findViewById(R.id.pin2_more).performClick();
        Activity more = open(shadowOf(colours).getNextStartedActivity());
        RecyclerView grid = more.findViewById(R.id.recycler_view);
        assertEquals(15, grid.getAdapter().getItemCount());
        grid.getChildAt(4).performClick();
        assertEquals("0001", AppLockPreferences.getInstance().getNumberStyle());
        String picked = texts(grid, R.id.theme_style_name).get(4);
        assertEquals(picked, AppLockPreferences.getInstance().getNumberStyleBackground1());

        // The overlay shows the PIN look over the picked wallpaper.
        PasswordLockScreen.getInstance().showLock();
        ImageView wallpaper = overlay().findViewById(R.id.background);
        assertEquals(app.getResources().getIdentifier("wallpaper_background_" + picked, "drawable", app.getPackageName()),
                shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadsAThemeFromTheServerAndPicksIt() {
        // As the lock overlay's theme button opens them.
        AppHelper.openThemeSettings(app, true, 1000);
        Activity themes = open(shadowOf(app).getNextStartedActivity());
        ((RecyclerView) themes.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.click).performClick();
        Activity lovely = open(shadowOf(themes).getNextStartedActivity());
        assertEquals(List.of("0003"), texts(lovely.findViewById(R.id.pin_recycler_view), R.id.theme_style_name));
        assertEquals(List.of("0003"), texts(lovely.findViewById(R.id.pattern_recycler_view), R.id.theme_style_name));

        lovely.findViewById(R.id.pin_more).performClick();
        Activity more = open(shadowOf(lovely).getNextStartedActivity());
        RecyclerView grid = more.findViewById(R.id.recycler_view);
        View item = grid.getChildAt(0);
        // Not on the phone yet: a tap does nothing, the download button fetches it.
        item.performClick();
        assertEquals("0002", AppLockPreferences.getInstance().getNumberStyle());
        View download = item.findViewById(R.id.theme_style_download_layout);
        assertEquals(View.VISIBLE, download.getVisibility());
        // (a second later: the tap guard takes one tap in 680 ms of uptime)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        download.performClick();
        File wallpaper = new File(ResourceUpdater.resourceDir, "number/0003/wallpaper.png");
        waitFor(() -> download.getVisibility() == View.GONE);
        assertTrue(wallpaper.length() > 0);

        item.performClick();
        assertEquals("0003", AppLockPreferences.getInstance().getNumberStyle());
        assertEquals(View.VISIBLE, item.findViewById(R.id.theme_style_selected).getVisibility());
        // The overlay shows the downloaded wallpaper.
        PasswordLockScreen.getInstance().showLock();
        ImageView background = overlay().findViewById(R.id.background);
        waitFor(() -> background.getDrawable() != null);
    }

    @Test
    public void aNewerCatalogueIsFetchedOnTheNextCheckAndAnUnchangedOneIsNot() throws Exception {
        File server = new File(app.getFilesDir(), "theme_server");
        File config = new File(server, "config.xml");
        String catalogue = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The server lists another PIN look, but keeps its version.
        Files.write(config.toPath(), catalogue.replace("</resource>",
                "<item name=\"0005\"><type>net</type><style>number</style><theme_type>Light</theme_type></item></resource>")
                .getBytes(StandardCharsets.UTF_8));
        service.startCommand(0, 2);
        waitFor(() -> false, 10);
        assertEquals(4, ResourceConfig.getInstance().getNumberItems().size());

        // A new version is fetched on the next check; while its catalogue cannot be fetched, it is
        // tried again on the check after.
        File version = new File(server, "version.xml");
        Files.write(version.toPath(), new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8)
                .replace("version=\"1\"", "version=\"2\"").getBytes(StandardCharsets.UTF_8));
        File away = new File(server, "config.xml.away");
        assertTrue(config.renameTo(away));
        service.startCommand(0, 3);
        assertEquals("1", AppLockPreferences.getInstance().getString("resources_version_code", ""));
        assertTrue(away.renameTo(config));
        service.startCommand(0, 4);
        waitFor(() -> ResourceConfig.getInstance().getNumberItems().size() == 5);
        assertEquals("2", AppLockPreferences.getInstance().getString("resources_version_code", ""));
    }

    private static Activity open(Intent intent) {
        assertNotNull(intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pool threads (the resource parse, the download engine) finish while the main thread runs. */
    private static void waitFor(BooleanSupplier done) {
        waitFor(done, 500);
        assertTrue(done.getAsBoolean());
    }

    private static void waitFor(BooleanSupplier done, int rounds) {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private View overlay() {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.password_operation_view) != null) return view;
        }
        throw new AssertionError("no overlay");
    }
}
