package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.openAlbum;
import static com.prisario.gallery.GalleryPhone.select;
import static com.prisario.gallery.GalleryPhone.syncMediaStore;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.res2.ViewResourceIds;

/** Share from the device album: the sheet lists the apps that take the item's type and sends it to the one tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareActivityTest {

    /** An app with one exported screen that takes ACTION_SEND of that type. */
    private static void install(String packageName, String label, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(app);
        ComponentName screen = new ComponentName(packageName, packageName + ".Share");
        ActivityInfo info = packages.addActivityIfNotPresent(screen);
        info.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(screen, filter);
    }

    private static List<String> apps(ShareActivity sheet) {
        List<String> labels = new ArrayList<>();
        for (int list : new int[]{ViewResourceIds.shareTargetListFirst, ViewResourceIds.shareTargetListSecond}) {
            RecyclerView row = sheet.findViewById(list);
            for (int i = 0; i < row.getChildCount(); i++) {
                labels.add(((TextView) row.getChildAt(i).findViewById(ViewResourceIds.shareItemLabel)).getText().toString());
            }
        }
        return labels;
    }

    @Test
    public void listsTheAppsThatTakeTheTypeAndSendsTheItemsUri() throws Exception {
        FakeMediaStore store = GalleryPhone.start();
        File photo = store.addImage("Pictures/Trips/tram.jpg", 40, 30, 0xffcc0000, 1_700_000_000_000L);
        store.addImage("Pictures/Trips/castle.jpg", 40, 30, 0xff00cc00, 1_690_000_000_000L);
        syncMediaStore();
        install("com.example.chat", "Chat", "image/*");
        install("com.example.mail", "Mail", "*/*");
        install("com.example.player", "Player", "video/*");

        AlbumImageActivity album = openAlbum("Trips");
        select(album, 0);
        tap(album.findViewById(ViewResourceIds.shareButton));
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, open.intent).setup().get();
        waitFor("the apps", () -> apps(sheet).size() >= 2);
        assertEquals(List.of("Chat", "Mail"), apps(sheet));

        RecyclerView first = sheet.findViewById(ViewResourceIds.shareTargetListFirst);
        tap(first.getChildAt(0));
        Intent[] sent = new Intent[1];
        waitFor("the share", () -> {
            for (Intent next; (next = shadowOf(sheet).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SEND.equals(next.getAction())) sent[0] = next;
            }
            return sent[0] != null;
        });
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("image/*", sent[0].getType());
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.Share"), sent[0].getComponent());
        assertTrue((sent[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(stream, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(photo.getPath(), row.getString(0));
        }
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }
}
