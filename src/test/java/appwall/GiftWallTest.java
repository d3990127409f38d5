package appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.lock.LockPhone;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.MediaActions;
import app.gift.GiftManager;
import app.gift3.QuadeRenManager;
import app.helper.GiftEntityFilter;
import app.lock.AppLockPreferences;
import app.util.AppActivityTracker;
import app.util.AppUtil;
import gift.GiftServer;
import locker.app.safe.applocker.R;

/**
 * The gift wall: once the cross-promotion server has gifts, the hot-apps entries show
 * their count and open the wall, where a gift opens its app or its store page; a list of one gift
 * opens that gift's screen; without gifts the entries stay hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {

    private Application app;

    @Before
    public void freshProcess() throws Exception {
        // A phone has shared storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("emulated/0");
        AppActivityTracker.getInstance().setForeground(false);
        // Each test is a new process: the gift list and the gift store start over.
        LockPhone.forget(GiftManager.class, QuadeRenManager.class);
        app = RuntimeEnvironment.getApplication();
        AppLockPreferences.getInstance().setNumberPassword("1234");
    }

    @After
    public void serverOff() {
        GiftServer.serve(null, null);
    }

    private static GiftEntity gift(int index, String packageName, String title) {
        GiftEntity gift = new GiftEntity();
        gift.setIndex(index);
        gift.setPackageName(packageName);
        gift.setTitle(title);
        gift.setDetails(title + " for your phone");
        gift.setUrl(AppUtil.buildStoreUrl(packageName));
        return gift;
    }

    /** The server has these gifts, and the app loads its list (as at its start). */
    private void serve(GiftEntity... gifts) {
        GiftServer.serve("7", Arrays.asList(gifts));
        GiftManager.getInstance().getDataSource().requestLoad();
        waitFor(() -> !GiftManager.getInstance().isLoading());
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static GiftActivity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GiftActivity.class, next).setup().get();
    }

    private static List<String> titles(ViewGroup grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void settingsHotAppsOpenTheWallWhereAGiftOpensItsStorePage() {
        // The first six make the wall's top section, the rest the second.
        String[] names = {"Notes", "Music", "Maps", "Mail", "Chess", "Clock", "Radio"};
        GiftEntity[] gifts = new GiftEntity[names.length];
        for (int i = 0; i < names.length; i++) {
            gifts[i] = gift(i, "com.example." + names[i].toLowerCase(), names[i]);
        }
        serve(gifts);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View hotApps = settings.findViewById(R.id.hot_app_rl);
        assertEquals(View.VISIBLE, hotApps.getVisibility());
        assertEquals(View.VISIBLE, hotApps.findViewById(R.id.main_gift_count).getVisibility());

        hotApps.performClick();
        GiftActivity wall = follow(settings);
        ViewGroup top = wall.findViewById(R.id.first_grid);
        waitFor(() -> top.getChildCount() > 0);
        assertEquals(Arrays.asList("Notes", "Music", "Maps", "Mail", "Chess", "Clock"), titles(top));
        assertEquals(Arrays.asList("Radio"), titles(wall.findViewById(R.id.second_grid)));

        View music = top.getChildAt(1);
        assertEquals(View.VISIBLE, music.findViewById(R.id.item_badge).getVisibility());
        music.performClick();
        Intent store = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppUtil.buildStoreUrl("com.example.music"), store.getDataString());
        // The click counts, in the store too: the gift's "new" badge is gone for good.
        assertEquals(View.GONE, music.findViewById(R.id.item_badge).getVisibility());
        waitFor(() -> QuadeRenManager.getInstance().queryByVersion(app, "7").get(1).getClickCount() == 1);
    }

    @Test
    public void theMainScreensGiftIconShowsTheCountAndAnInstalledGiftStartsItsApp() {
        LockPhone.install("com.example.notes", null, 0);
        serve(gift(0, "com.example.notes", "Notes"), gift(1, "com.example.music", "Music"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.wall_count);
        View icon = (View) count.getParent().getParent();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("2", count.getText().toString());

        icon.performClick();
        GiftActivity wall = follow(main);
        ViewGroup top = wall.findViewById(R.id.first_grid);
        waitFor(() -> top.getChildCount() > 0);
        top.getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
    }

    @Test
    public void oneGiftOpensItsOwnScreenWithItsPoster() throws Exception {
        GiftEntity music = gift(0, "com.example.music", "Music");
        music.setPoster("https://gifts.example/music-poster.png");
        // The poster was downloaded before.
        File poster = new File(GiftEntityFilter.toFile(music.getPoster()));
        poster.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        serve(music);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.hot_app_rl).performClick();
        GiftActivity screen = follow(settings);
        assertEquals("Music", ((TextView) screen.findViewById(R.id.activity_name)).getText().toString());
        assertEquals(40, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.activity_poster)).getDrawable()).getBitmap().getWidth());
        assertEquals("Music for your phone", ((TextView) screen.findViewById(R.id.activity_description)).getText().toString());

        screen.findViewById(R.id.activity_action).performClick();
        assertTrue(screen.isFinishing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUtil.buildStoreUrl("com.example.music"), store.getDataString());
    }

    @Test
    public void withoutGiftsTheEntriesStayHidden() {
        // The server's stand-in serves nothing unless a test gives it gifts.
        GiftManager.getInstance().getDataSource().requestLoad();
        waitFor(() -> !GiftManager.getInstance().isLoading());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.hot_app_rl).getVisibility());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = (View) main.findViewById(R.id.wall_count).getParent().getParent();
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void theSlideshowGiftOpensInTheGiftDialog() {
        serve(gift(0, "com.example.videomaker", "Video maker"));
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        // The slideshow entry of the vault's menus: the slideshow app is a gift not installed yet.
        MediaActions.openSlideshowApp(album);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiftDialog && dialog.isShowing());
        assertEquals("Video maker", ((TextView) dialog.findViewById(R.id.dialog_name)).getText().toString());
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        MediaActions.openSlideshowApp(album);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_open).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AppUtil.buildStoreUrl("com.example.videomaker"), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
