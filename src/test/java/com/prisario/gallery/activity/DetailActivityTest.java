package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.openAlbum;
import static com.prisario.gallery.GalleryPhone.select;
import static com.prisario.gallery.GalleryPhone.syncMediaStore;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.ExifInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;

import app.res2.ViewResourceIds;

/** Details of a photo from the device album's selection menu: the file, its dates and size, and what the camera wrote. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailActivityTest {

    private static final long TAKEN = 1_700_132_400_000L;

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFileItsDatesSizeDimensionsAndCameraExif() throws Exception {
        FakeMediaStore store = GalleryPhone.start();
        File file = store.addImage("DCIM/Camera/harbour.jpg", 1600, 1200, 0xff3366cc, TAKEN);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Pixel");
        exif.setAttribute(ExifInterface.TAG_MODEL, "7");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "1.8");
        exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "100");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004");
        exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, "0");
        exif.setAttribute(ExifInterface.TAG_FLASH, "1");
        exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "6810/1000");
        exif.saveAttributes();
        store.rescan(file);
        store.addImage("DCIM/Camera/other.jpg", 40, 30, 0xff777777, TAKEN - 86_400_000L);
        syncMediaStore();

        AlbumImageActivity album = openAlbum("Camera");
        select(album, 0);
        tap(album.findViewById(ViewResourceIds.moreButton));
        tapMenu("Details");
        Intent intent = shadowOf(album).getNextStartedActivity();
        DetailActivity details = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("harbour.jpg", text(details, ViewResourceIds.detailName));
        assertEquals(file.getPath(), text(details, ViewResourceIds.detailPath));
        assertEquals(android.text.format.Formatter.formatFileSize(details, file.length()).toUpperCase(), text(details, ViewResourceIds.detailSize));
        assertEquals(minutes.format(file.lastModified()), text(details, ViewResourceIds.detailModified));
        assertEquals(minutes.format(TAKEN), text(details, ViewResourceIds.detailDateTaken));
        assertEquals("1.9MP (1600 × 1200)", text(details, ViewResourceIds.detailResolution));
        assertEquals("Pixel 7", text(details, ViewResourceIds.detailModel));
        assertEquals("1.8", text(details, ViewResourceIds.detailAperture));
        assertEquals("100", text(details, ViewResourceIds.detailIso));
        assertEquals("1/250 s", text(details, ViewResourceIds.detailExposure));
        assertEquals("Auto", text(details, ViewResourceIds.detailWhiteBalance));
        assertEquals("On", text(details, ViewResourceIds.detailLight));
        assertEquals("6.81mm", text(details, ViewResourceIds.detailSoftware));
        // A photo has no duration and, here, no place.
        assertEquals(View.GONE, details.findViewById(ViewResourceIds.detailDurationRow).getVisibility());
        assertEquals(View.GONE, details.findViewById(ViewResourceIds.detailAddressRow).getVisibility());

        // An exposure of a second or longer is shown in seconds.
        File night = store.addImage("DCIM/Camera/night.jpg", 40, 30, 0xff111111, TAKEN);
        ExifInterface nightExif = new ExifInterface(night.getPath());
        nightExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "2");
        nightExif.saveAttributes();
        assertEquals("2.0 s", ExifInfo.read(night.getPath()).getExposure());
    }
}
