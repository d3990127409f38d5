package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.all;
import static com.prisario.gallery.GalleryPhone.clickRow;
import static com.prisario.gallery.GalleryPhone.started;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.texts;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.HideAlbumDao;
import locker.app.safe.applocker.R;

/**
 * The vault, from the main screen's vault tile: its folders, a new folder, hiding photos and a
 * video, a private album's order and views, adding and moving hidden files.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private FakeMediaStore media;

    @Before
    public void setUp() throws Exception {
        media = GalleryPhone.start();
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void homeShowsTheDefaultFolderAndANewFolderOpensTheAddScreen() throws Exception {
        media.addImage("DCIM/Camera/beach.png", 40, 30, Color.RED, 1_000_000L);
        GalleryPhone.syncMediaStore();
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        RecyclerView folders = vault.findViewById(R.id.recyclerview);
        waitFor("the folders", () -> texts(folders, R.id.group_name).size() > 0);
        assertEquals(List.of("Default Folder"), texts(folders, R.id.group_name));

        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        tapMenu("New folder");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.rename_edit);
        assertEquals("New album 1", name.getText().toString());
        // An empty name is refused with a hint and the dialog stays.
        name.setText("");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Album name", ShadowToast.getTextOfLatestToast());

        name.setText("Trips");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent add = shadowOf(vault).getNextStartedActivity();
        assertEquals(AddPrivacyActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Trips", add.getStringExtra("key_album"));
    }
    @Test
    public void hidingMovesPickedPhotosAndAVideoIntoTheVault() throws Exception {
        File kept = media.addImage("DCIM/Camera/kept.png", 40, 30, Color.RED, 1_000_000L);
        File beach = media.addImage("DCIM/Camera/beach.png", 40, 30, Color.RED, 2_000_000L);
        File dunes = media.addImage("Pictures/dunes.png", 40, 30, Color.RED, 3_000_000L);
        File clip = media.addVideo("DCIM/Camera/clip.mp4", 5000, 4_000_000L);
        media.setLocation(beach, 48.8566, 2.3522);
        GalleryPhone.syncMediaStore();
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        RecyclerView folders = vault.findViewById(R.id.recyclerview);
        waitFor("the folders", () -> texts(folders, R.id.group_count).size() > 0);

        vault.findViewById(R.id.add_privacy_view).performClick();
        AddPrivacyActivity add = Robolectric.buildActivity(AddPrivacyActivity.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        TextView title = add.findViewById(R.id.title_text);
        waitFor("the photos to pick", () -> all(add.getWindow().getDecorView(), R.id.image_check_area).size() == 4);
        assertEquals("0 selected", title.getText().toString());
        // Newest first: the video, dunes, beach, kept.
        List<View> checks = all(add.getWindow().getDecorView(), R.id.image_check_area);
        for (int i = 0; i < 3; i++) checks.get(i).performClick();
        assertEquals("3 selected", title.getText().toString());
        add.findViewById(R.id.confirm_button).performClick();
        waitFor("the hidden files", () -> HideAlbumDao.getInstance().queryVisible(true).size() == 3);

        // The files left their folders for the hidden store, under names that tell nothing.
        for (File file : new File[]{beach, dunes, clip}) assertFalse(file.exists());
        assertTrue(kept.exists());
        List<String> hidden = new ArrayList<>();
        for (ImageEntity entity : HideAlbumDao.getInstance().queryVisible(true)) {
            assertTrue(new File(entity.getDataPath()).exists());
            hidden.add(new File(entity.getDataPath()).getName().replaceAll("_[0-9]+$", ""));
            assertTrue(entity.getDataPath().contains("/.nuvoHide/"));
        }
        Collections.sort(hidden);
        assertEquals(List.of("nuvo_hf_i_png", "nuvo_hf_i_png", "nuvo_hf_v_mp4"), hidden);
        assertEquals(List.of(kept.getAbsolutePath()), media.paths());
        // Where beach was taken goes with it into the vault, to the fraction of a degree.
        ImageEntity hiddenBeach = HideAlbumDao.getInstance().queryVisible(true).stream()
                .filter(entity -> entity.getOriginalData().equals(beach.getPath())).findFirst().get();
        assertEquals(48.8566, hiddenBeach.getLatitude(), 1e-9);
        assertEquals(2.3522, hiddenBeach.getLongitude(), 1e-9);
        waitFor("the new count", () -> texts(folders, R.id.group_count).contains("3 items"));
        assertEquals(List.of("3 items"), texts(folders, R.id.group_count));
    }
    @Test
    public void aPrivateAlbumListsItsItemsByDateAndSortsAndViewsAsChosen() throws Exception {
        File lake = media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        File alps = media.addImage("DCIM/Camera/alps.png", 40, 30, Color.RED, 1_600_000_100_000L);
        File city = media.addImage("DCIM/Camera/city.png", 40, 30, Color.RED, 1_650_000_000_000L);
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", lake, alps, city);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        AlbumPrivacyActivity album = GalleryPhone.openFolder(vault, "Trips");
        assertEquals("Trips", ((TextView) album.findViewById(R.id.album_name)).getText().toString());
        assertEquals("3 items", ((TextView) album.findViewById(R.id.album_count)).getText().toString());
        // By date: under the day they were hidden, the last hidden first.
        assertEquals(List.of("city.png", "alps.png", "lake.png"), GalleryPhone.shown(album));
        View root = album.findViewById(R.id.album_container);
        waitFor("the date header", () -> texts(root, R.id.header_title).contains("Today"));
        assertEquals(List.of("Today"), texts(root, R.id.header_title));

        // Viewed not by date: one flat grid without date headers.
        album.findViewById(R.id.more_button).performClick();
        tapMenu("View as");
        Dialog viewAs = ShadowDialog.getLatestDialog();
        viewAs.findViewById(R.id.choice_no_button).performClick();
        viewAs.findViewById(R.id.dialog_ok_button).performClick();
        waitFor("the flat grid", () -> all(album.findViewById(R.id.album_container), R.id.header_title).isEmpty()
                && !GalleryPhone.shown(album).isEmpty());
        assertEquals(3, GalleryPhone.shown(album).size());

        album.findViewById(R.id.more_button).performClick();
        tapMenu("Sort by");
        Dialog sort = ShadowDialog.getLatestDialog();
        // Date created, reversed: oldest first.
        sort.findViewById(R.id.sort_fifth_button).performClick();
        sort.findViewById(R.id.sort_descending_button).performClick();
        sort.findViewById(R.id.dialog_ok_button).performClick();
        waitFor("the oldest first", () -> GalleryPhone.shown(album).equals(List.of("lake.png", "alps.png", "city.png")));
        assertEquals(List.of("lake.png", "alps.png", "city.png"), GalleryPhone.shown(album));
    }
    @Test
    public void addFilesHidesPicturesOfAnotherAlbumIntoThisOne() throws Exception {
        File lake = media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        File cat = media.addImage("Pictures/cat.png", 40, 30, Color.RED, 1_610_000_000_000L);
        File dog = media.addImage("Pictures/dog.png", 40, 30, Color.RED, 1_620_000_000_000L);
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", lake);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        AlbumPrivacyActivity album = GalleryPhone.openFolder(vault, "Trips");
        album.findViewById(R.id.more_button).performClick();
        tapMenu("Add files");
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(AddPrivacyActivity.class.getName(), intent.getComponent().getClassName());

        AddPrivacyActivity add = Robolectric.buildActivity(AddPrivacyActivity.class, intent).setup().get();
        View root = add.getWindow().getDecorView();
        waitFor("the albums", () -> texts(root, R.id.album_name).contains("Pictures"));
        ((androidx.viewpager.widget.ViewPager) add.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        clickRow(root, R.id.album_name, "Pictures");
        waitFor("the album's photos", () -> all(root, R.id.image_check_area).size() == 4);
        // The photos tab holds cat and dog as well; the opened album's two come after them.
        List<View> checks = all(root, R.id.image_check_area);
        checks.get(2).performClick();
        checks.get(3).performClick();
        assertEquals("2 selected", ((TextView) add.findViewById(R.id.title_text)).getText().toString());
        add.findViewById(R.id.confirm_button).performClick();
        waitFor("the added files", () -> GalleryPhone.shown(album).size() == 3);

        assertEquals(List.of("cat.png", "dog.png", "lake.png"), sorted(GalleryPhone.shown(album)));
        assertFalse(cat.exists());
        assertFalse(dog.exists());
        assertEquals("3 items", ((TextView) album.findViewById(R.id.album_count)).getText().toString());
    }

    @Test
    public void moveToTakesSelectedItemsIntoAnotherPrivateAlbum() throws Exception {
        File lake = media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        File alps = media.addImage("DCIM/Camera/alps.png", 40, 30, Color.RED, 1_610_000_000_000L);
        File home = media.addImage("DCIM/Camera/home.png", 40, 30, Color.RED, 1_620_000_000_000L);
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", lake, alps);
        GalleryPhone.hide("Family", home);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        AlbumPrivacyActivity album = GalleryPhone.openFolder(vault, "Trips");
        View root = album.findViewById(R.id.album_container);
        waitFor("the album's items", () -> all(root, R.id.image_check_area).size() == 2);
        // A long press starts the selection with that item.
        all(root, R.id.image_check_area).get(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 selected", ((TextView) album.findViewById(R.id.selected_count)).getText().toString());
        album.findViewById(R.id.selected_more).performClick();
        tapMenu("Move to");
        ShadowActivity.IntentForResult move = started(album, "MoveToPrivacyAlbumActivity");
        MoveToPrivacyAlbumActivity chooser = Robolectric.buildActivity(MoveToPrivacyAlbumActivity.class, move.intent).setup().get();
        View list = chooser.findViewById(R.id.recycler_view);
        waitFor("the private albums", () -> texts(list, R.id.name_text).contains("Family"));
        clickRow(list, R.id.name_text, "Family");
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(album).receiveResult(move.intent, Activity.RESULT_OK, null);
        waitFor("the moved items to leave", () -> GalleryPhone.shown(album).size() == 1);

        assertEquals(List.of("lake.png"), GalleryPhone.shown(album));
        List<String> family = new ArrayList<>();
        for (ImageEntity entity : HideAlbumDao.getInstance().queryByTempAlbum("Family")) family.add(new File(entity.getOriginalData()).getName());
        assertEquals(List.of("alps.png", "home.png"), sorted(family));
    }
}
