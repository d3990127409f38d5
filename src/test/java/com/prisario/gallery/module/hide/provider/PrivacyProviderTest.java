package com.prisario.gallery.module.hide.provider;

import static com.prisario.gallery.GalleryPhone.all;
import static com.prisario.gallery.GalleryPhone.clickRow;
import static com.prisario.gallery.GalleryPhone.started;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import locker.app.safe.applocker.R;

/**
 * A hidden photo shared from the vault: the other app gets a URI of the hidden-file provider, with
 * the right to read it, and reads the photo under its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProviderTest {

    /** A messenger on the phone that takes shared pictures. */
    private static void installMessenger(Application app) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.messenger";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Messenger";
        packages.installPackage(info);
        ComponentName send = new ComponentName(info.packageName, info.packageName + ".Send");
        ActivityInfo activity = packages.addActivityIfNotPresent(send);
        activity.exported = true;
        activity.nonLocalizedLabel = "Messenger";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(send, filter);
    }

    @Test
    public void anotherAppReadsASharedHiddenPhotoThroughTheProvider() throws Exception {
        FakeMediaStore media = GalleryPhone.start();
        Application app = RuntimeEnvironment.getApplication();
        installMessenger(app);
        File beach = media.addImage("DCIM/Camera/beach.png", 40, 30, Color.RED, 1_600_000_000_000L);
        byte[] photo = Files.readAllBytes(beach.toPath());
        GalleryPhone.syncMediaStore();
        GalleryPhone.hide("Trips", beach);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        AlbumPrivacyActivity album = GalleryPhone.openFolder(vault, "Trips");
        View grid = album.findViewById(R.id.album_container);
        waitFor("the album's photo", () -> all(grid, R.id.image_check_area).size() == 1);
        all(grid, R.id.image_check_area).get(0).performLongClick();
        album.findViewById(R.id.selected_more).performClick();
        tapMenu("Share");

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started(album, "ShareActivity").intent).setup().get();
        View targets = share.findViewById(R.id.share_target_list_first);
        waitFor("the apps", () -> !all(targets, R.id.share_item_label).isEmpty());
        while (shadowOf(share).getNextStartedActivityForResult() != null) {
            // what was opened before is of no interest here
        }
        clickRow(targets, R.id.share_item_label, "Messenger");
        waitFor("the share", () -> shadowOf(share).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sent = started(share, "com.example.messenger");
        assertTrue((sent.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("locker.app.safe.applocker.privacy", uri.getAuthority());

        // The messenger reads it: the picture's bytes, under the name it had before it was hidden.
        ContentResolver resolver = app.getContentResolver();
        assertEquals("image/png", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("beach.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // A URI the vault never handed out reads nothing.
        assertEquals(null, resolver.query(uri.buildUpon().path("/1").build(), null, null, null, null));
    }
}
