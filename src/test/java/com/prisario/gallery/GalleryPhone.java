package com.prisario.gallery;

import static app.res2.ViewResourceIds.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery.adapter.ImageAdapter;
import app.gallery2.AlbumListHelper;
import app.model.MainThreadDispatcher;
import app.util.AppActivityTracker;
import app.util.FileUtils;
import app.video2.PlayerManager;

/**
 * Plays the phone for the gallery, vault and player tests, and what the user sees and taps there.
 * Work that the app runs on its pools is waited for while the main thread runs.
 */
public final class GalleryPhone {

    private static File storage;
    private static FakeMediaStore store;

    private GalleryPhone() {
    }

    /**
     * A new start of the app's process, on shared storage with an empty media store, all-files
     * access granted and the vault's password set on the first start.
     */
    public static FakeMediaStore start() throws Exception {
        for (Class<?> type : new Class<?>[]{GalleryDatabase.class, ImageCursorReader.class, HideAlbumDao.class,
                MainThreadDispatcher.class, PlayerManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.getType() == type) field.set(null, null);
            }
        }
        // FileProvider keeps the folders it found first, for the whole process.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        AlbumListHelper.groupList = null;
        // The grid columns the process starts with.
        AppSettings.columnCountPortrait = 3;
        AppSettings.columnCountLandscape = 4;
        AppSettings.columns = 4;
        AppActivityTracker.getInstance().setForeground(false);
        // Shared storage: the gallery fixes its folder paths when the process first looks, and
        // Robolectric gives each test a new folder; so it stays where this process first found it, emptied.
        ShadowEnvironment.addExternalDir("emulated/0");
        if (storage == null) {
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            storage = new File(AlbumListHelper.cameraPath).getParentFile().getParentFile();
        }
        FileUtils.delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // 400 MB free, well above what the vault keeps in reserve.
        ShadowStatFs.registerStats(storage, 200_000, 100_000, 100_000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppSettings2.getInstance().setSafeNumberPassword("1234");
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30_000);
        return store = FakeMediaStore.install();
    }

    /** What the lock service does when the app starts: the gallery database follows the media store. */
    public static void syncMediaStore() throws Exception {
        ImageCursorReader.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor("the gallery database", () -> GalleryDatabase.getInstance().queryImageMapByPath().size() == store.paths().size());
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The rows of the popup menu shown last. */
    public static List<String> menu() {
        ListView list = menuList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.addAll(texts(list.getAdapter().getView(i, null, list), titleView));
        return titles;
    }

    /** Taps the row of the popup menu shown last that reads title. */
    public static void tapMenu(String title) {
        int position = menu().indexOf(title);
        if (position < 0) fail(title + " is not in the menu " + menu());
        menuList().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView menuList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listView);
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view with that id in the dialog shown last. */
    public static void tapInDialog(int id) throws Exception {
        tap(dialog().findViewById(id));
    }

    /** A tap, as a user taps: the screens ignore a second tap within half a second of the last. */
    public static void tap(View view) throws Exception {
        Field last = DrawableUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views with this id under root, in drawing order. */
    public static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** The texts of the text views with this id under root. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root, id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    /** Taps the row of a list whose text view (id) reads text. */
    public static void clickRow(View root, int id, String text) {
        View row = all(root, id).get(texts(root, id).indexOf(text));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /** The last screen the app asked to open in the component named (activity or package). */
    public static ShadowActivity.IntentForResult started(Activity activity, String component) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (String.valueOf(next.intent.getComponent()).contains(component)) found = next;
        }
        assertNotNull("nothing started in " + component, found);
        return found;
    }

    /** Opens a device album as the album lists do (AlbumImageActivity.open), and waits for its grid. */
    public static AlbumImageActivity openAlbum(String name) throws Exception {
        VideoAlbumActivity from = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        for (GroupEntity group : AlbumListHelper.getAllGroups(from, 0)) {
            if (name.equals(group.getBucketName())) AlbumImageActivity.open(from, group);
        }
        AlbumImageActivity activity = Robolectric.buildActivity(AlbumImageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor("the album " + name, () -> thumbnails(activity).size() > 0);
        return activity;
    }

    public static RecyclerView grid(Activity activity) {
        return activity.findViewById(recyclerView);
    }

    /** The photo and video thumbnails of a grid, without its date headers. */
    public static List<View> thumbnails(Activity activity) {
        return all(grid(activity), imageThumbnail);
    }

    /** Select mode from the menu, then a tap on the check of each item at those grid places. */
    public static void select(AlbumImageActivity activity, int... places) throws Exception {
        tap(activity.findViewById(menuButton));
        tapMenu("Select");
        for (int place : places) tap(all(grid(activity), imageCheckArea).get(place));
    }

    /**
     * Files that the gallery already holds, hidden one by one in a private album of that name; the
     * vault lists the last hidden first, so each is hidden a moment after the one before.
     */
    public static void hide(String album, File... files) throws Exception {
        for (File file : files) {
            int before = HideAlbumDao.getInstance().queryVisible(false).size();
            MediaActions.moveImagesToPrivacyQuietly(RuntimeEnvironment.getApplication(), List.of(GalleryDatabase.getInstance().queryImageByPath(file.getPath())), album);
            waitFor("the hidden file", () -> HideAlbumDao.getInstance().queryVisible(false).size() == before + 1);
            Thread.sleep(2);
        }
    }

    /** Opens a folder of the vault home (VaultActivity) by a tap. */
    public static AlbumPrivacyActivity openFolder(Activity vault, String name) throws Exception {
        RecyclerView folders = vault.findViewById(locker.app.safe.applocker.R.id.recyclerview);
        waitFor("the folder " + name, () -> texts(folders, groupName).contains(name));
        clickRow(folders, groupName, name);
        AlbumPrivacyActivity album = Robolectric.buildActivity(AlbumPrivacyActivity.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        waitFor("the private album", () -> !shown(album).isEmpty());
        return album;
    }

    /** The names the files of a private album had before they were hidden, in their order on screen. */
    public static List<String> shown(AlbumPrivacyActivity album) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) album.findViewById(albumContainer).findViewById(recyclerView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (ImageEntity image : adapter instanceof ImageAdapter ? ((ImageAdapter) adapter).getImages() : ((GroupImageAdapter) adapter).getAllImages()) {
            names.add(new File(image.getOriginalData()).getName());
        }
        return names;
    }
}
