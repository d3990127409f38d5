package com.prisario.gallery;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.gallery.AppSettings;
import app.gallery2.AlbumListHelper;
import app.res2.ViewResourceIds;
import app.util.AppActivityTracker;

/**
 * Plays the phone for the gallery tests: a new process (the gallery's singletons start over), shared
 * storage with a media store, all-files access granted, and the lock service's media-store sync
 * started as the app's start does. Work that the app runs on its pools is waited for while the main
 * thread runs.
 */
public final class GalleryPhone {

    private static File storage;
    private static FakeMediaStore store;

    private GalleryPhone() {
    }

    public static FakeMediaStore start() throws Exception {
        // The database and the media-store reader are process singletons bound to the last
        // test's files.
        for (Class<?> type : new Class<?>[]{GalleryDatabase.class, ImageCursorReader.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AlbumListHelper.groupList = null;
        // The grid columns the process starts with.
        AppSettings.columnCountPortrait = 3;
        AppSettings.columnCountLandscape = 4;
        AppSettings.columns = 4;
        AppActivityTracker.getInstance().setForeground(false);
        // Shared storage, one folder as on the phone (DCIM and Pictures side by side). The gallery
        // fixes its folder paths when the process first looks, and Robolectric gives each test a
        // new folder; so the storage stays where this process first found it, emptied.
        ShadowEnvironment.addExternalDir("emulated/0");
        if (storage == null) {
            storage = Environment.getExternalStorageDirectory();
            ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
            storage = new File(AlbumListHelper.cameraPath).getParentFile().getParentFile();
        }
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        store = FakeMediaStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return store;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /** What the lock service does when the app starts: the gallery database follows the media store. */
    public static void syncMediaStore() throws Exception {
        ImageCursorReader.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor("the gallery to follow the media store",
                () -> GalleryDatabase.getInstance().queryImageMapByPath().size() == store.paths().size());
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
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(
                    app.res2.ViewResourceIds.titleView)).getText().toString());
        }
        return titles;
    }

    /** Taps the row of the popup menu shown last that reads title. */
    public static void tapMenu(String title) {
        List<String> titles = menu();
        int position = titles.indexOf(title);
        if (position < 0) fail(title + " is not in the menu " + titles);
        ListView list = menuList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView menuList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu shown", popup);
        return popup.getContentView().findViewById(app.res2.ViewResourceIds.listView);
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Taps the view with that id in the dialog shown last. */
    public static void tapInDialog(int id) throws Exception {
        tap(dialog().findViewById(id));
    }

    /** A tap, as a user taps: the screens ignore a second tap within half a second of the last. */
    public static void tap(View view) throws Exception {
        Field last = app.gallery.DrawableUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a device album as the album lists do (AlbumImageActivity.open), from the screen the
     * user is on, and waits for its grid.
     */
    public static AlbumImageActivity openAlbum(String name) throws Exception {
        GroupEntity album = null;
        for (GroupEntity group : AlbumListHelper.getAllGroups(RuntimeEnvironment.getApplication(), 0)) {
            if (name.equals(group.getBucketName())) album = group;
        }
        assertNotNull("no album " + name, album);
        BaseActivity from = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        AlbumImageActivity.open(from, album);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AlbumImageActivity activity = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        waitFor("the album", () -> thumbnails(activity).size() > 0);
        return activity;
    }

    public static RecyclerView grid(Activity activity) {
        return activity.findViewById(ViewResourceIds.recyclerView);
    }

    /** The photo and video cells of a grid, without its date headers. */
    public static List<View> thumbnails(Activity activity) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid(activity).getChildCount(); i++) {
            View child = grid(activity).getChildAt(i);
            if (child.findViewById(ViewResourceIds.imageThumbnail) != null) items.add(child);
        }
        return items;
    }

    /** Select mode from the menu, then a tap on the check of each item at those grid places. */
    public static void select(AlbumImageActivity activity, int... places) throws Exception {
        tap(activity.findViewById(ViewResourceIds.menuButton));
        tapMenu("Select");
        for (int place : places) {
            tap(thumbnails(activity).get(place).findViewById(ViewResourceIds.imageCheckArea));
        }
    }
}
