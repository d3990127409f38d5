package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.all;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.HideAlbumDao;
import locker.app.safe.applocker.R;

/**
 * The vault's trash: files deleted in a private album wait there; restore brings one back into the
 * vault, delete removes one for good, delete all empties the trash.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

    private FakeMediaStore media;

    @Before
    public void setUp() throws Exception {
        media = GalleryPhone.start();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<ImageEntity> entities) {
        List<String> names = new ArrayList<>();
        for (ImageEntity entity : entities) names.add(new File(entity.getOriginalData()).getName());
        return names;
    }

    @Test
    public void restoreBringsBackDeleteRemovesAndDeleteAllEmpties() throws Exception {
        File lake = media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        File alps = media.addImage("DCIM/Camera/alps.png", 40, 30, Color.RED, 1_610_000_000_000L);
        File city = media.addImage("DCIM/Camera/city.png", 40, 30, Color.RED, 1_620_000_000_000L);
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", lake, alps, city);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        AlbumPrivacyActivity album = GalleryPhone.openFolder(vault, "Trips");
        View grid = album.findViewById(R.id.album_container);
        waitFor("the album's items", () -> all(grid, R.id.image_check_area).size() == 3);

        // In the album: select all three and delete; they go to the trash and the album closes.
        all(grid, R.id.image_check_area).get(0).performLongClick();
        album.findViewById(R.id.select_all).performClick();
        TextView delete = album.findViewById(R.id.selected_hide);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete these 3 files?", text(confirm, R.id.message_text));
        confirm.findViewById(R.id.confirm_button).performClick();
        waitFor("the trash and the album to close", () -> HideAlbumDao.getInstance().queryTrashed().size() == 3 && album.isFinishing());
        assertTrue(album.isFinishing());
        assertEquals(List.of(), HideAlbumDao.getInstance().queryVisible(false));

        vault.findViewById(R.id.trash).performClick();
        TrashActivityEx trash = Robolectric.buildActivity(TrashActivityEx.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        View list = trash.findViewById(R.id.recycler_view);
        waitFor("the trashed items", () -> all(list, R.id.trash_check_area).size() == 3);
        List<ImageEntity> trashed = HideAlbumDao.getInstance().queryTrashed();

        // Restore the first: it is back in the vault, in its album.
        all(list, R.id.trash_check_area).get(0).performLongClick();
        trash.findViewById(R.id.restore).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("Restore the selected files?", text(confirm, R.id.message_text));
        confirm.findViewById(R.id.confirm_button).performClick();
        waitFor("the restore", () -> all(list, R.id.trash_check_area).size() == 2);
        assertEquals(names(trashed.subList(0, 1)), names(HideAlbumDao.getInstance().queryByTempAlbum("Trips")));
        assertTrue(new File(trashed.get(0).getDataPath()).exists());

        // Delete the next for good: its file is gone.
        all(list, R.id.trash_check_area).get(0).performLongClick();
        trash.findViewById(R.id.delete).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete this file?", text(confirm, R.id.message_text));
        confirm.findViewById(R.id.confirm_button).performClick();
        waitFor("the delete", () -> all(list, R.id.trash_check_area).size() == 1);
        assertFalse(new File(trashed.get(1).getDataPath()).exists());

        // Delete all empties the trash.
        trash.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("the empty trash", () -> HideAlbumDao.getInstance().queryTrashed().isEmpty());
        assertFalse(new File(trashed.get(2).getDataPath()).exists());
        assertEquals(names(trashed.subList(0, 1)), names(HideAlbumDao.getInstance().queryVisible(false)));
    }

    @Test
    public void restoringTheFirstInTheViewerShowsTheNextFilesName() throws Exception {
        File lake = media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        File alps = media.addImage("DCIM/Camera/alps.png", 40, 30, Color.RED, 1_610_000_000_000L);
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", lake, alps);
        // Both in the trash, as a delete in the album leaves them.
        HideAlbumDao.getInstance().updateTrashTime(HideAlbumDao.getInstance().queryVisible(false), true);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        vault.findViewById(R.id.trash).performClick();
        TrashActivityEx trash = Robolectric.buildActivity(TrashActivityEx.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        View list = trash.findViewById(R.id.recycler_view);
        waitFor("the trashed items", () -> all(list, R.id.trash_check_area).size() == 2);
        List<ImageEntity> trashed = HideAlbumDao.getInstance().queryTrashed();

        // A tap on the first opens the viewer on it; restore it there, and the next one's name shows.
        all(list, R.id.trash_check_area).get(0).performClick();
        PhotoPreviewTrashActivity viewer = Robolectric.buildActivity(PhotoPreviewTrashActivity.class, shadowOf(trash).getNextStartedActivity()).setup().get();
        TextView name = viewer.findViewById(R.id.name_text);
        assertEquals(new File(trashed.get(0).getDataPath()).getName(), name.getText().toString());
        tap(viewer.findViewById(R.id.menu_button));
        tapMenu("Restore");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ViewPager2 pages = viewer.findViewById(R.id.view_pager);
        waitFor("the page to go", () -> pages.getAdapter().getItemCount() == 1);
        assertEquals(new File(trashed.get(1).getDataPath()).getName(), name.getText().toString());
    }
}
