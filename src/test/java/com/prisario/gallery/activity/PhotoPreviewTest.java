package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.all;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.video2.PlayerManager;
import locker.app.safe.applocker.R;

/**
 * Looking at a private album's files: the preview pager over the album (a video page plays), the
 * full viewer with its actions, and the slideshow.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

    private FakeMediaStore media;
    private File lake;
    private File clip;
    private File city;

    @Before
    public void setUp() throws Exception {
        media = GalleryPhone.start();
        lake = media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        clip = media.addVideo("DCIM/Camera/clip.mp4", 4000, 1_610_000_000_000L);
        city = media.addImage("DCIM/Camera/city.png", 40, 30, Color.RED, 1_620_000_000_000L);
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", lake, clip, city);
    }

    private AlbumPrivacyActivity openTrips() throws Exception {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        return GalleryPhone.openFolder(vault, "Trips");
    }

    @Test
    public void thePreviewPagerShowsTheTappedItemAndPlaysAVideo() throws Exception {
        AlbumPrivacyActivity album = openTrips();
        View grid = album.findViewById(R.id.album_container);
        waitFor("the album's items", () -> all(grid, R.id.image_check_area).size() == 3);
        // The album lists city, clip, lake; a tap on clip opens the pager on it.
        all(grid, R.id.image_check_area).get(1).performClick();
        PreviewLayout preview = album.previewLayout;
        waitFor("the video page", () -> !all(preview, R.id.preview_play).isEmpty());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(1, preview.getCurrentPosition());
        View play = null;
        for (View view : all(preview, R.id.preview_play)) if (view.getVisibility() == View.VISIBLE) play = view;
        play.performClick();

        Intent player = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(clip.getName(), new File(PlayerManager.getInstance().getCurrentEntity().getOriginalData()).getName());
        // Back closes the pager, not the album.
        album.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(album.isFinishing());
    }
    /** The album's Slideshow item opens the full viewer playing the album. */
    private PhotoPreviewActivity startSlideshow(AlbumPrivacyActivity album) {
        album.findViewById(R.id.more_button).performClick();
        tapMenu("Slideshow");
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void theSlideshowMovesThroughTheAlbumAndBackStopsItOnTheImageShown() throws Exception {
        PhotoPreviewActivity viewer = startSlideshow(openTrips());
        View slides = viewer.findViewById(R.id.slide_touch_layout);
        ViewPager pager = slides.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.title_bar).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        // The first turn after 3 s, the next ones 4 s apart (a 1 s scroll each).
        play(viewer, 3);
        assertEquals(1, pager.getCurrentItem());
        play(viewer, 4);
        assertEquals(2, pager.getCurrentItem());
        play(viewer, 2);

        viewer.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, slides.getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.title_bar).getVisibility());
        assertEquals(2, ((ViewPager2) viewer.findViewById(R.id.slide_up_layout).findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void theViewerRotatesSharesShowsDetailsSetsAsUnhidesAndDeletes() throws Exception {
        PhotoPreviewActivity viewer = startSlideshow(openTrips());
        viewer.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager2 pages = viewer.findViewById(R.id.slide_up_layout).findViewById(R.id.view_pager);
        assertEquals(0, pages.getCurrentItem());

        // The bars hide after 5 s; a tap on the photo brings them back, and a second hides them.
        View title = viewer.findViewById(R.id.title_bar);
        View bottom = viewer.findViewById(R.id.bottom_bar);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, title.getVisibility());
        View photo = all(pages, R.id.preview_scale_image).get(0);
        tap(photo);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        tap(photo);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        tap(photo);

        // Rotate right: the vault keeps the turn of city, the item shown.
        tap(viewer.findViewById(R.id.more_button));
        tapMenu("Rotate");
        tapMenu("Rotate right");
        assertEquals(90, entity(city).getOrientation());

        tap(viewer.findViewById(R.id.more_button));
        tapMenu("Details");
        assertEquals(DetailPrivacyActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        tap(viewer.findViewById(R.id.share_button));
        assertEquals(ShareActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // Set as: the wallpaper choices; the first hands the picture to the system's "set as".
        tap(viewer.findViewById(R.id.more_button));
        tapMenu("Set as");
        ShadowDialog.getLatestDialog().findViewById(R.id.action_first).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Unhide: city goes back to its folder, and the viewer moves on.
        TextView unhide = viewer.findViewById(R.id.encrypt_text);
        assertEquals("Unhide", unhide.getText().toString());
        tap(viewer.findViewById(R.id.encrypt_button));
        waitFor("the unhidden file", city::exists);
        assertTrue(city.exists());
        waitFor("the page to go", () -> pages.getAdapter().getItemCount() == 2);
        assertEquals(2, pages.getAdapter().getItemCount());

        // Delete: clip, shown now, goes to the vault's trash.
        tap(viewer.findViewById(R.id.privacy_delete_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("the trash", () -> HideAlbumDao.getInstance().queryTrashed().size() == 1);
        assertEquals(clip.getName(), new File(HideAlbumDao.getInstance().queryTrashed().get(0).getOriginalData()).getName());
        waitFor("the page to go", () -> pages.getAdapter().getItemCount() == 1);
        assertEquals(1, pages.getAdapter().getItemCount());
    }

    @Test
    public void theViewerHidesOneDevicePhotoIntoTheVaultAndDeletesAnotherToTheTrash() throws Exception {
        File beach = media.addImage("Pictures/beach.png", 40, 30, Color.RED, 1_630_000_000_000L);
        File dunes = media.addImage("Pictures/dunes.png", 40, 30, Color.RED, 1_640_000_000_000L);
        GalleryPhone.syncMediaStore();
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        // The device albums' Slideshow item opens the viewer on their photos the same way.
        PhotoPreviewActivity.launchSlideshow(vault, List.of(GalleryDatabase.getInstance().queryImageByPath(beach.getAbsolutePath()),
                GalleryDatabase.getInstance().queryImageByPath(dunes.getAbsolutePath())), null);
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        viewer.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager2 pages = viewer.findViewById(R.id.slide_up_layout).findViewById(R.id.view_pager);

        assertEquals("Hide", ((TextView) viewer.findViewById(R.id.encrypt_text)).getText().toString());
        tap(viewer.findViewById(R.id.encrypt_button));
        waitFor("the hidden photo", () -> HideAlbumDao.getInstance().queryVisible(false).size() == 4);
        assertFalse(beach.exists());
        assertFalse(media.paths().contains(beach.getAbsolutePath()));
        waitFor("the page to go", () -> pages.getAdapter().getItemCount() == 1);

        // Delete asks, then puts dunes in the trash, not in the vault.
        tap(viewer.findViewById(R.id.delete_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("the trash", () -> HideAlbumDao.getInstance().queryTrashed().size() == 1);
        assertEquals(dunes.getAbsolutePath(), HideAlbumDao.getInstance().queryTrashed().get(0).getOriginalData());
        assertEquals(4, HideAlbumDao.getInstance().queryVisible(false).size());
        assertFalse(dunes.exists());
    }

    /** Lets the slideshow run and the screen redraw, which moves its pages along. */
    private static void play(PhotoPreviewActivity viewer, int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        View screen = viewer.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private static ImageEntity entity(File original) {
        for (ImageEntity entity : HideAlbumDao.getInstance().queryVisible(false)) {
            if (entity.getOriginalData().equals(original.getAbsolutePath())) return entity;
        }
        throw new AssertionError(original.getName());
    }
}
