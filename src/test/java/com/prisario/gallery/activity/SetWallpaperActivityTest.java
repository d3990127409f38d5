package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.openAlbum;
import static com.prisario.gallery.GalleryPhone.select;
import static com.prisario.gallery.GalleryPhone.syncMediaStore;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.tapInDialog;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.PhoneWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.res2.ViewResourceIds;

/**
 * Set as wallpaper from the device album: the photo fills the crop area, and applying hands the
 * cropped screen to the wallpaper service for the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhoneWallpaper.class)
public class SetWallpaperActivityTest {

    @Test
    public void thePhotoFillsTheCropAreaAndBecomesTheHomeWallpaper() throws Exception {
        FakeMediaStore store = GalleryPhone.start();
        File photo = store.addImage("Pictures/Trips/flag.jpg", 400, 300, Color.RED, 1_700_000_000_000L);
        // Left half red, right half blue.
        Bitmap flag = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flag);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 300, blue);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            flag.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        store.rescan(photo);
        syncMediaStore();

        AlbumImageActivity album = openAlbum("Trips");
        select(album, 0);
        tap(album.findViewById(ViewResourceIds.moreButton));
        tapMenu("Set as wallpaper");
        tapInDialog(ViewResourceIds.actionThird);
        Intent intent = shadowOf(album).getNextStartedActivity();
        SetWallpaperActivity crop = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        View apply = crop.findViewById(ViewResourceIds.wallpaperApply);
        waitFor("the photo", () -> apply.getVisibility() == View.VISIBLE);
        assertEquals("Set as home screen", ((TextView) crop.findViewById(ViewResourceIds.wallpaperApplyText)).getText().toString());

        tap(apply);
        waitFor("the wallpaper", () -> PhoneWallpaper.bitmap != null);
        assertEquals(WallpaperManager.FLAG_SYSTEM, PhoneWallpaper.which);
        Bitmap wallpaper = PhoneWallpaper.bitmap;
        View area = crop.findViewById(ViewResourceIds.wallpaperCropImage);
        assertEquals(area.getWidth(), wallpaper.getWidth());
        assertEquals(area.getHeight(), wallpaper.getHeight());
        // Scaled to cover the area and centred: red left of the middle, blue right of it, from top
        // to bottom.
        int w = wallpaper.getWidth(), h = wallpaper.getHeight();
        for (int y : new int[]{2, h / 2, h - 3}) {
            assertEquals(Color.RED, pure(wallpaper.getPixel(w / 4, y)));
            assertEquals(Color.BLUE, pure(wallpaper.getPixel(w * 3 / 4, y)));
        }
        waitFor("the screen to close", crop::isFinishing);
    }

    /** The nearest of red, blue and black to a pixel (JPEG and RGB_565 shift colours a little). */
    private static int pure(int pixel) {
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 60) return Color.RED;
        if (Color.blue(pixel) > 200 && Color.red(pixel) < 60) return Color.BLUE;
        return Color.BLACK;
    }
}
