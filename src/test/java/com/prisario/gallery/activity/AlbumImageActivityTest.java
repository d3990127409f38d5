package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.dialog;
import static com.prisario.gallery.GalleryPhone.grid;
import static com.prisario.gallery.GalleryPhone.menu;
import static com.prisario.gallery.GalleryPhone.openAlbum;
import static com.prisario.gallery.GalleryPhone.select;
import static com.prisario.gallery.GalleryPhone.syncMediaStore;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.tapInDialog;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.texts;
import static com.prisario.gallery.GalleryPhone.thumbnails;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.AppSettings2;
import app.gallery.StoragePaths;
import app.gallery.adapter.ImageAdapter;
import app.gallery2.AlbumListHelper;
import app.res2.DrawableIds;
import app.res2.ViewResourceIds;

/**
 * A device album: its photos by date, the columns, view-as, sort and rename dialogs of its menu,
 * and what its selection menu does: copy and move into another album or a new one, and hide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumImageActivityTest {

    // Noon UTC, so the days read the same in any time zone.
    private static final long NOV_14 = 1_699_963_200_000L;
    private static final long NOV_16 = 1_700_132_400_000L;

    private FakeMediaStore store;
    private File tram, castle, bridge;

    @Before
    public void phone() throws Exception {
        store = GalleryPhone.start();
        // Three sizes: bridge < tram < castle.
        tram = store.addImage("Pictures/Trips/tram.jpg", 40, 30, 0xffcc0000, NOV_14);
        castle = store.addImage("Pictures/Trips/castle.jpg", 80, 60, 0xff00cc00, NOV_16);
        bridge = store.addImage("Pictures/Trips/bridge.jpg", 20, 15, 0xff0000cc, NOV_16 + 3_600_000);
        store.addImage("Pictures/Screenshots/chat.png", 40, 30, 0xffffffff, NOV_14);
        syncMediaStore();
    }

    private static List<String> headers(Activity activity) {
        return texts(grid(activity), ViewResourceIds.headerTitle);
    }

    private static int columns(Activity activity) {
        return ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItsPhotosByDateAndTheColumnsAndViewAsDialogsChangeTheGrid() throws Exception {
        AlbumImageActivity activity = openAlbum("Trips");
        assertEquals("Trips", text(activity, ViewResourceIds.titleView));
        assertEquals("3 items", text(activity, ViewResourceIds.countView));
        assertEquals(List.of("Nov 16, 2023", "Nov 14, 2023"), headers(activity));
        assertEquals(3, thumbnails(activity).size());
        assertEquals(4, columns(activity));

        tap(activity.findViewById(ViewResourceIds.menuButton));
        tapMenu("Columns");
        tapInDialog(ViewResourceIds.column3Layout);
        tapInDialog(ViewResourceIds.dialogConfirm);
        assertEquals(3, columns(activity));

        tap(activity.findViewById(ViewResourceIds.menuButton));
        tapMenu("View as");
        assertEquals("By date", ((TextView) dialog().findViewById(ViewResourceIds.choiceYesText)).getText().toString());
        tapInDialog(ViewResourceIds.choiceNoButton);
        tapInDialog(ViewResourceIds.dialogOkButton);
        waitFor("the flat grid", () -> thumbnails(activity).size() == 3);
        assertEquals(List.of(), headers(activity));
        assertFalse(AppSettings2.getInstance().getAlbumImageTimeline());
    }

    @Test
    public void copyAndMoveIntoAnAlbumAndIntoANewOne() throws Exception {
        AlbumImageActivity activity = openAlbum("Trips");
        String screenshots = FakeMediaStore.path("Pictures/Screenshots");

        // Copy the newest (bridge) into Screenshots: it lands in that album's folder, and stays.
        copyOrMove(activity, "Copy to album", 0, "Screenshots");
        assertTrue(new File(screenshots, "bridge.jpg").exists());
        assertTrue(bridge.exists());
        assertFalse(new File(FakeMediaStore.path("DCIM/Screenshots")).exists());

        // Move the castle there: it leaves Trips.
        copyOrMove(activity, "Move to album", 1, "Screenshots");
        assertTrue(new File(screenshots, "castle.jpg").exists());
        assertFalse(castle.exists());
        waitFor("the album without the castle", () -> thumbnails(activity).size() == 2);
        assertEquals("2 items", text(activity, ViewResourceIds.countView));

        // A new album from the same screen.
        select(activity, 1);
        tap(activity.findViewById(ViewResourceIds.moreButton));
        tapMenu("Copy to album");
        MoveToAlbumActivity target = startTarget(activity).get();
        // The search toggle shows close while the search field is open, and search again once shut.
        ImageView searchToggle = target.findViewById(ViewResourceIds.searchToggle);
        tap(searchToggle);
        assertEquals(DrawableIds.iconClose, shadowOf(searchToggle.getDrawable()).getCreatedFromResId());
        tap(searchToggle);
        assertEquals(DrawableIds.iconSearch, shadowOf(searchToggle.getDrawable()).getCreatedFromResId());
        tap(grid(target).getChildAt(0));
        EditText name = dialog().findViewById(ViewResourceIds.folder_name_input);
        name.setText("Holidays");
        tapInDialog(ViewResourceIds.folder_name_ok);
        waitFor("the copy", target::isFinishing);
        assertTrue(new File(StoragePaths.getAlbumDirectory() + "Holidays", "tram.jpg").exists());
        assertTrue(tram.exists());
    }

    /** The files of the flat grid, in its order. */
    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : ((ImageAdapter) grid(activity).getAdapter()).getImages()) {
            names.add(new File(image.getDataPath()).getName());
        }
        return names;
    }

    @Test
    public void renamesTheAlbumAndSortsItsGrid() throws Exception {
        AlbumImageActivity activity = openAlbum("Trips");
        tap(activity.findViewById(ViewResourceIds.menuButton));
        tapMenu("Rename");
        EditText name = dialog().findViewById(ViewResourceIds.renameEdit);
        assertEquals("Trips", name.getText().toString());
        name.setText("Lisbon 2023");
        tapInDialog(ViewResourceIds.dialogConfirm);
        assertEquals("Lisbon 2023", text(activity, ViewResourceIds.titleView));
        waitFor("the renamed album", () -> {
            for (GroupEntity group : AlbumListHelper.getAllGroups(RuntimeEnvironment.getApplication(), 0)) {
                if ("Lisbon 2023".equals(group.getBucketName())) return true;
            }
            return false;
        });

        // Sort is offered for the flat grid.
        tap(activity.findViewById(ViewResourceIds.menuButton));
        tapMenu("View as");
        tapInDialog(ViewResourceIds.choiceNoButton);
        tapInDialog(ViewResourceIds.dialogOkButton);
        waitFor("the flat grid", () -> names(activity).size() == 3);
        assertEquals(List.of("bridge.jpg", "castle.jpg", "tram.jpg"), names(activity));
        tap(activity.findViewById(ViewResourceIds.menuButton));
        tapMenu("Sort by");
        View bySize = dialog().findViewById(ViewResourceIds.sortType2);
        assertEquals("Size", ((TextView) ((android.view.ViewGroup) bySize).getChildAt(0)).getText().toString());
        tap(bySize);
        tapInDialog(ViewResourceIds.sortDescending);
        tapInDialog(ViewResourceIds.okButton);
        waitFor("the largest first", () -> names(activity).get(0).equals("castle.jpg"));
        assertEquals(List.of("castle.jpg", "tram.jpg", "bridge.jpg"), names(activity));
    }

    @Test
    public void hidesTheSelectionIntoTheVault() throws Exception {
        AppSettings2.getInstance().setSafeNumberPassword("1234");
        AlbumImageActivity activity = openAlbum("Trips");
        select(activity, 1);
        tap(activity.findViewById(ViewResourceIds.moreButton));
        assertEquals(List.of("Copy to album", "Move to album", "Hide", "Add to favorites", "Collage", "Set as wallpaper", "Details"), menu());
        tapMenu("Hide");
        waitFor("the castle to leave", () -> !castle.exists());
        waitFor("the note", () -> dialog().findViewById(ViewResourceIds.auto_dismiss_action) != null);
        TextView note = (TextView) ((android.view.ViewGroup) dialog().findViewById(ViewResourceIds.auto_dismiss_action).getParent()).getChildAt(0);
        assertEquals("Hidden in the vault", note.getText().toString());
        waitFor("the album without it", () -> thumbnails(activity).size() == 2);
    }

    /** The album list that the selection menu opened, for a result. */
    private static ActivityController<MoveToAlbumActivity> startTarget(AlbumImageActivity activity) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, next.requestCode);
        ActivityController<MoveToAlbumActivity> target = Robolectric.buildActivity(MoveToAlbumActivity.class, next.intent).setup();
        waitFor("the albums", () -> grid(target.get()).getChildCount() > 1);
        return target;
    }

    private void copyOrMove(AlbumImageActivity activity, String action, int place, String album) throws Exception {
        select(activity, place);
        tap(activity.findViewById(ViewResourceIds.moreButton));
        tapMenu(action);
        ActivityController<MoveToAlbumActivity> controller = startTarget(activity);
        MoveToAlbumActivity target = controller.get();
        assertEquals(action.startsWith("Copy") ? "Copy to" : "Move to", text(target, ViewResourceIds.titleText));
        for (int i = 1; i < grid(target).getChildCount(); i++) {
            View row = grid(target).getChildAt(i);
            if (album.contentEquals(((TextView) row.findViewById(ViewResourceIds.nameText)).getText())) tap(row);
        }
        waitFor(action, target::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
        shadowOf(activity).receiveResult(controller.getIntent(), Activity.RESULT_OK, null);
    }
}
