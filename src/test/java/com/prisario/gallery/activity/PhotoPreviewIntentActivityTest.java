package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.all;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

/** Another app opens a photo with this app: the viewer for files from other apps. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewIntentActivityTest {

    @Test
    public void aViewIntentFromAnotherAppResolvesHereAndShowsThePhoto() throws Exception {
        FakeMediaStore media = GalleryPhone.start();
        media.addImage("DCIM/Camera/lake.png", 40, 30, Color.RED, 1_600_000_000_000L);
        File beach = media.addImage("DCIM/Camera/beach.png", 40, 30, Color.RED, 1_610_000_000_000L);
        GalleryPhone.syncMediaStore();
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = media.uriOf(beach);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png");
        List<String> handlers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(view, 0)) handlers.add(info.activityInfo.name);
        assertEquals(List.of(PhotoPreviewIntentActivity.class.getName()), handlers);

        view.setClassName(app, PhotoPreviewIntentActivity.class.getName());
        PhotoPreviewIntentActivity viewer = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup().get();
        View screen = viewer.getWindow().getDecorView();
        waitFor("the photo", () -> "beach.png".equals(((TextView) viewer.findViewById(R.id.name_text)).getText().toString()));
        assertEquals("beach.png", ((TextView) viewer.findViewById(R.id.name_text)).getText().toString());
        // The photo fills the page with its details and actions below; nothing lies over it, and the
        // top bar with back and menu shows.
        assertTrue(viewer.findViewById(R.id.info_layout).isShown());
        assertTrue(viewer.findViewById(R.id.share_button).isShown());
        List<View> photos = new ArrayList<>();
        for (View photo : all(screen, R.id.preview_scale_image)) if (photo.isShown()) photos.add(photo);
        assertEquals(1, photos.size());
        assertEquals(View.GONE, viewer.findViewById(R.id.empty_layout).getVisibility());
        for (View empty : all(screen, R.id.preview_empty)) assertTrue(!empty.isShown());
        View back = viewer.findViewById(R.id.back_button);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        assertTrue(viewer.findViewById(R.id.menu_button).isShown());
    }
}
